/*
 * Describes a record file by its directory and name, with optional reference text and the
 * JsonResult produced for it.
 */
package com.lanvatia.cube.output;

import java.io.File;

public final class RecordFile extends FileResource {

    protected String id;
    private String refText;
    private JsonResult jsonResult;

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public JsonResult getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        this.jsonResult = jsonResult;
    }

    public File getRecordFile() {
        // A new File is built on each call from the stored directory and name.
        return new File(resDir, resName);
    }

    public RecordFile(File recordFile) {
        // The file must have a parent directory, since getParentFile would otherwise return null;
        // that parent's absolute path becomes the directory.
        this(recordFile.getParentFile().getAbsolutePath(), recordFile.getName());
    }

    public RecordFile(String filePath, String fileName) {
        // refText stays null when it is not given.
        this(filePath, fileName, null);
    }

    public RecordFile(String filePath, String fileName, String refText) {
        super(filePath, fileName);
        setRefText(refText);
    }

    @Override
    protected boolean isExist() {
        return false;
    }

    @Override
    public int delete() {
        return 0;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
