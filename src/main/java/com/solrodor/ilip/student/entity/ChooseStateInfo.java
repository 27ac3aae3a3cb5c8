/*
 * Plain mutable holder changed only through its setters; nothing here checks the values.
 */
package com.solrodor.ilip.student.entity;

/**
 * 选择题中一张图片的状态：图片路径、是否选中、对错（"" 表示还未判定）。
 */
public class ChooseStateInfo {

    private String url;
    /**
     * Defaults to an empty string, never null, so callers can compare it without a null check.
     */
    private String isCorrect = "";
    /**
     * False until setCheck(true), so an image starts unselected.
     */
    private boolean check;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
