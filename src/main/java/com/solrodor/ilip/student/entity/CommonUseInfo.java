package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * status is a String here, unlike the int status in the other result types.
 */
public class CommonUseInfo implements Serializable {

    public String status;

    public String statusMessage;

    public List<CommonUseDetail> result = new ArrayList<CommonUseDetail>();

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the statusMessage
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * @param statusMessage the statusMessage to set
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * @return the result
     */
    public List<CommonUseDetail> getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(List<CommonUseDetail> result) {
        // Keeps the given list itself, not a copy, so later changes by the caller show through.
        // Null is accepted and replaces the empty default.
        this.result = result;
    }

    /**
     * A non-static inner class, so each item holds a reference to its enclosing CommonUseInfo.
     */
    public class CommonUseDetail implements Serializable {

        public String bookid;

        public String unitname;

        public String unittitle;

        /**
         * @return the bookid
         */
        public String getBookid() {
            return bookid;
        }

        /**
         * @param bookid the bookid to set
         */
        public void setBookid(String bookid) {
            this.bookid = bookid;
        }

        /**
         * @return the unitname
         */
        public String getUnitname() {
            return unitname;
        }

        /**
         * @param unitname the unitname to set
         */
        public void setUnitname(String unitname) {
            this.unitname = unitname;
        }

        /**
         * @return the unittitle
         */
        public String getUnittitle() {
            return unittitle;
        }

        /**
         * @param unittitle the unittitle to set
         */
        public void setUnittitle(String unittitle) {
            this.unittitle = unittitle;
        }
    }
}
