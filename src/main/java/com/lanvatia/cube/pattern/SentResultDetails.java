package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SentResultDetails {

    private boolean raw;
    private boolean sym;

    /**
     * @return the raw
     */
    public boolean isRaw() {
        return raw;
    }

    /**
     * @param raw the raw to set
     */
    public void setRaw(boolean raw) {
        this.raw = raw;
    }

    /**
     * @return the sym
     */
    public boolean isSym() {
        return sym;
    }

    /**
     * @param sym the sym to set
     */
    public void setSym(boolean sym) {
        this.sym = sym;
    }

    public SentResultDetails() {
        setRaw(false);
        setSym(false);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // Flags are written as 1 or 0; with the defaults the result is {"raw":0,"sym":0}.
        json.put("raw", isRaw() ? 1 : 0);
        json.put("sym", isSym() ? 1 : 0);
        return json;
    }

}
