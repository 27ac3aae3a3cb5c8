/*
 * Pairs one word with its pronunciation variants and turns them into a JSONObject under the keys
 * word and pron. Unlike TextProns, it uses the singular key pron.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordPron {

    private String word;
    private Pron[] prons;

    /**
     * @return the word
     */
    public String getWord() {
        return word;
    }

    /**
     * @param word the word to set
     */
    public void setWord(String word) {
        this.word = word;
    }

    /**
     * @return the prons
     */
    public Pron[] getProns() {
        return prons;
    }

    /**
     * @param prons the prons to set
     */
    public void setProns(Pron[] prons) {
        this.prons = prons;
    }

    public WordPron() {}

    public WordPron(String word, Pron[] prons) {
        setWord(word);
        setProns(prons);
    }

    public JSONObject toJsonObject() {
        JSONObject json = null;
        // Both word and prons must be non-null, or the method returns null. An empty prons array
        // still yields an object with only word set.
        if (null != this.word && this.prons != null) {
            try {
                json = new JSONObject();
                json.put("word", this.word);
                if (0 != this.prons.length) {
                    JSONArray arr = new JSONArray();
                    for (int i = 0; i < this.prons.length; i++) {
                        Pron pron = this.prons[i];
                        // Null Pron entries are skipped, so the pron array can be shorter than
                        // prons.
                        if (null == pron) {
                            continue;
                        }
                        arr.put(pron.toJsonArray());
                    }
                    json.put("pron", arr);
                }
            } catch (Exception ex) {
            }
        }
        return json;
    }

}
