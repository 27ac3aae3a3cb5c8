/*
 * Reply listing a book's update packages, each version naming its OSS bucket and key. It does not
 * extend BaseResultInfo but repeats its status and message fields.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书籍资源升级信息（getBookUpdateURL 的返回）。
 */
public class UpdateBookResultEntity implements Serializable {

    public String status;

    public String statusMessage;

    public BookInfoUpdate result;

    public static class BookInfoUpdate implements Serializable {

        public String bookid;

        /** 所有升级包的总大小（字节） */
        public int totalsize;

        /**
         * Starts empty, so a book with no updates iterates zero times.
         */
        public List<BookInfoVersion> versions = new ArrayList<BookInfoVersion>();
    }

    /**
     * 一个版本的升级包：OSS 的 bucket 与文件名（key）。
     */
    public static class BookInfoVersion implements Serializable {

        /**
         * Version number of this package; nothing here enforces an order for the list.
         */
        public int version;

        public String bucket;

        public String filename;

        public int getVersion() {
            return version;
        }

        public String getBucket() {
            return bucket;
        }

        public String getFilename() {
            return filename;
        }
    }
}
