/*
 * Pairs a text with its pronunciations and turns them into a JSONObject. Each null or empty part
 * is left out, so the result is never null.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextProns {

    private String text;
    private Pron[] prons;

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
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

    public TextProns() {
    }

    public TextProns(String text, Pron[] prons) {
        this.text = text;
        this.prons = prons;

    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();

        try {
            if (null != text) {
                json.put("text", getText());
            }
            // Pron entries are not null-checked here, unlike in WordPron, and a null entry throws
            // a NullPointerException that the JSONException catch below does not stop.
            if (null != prons && prons.length > 0) {
                JSONArray arr = new JSONArray();
                for (Pron pron : getProns()) {
                    arr.put(pron.toJsonArray());
                }
                json.put("prons", arr);
            }
        } catch (JSONException e) {
        }

        return json;
    }
}
