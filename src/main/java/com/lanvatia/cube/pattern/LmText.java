/*
 * Holds one language-model reference entry with optional text, answer, active and role strings,
 * and turns it into a JSON object for the "lm" array that RefText builds.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONObject;

// 语言模型参考文本
public class LmText {
    private String text;
    private String answer;
    private String active;
    private String role;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
    public String getActive() { return active; }
    public void setActive(String active) { this.active = active; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }

    public LmText() {
    }

    /**
     * Leaves active and role null, so toJsonObject writes only text and answer.
     */
    public LmText(String text, String answer) {
        this.setText(text);
        this.setAnswer(answer);
    }

    public LmText(String text, String answer, String active, String role) {
        this.setText(text);
        this.setAnswer(answer);
        this.setActive(active);
        this.setRole(role);
    }

    /**
     * Each field is written only when non-null, so a no-argument instance yields {}; on any
     * exception the stack trace is printed and null is returned instead of a partial object.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject json = new JSONObject();
            if(this.getText() != null) {
                json.put("text", this.getText());
            }
            if(this.getAnswer() != null) {
                json.put("answer", this.getAnswer());
            }
            if(this.getActive() != null) {
                json.put("active", this.getActive());
            }
            if(this.getRole() != null) {
                json.put("role", this.getRole());
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
