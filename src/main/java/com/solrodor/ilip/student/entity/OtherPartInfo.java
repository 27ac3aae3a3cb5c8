/*
 * Reply nested as result, then parts, then each part's contents. Unlike the two lists, result has
 * no initializer.
 */
package com.solrodor.ilip.student.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元的扩展部分（getSpreadFiveAndSixUrl 的返回）。
 */
public class OtherPartInfo extends BaseResultInfo {

    /**
     * Stays null unless set, so getResult() can return null.
     */
    private OtherPartResult result;

    public OtherPartResult getResult() {
        return result;
    }

    public static class OtherPartResult {

        /**
         * Starts as an empty list, so a newly built result can be iterated without a null check.
         */
        private List<OtherPartDetail> parts = new ArrayList<OtherPartDetail>();

        public List<OtherPartDetail> getParts() {
            return parts;
        }
    }

    public static class OtherPartDetail {

        /** 背景色，不带 # 的十六进制 */
        private String color;
        private String name;
        private List<PartContentInfo> contents = new ArrayList<PartContentInfo>();

        public String getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public List<PartContentInfo> getContents() {
            return contents;
        }
    }
}
