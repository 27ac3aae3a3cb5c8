/*
 * Every list is read-only and null unless filled in. serialnumber is the only value set
 * afterwards, and it is public as well.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一道题（书中 meta.json 的 modules[].questions[]，或作业包的 index.json）。
 * audio/image 为文件名，位于题目所在目录的 audio/、img/ 下。
 */
public class QuestionInfo implements Serializable {

    private String id;
    /** 题型 1-12（Constants.QuestionType_*），作业包 index.json 中每题自带 */
    private int type;
    /**
     * The getters return these lists themselves, so a change made by one caller is seen by every
     * holder of this object.
     */
    private List<String> question;
    private List<String> answer;
    private List<String> audio;
    private List<String> image;
    private List<String> choose;
    /** 题目序号，从1开始，由界面设置 */
    public String serialnumber;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public List<String> getQuestion() {
        return question;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public List<String> getAudio() {
        return audio;
    }

    public List<String> getImage() {
        return image;
    }

    public List<String> getChoose() {
        return choose;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    /**
     * PracticeQuestionActivity passes (i + 1) as a string, so the question at index 2 gets "3".
     */
    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }
}
