/*
 * Record of one downloadable file: its id, OSS bucket and key, version, serial number, total
 * length, downloaded count and two flags. Only the two flags are volatile, so a write to them from
 * one thread is seen by another without locking; the other fields get no such guarantee.
 */
package com.solrodor.ilip.student.entity;

/**
 * 一条下载记录（表 book_file）。stop 与 downLoading 在下载线程与界面线程间共用。
 */
public class FileInfo {

    private String fileId;
    /** OSS 上的文件名（key） */
    private String fileName;
    private String bucketName;
    private int length;
    /**
     * Public as well as behind its getter and setter, so it can be written directly.
     */
    public int finished;
    private String serialnumber;
    private int version;
    /**
     * Both flags default to false and are independent, so a record can be marked stopped while
     * still marked downloading until someone clears it.
     */
    private volatile boolean stop;
    private volatile boolean downLoading;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }
}
