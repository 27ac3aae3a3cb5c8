/*
 * Adds one detail object to the inherited status and message; result stays null unless it is
 * filled in.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

/**
 * 最近使用的单元（getLastVisitedPage 的返回）。
 */
public class LastUnitInfo extends BaseResultInfo {

    public LastUnitDetail result;

    public LastUnitDetail getResult() {
        return result;
    }

    /**
     * Serializable, so it can be put in an intent or bundle; bookid and imageurl have no getters
     * and are read as public fields.
     */
    public static class LastUnitDetail implements Serializable {

        public String bookid;

        public String bookname;

        /** 单元，如 "Unit 1"，与 meta.json 中的 unit 对应 */
        public String unit;

        public String unittitle;

        public String imageurl;

        public String getBookname() {
            return bookname;
        }

        public String getUnit() {
            return unit;
        }

        public String getUnittitle() {
            return unittitle;
        }
    }
}
