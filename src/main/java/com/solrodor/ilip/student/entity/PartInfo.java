/*
 * One part of a unit: its title, colour, cover image, video and question-type modules. Every field
 * except serialnumber is read-only; serialnumber is set afterwards and is null until then.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 单元中的一个部分（meta.json 的 units[].parts[]）。
 */
public class PartInfo implements Serializable {

    private String id;
    private String part;
    private String title;
    /** 背景色，不带 # 的十六进制 */
    private String color;
    /** 封面图片文件名（img/ 下） */
    private String image;
    /** 视频文件名（video/ 下） */
    private String video;
    /**
     * Null unless filled in, since it has no initializer.
     */
    private List<PartQuestionTypeInfo> modules;
    /** 部分序号，从1开始，由界面设置 */
    private String serialnumber;

    public String getId() {
        return id;
    }

    public String getPart() {
        return part;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public List<PartQuestionTypeInfo> getModules() {
        return modules;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }
}
