/*
 * Holds the phoneme alternatives of one pronunciation and turns them into a JSON array of strings.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;

// 多音参考文本
public class Pron {
    private String[] phonemes;

    public String[] getPhoneme() {
        return phonemes;
    }

    public void setPhoneme(String[] phoneme) {
        this.phonemes = phoneme;
    }

    public Pron() {
    }

    public Pron(String[] phonemes) {
        this.setPhoneme(phonemes);
    }

    public JSONArray toJsonArray() {
        JSONArray json = new JSONArray();
        // Null or empty phonemes give an empty array, and null entries are skipped, so {"k", null,
        // "t"} becomes ["k","t"].
        if (phonemes != null && phonemes.length != 0) {
            try {
                for (String phoneme :
                        phonemes) {
                    if(phoneme != null) {
                        json.put(phoneme);
                    }
                }
            } catch (Exception e) {
            }
        }
        return json;
    }
}
