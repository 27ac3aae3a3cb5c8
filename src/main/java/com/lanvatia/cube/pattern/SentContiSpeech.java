/*
 * Turns the continuous-speech settings into a JSONObject for a scoring request. The output holds a
 * 0/1 flag and, when set, a list of connected and a list of unconnected word pairs. Both default
 * to null and are then left out.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SentContiSpeech {

    /**
     * @return the isUseOnlyConti
     */
    public boolean isUseOnlyConti() {
        return useOnlyConti;
    }

    /**
     * @param isUseOnlyConti the isUseOnlyConti to set
     */
    public void setUseOnlyConti(boolean isUseOnlyConti) {
        this.useOnlyConti = isUseOnlyConti;
    }

    /**
     * @return the conn
     */
    public Continue[] getConn() {
        return conn;
    }

    /**
     * @param conn the conn to set
     */
    public void setConn(Continue[] conn) {
        this.conn = conn;
    }

    /**
     * @return the noconn
     */
    public Continue[] getNoconn() {
        return noconn;
    }

    /**
     * @param noconn the noconn to set
     */
    public void setNoconn(Continue[] noconn) {
        this.noconn = noconn;
    }

    public SentContiSpeech() {
        setUseOnlyConti(false);
        setConn(null);
        setNoconn(null);
    }

    private boolean useOnlyConti;
    private Continue[] conn;
    private Continue[] noconn;

    public JSONObject toJsonObject() {
        JSONObject json = null;
        try {

            json = new JSONObject();
            json.put("use_only_conti", isUseOnlyConti() ? 1 : 0);
            // A null or empty array leaves the key out entirely. The key is never written with an
            // empty list.
            if (null != conn && conn.length != 0) {
                JSONArray arr = new JSONArray();
                for (int i = 0; i < conn.length; i++) {
                    JSONArray pair = new JSONArray();
                    // Each side is wrapped in literal double quotes before it is stored. A
                    // Continue with previous a and next b becomes the array ["\"a\"","\"b\""],
                    // with the quotes part of the string values.
                    pair.put("\"" + conn[i].getPrevious() + "\"");
                    pair.put("\"" + conn[i].getNext() + "\"");
                    arr.put(pair);
                }
                json.put("conn", arr);
            }
            if (null != noconn && noconn.length != 0) {
                JSONArray arr = new JSONArray();
                for (int i = 0; i < noconn.length; i++) {
                    JSONArray pair = new JSONArray();
                    pair.put("\"" + noconn[i].getPrevious() + "\"");
                    pair.put("\"" + noconn[i].getNext() + "\"");
                    arr.put(pair);
                }
                json.put("noconn", arr);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
