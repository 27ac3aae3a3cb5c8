/*
 * One unit of a book with its title, image, tips and parts, plus values set after reading: serial
 * number, download flag and owning book. unit and title also have setters.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 书中的一个单元（书目录下 meta.json 为 List<UnitInfo>）。
 */
public class UnitInfo implements Serializable {

    private String id;
    /** 单元，如 "Unit 1" */
    private String unit;
    private String title;
    /** 单元图片文件名（img/ 下） */
    private String image;
    /** 三条提示，[] 中的词加粗 */
    private List<String> tips;
    /**
     * Null unless filled in, since it has no initializer.
     */
    private List<PartInfo> parts;
    /** 单元序号，从1开始，由界面设置 */
    private String serialnumber;
    /** 从已下载的 meta.json 读出的单元都是已下载的 */
    private boolean isdownload = true;
    /**
     * The book this unit belongs to; null until setBookInfo is called.
     */
    private BookResultEntity.BookInfo bookInfo;

    public String getId() {
        return id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public List<String> getTips() {
        return tips;
    }

    public List<PartInfo> getParts() {
        return parts;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    /**
     * Becomes false only through a setIsdownload(false) call.
     */
    public boolean isIsdownload() {
        return isdownload;
    }

    public void setIsdownload(boolean isdownload) {
        this.isdownload = isdownload;
    }

    public BookResultEntity.BookInfo getBookInfo() {
        return bookInfo;
    }

    /**
     * Stores the reference as given.
     */
    public void setBookInfo(BookResultEntity.BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }
}
