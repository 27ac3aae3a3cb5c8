/*
 * Read-only item of an extension part: cover image, name, text and the OSS bucket and key of its
 * file; it has only getters.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

/**
 * 扩展部分（Fun time / Culture tips）中的一项内容。
 */
public class PartContentInfo implements Serializable {

    /** 封面图片地址 */
    private String image;
    private String name;
    /**
     * Paired with filename to locate the item's file on OSS.
     */
    private String bucket;
    /** OSS 上的文件名（key） */
    private String filename;
    private String text;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getBucket() {
        return bucket;
    }

    public String getFilename() {
        return filename;
    }

    public String getText() {
        return text;
    }
}
