/*
 * PracticeQuestionActivity builds one with setType only, which leaves title, enable and questions
 * at their defaults.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个部分中的一种题型（meta.json 的 parts[].modules[]）。
 */
public class PartQuestionTypeInfo implements Serializable {

    /** 题型 1-12（Constants.QuestionType_*） */
    private int type;
    private String title;
    /**
     * Defaults to false, and there is no setter.
     */
    private boolean enable;
    /**
     * Null by default, so an instance built only through setType has no questions.
     */
    private List<QuestionInfo> questions;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnable() {
        return enable;
    }

    public List<QuestionInfo> getQuestions() {
        return questions;
    }
}
