/*
 * Wraps an array of word pronunciations into a JSONObject under one wordlist key.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordList {

    private WordPron[] wordProns;

    /**
     * @return the wordProns
     */
    public WordPron[] getWordProns() {
        return wordProns;
    }

    /**
     * @param wordProns the wordProns to set
     */
    public void setWordProns(WordPron[] wordProns) {
        this.wordProns = wordProns;
    }

    public WordList() {
    }

    public WordList(WordPron[] wordProns) {
        setWordProns(wordProns);
    }

    public JSONObject toJsonObject() {
        JSONObject json = null;
        // A null or empty array gives null rather than an empty object, so callers must check the
        // result.
        if (null == wordProns || wordProns.length == 0) {
            return json;
        }
        try {
            json = new JSONObject();
            JSONArray arr = new JSONArray();
            for (int i = 0; i < wordProns.length; i++) {
                WordPron wordPron = wordProns[i];
                // Null entries are skipped, so [w1, null, w2] produces a two-element wordlist.
                if (null == wordPron) {
                    continue;
                }
                arr.put(wordPron.toJsonObject());
            }
            json.put("wordlist", arr);
        } catch (Exception ex) {
        }
        return json;
    }
}
