/*
 * Carries one raw result record: an id buffer, a data buffer of which only the first size bytes
 * are meaningful, and the Assignment it belongs to; it converts that data into a JsonResult.
 */
package com.lanvatia.cube.output;

import com.lanvatia.cube.Assignment;

public class JsonMessage {

    private byte[] id;
    private byte[] data;
    private int size;

    private Assignment assignment;

    public byte[] getId() {
        return id;
    }

    public void setId(byte[] id) {
        this.id = id;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    private String recordId;

    public String getRecordId() {
        // Decodes id with the platform default charset and trims surrounding whitespace once; the
        // cached value is kept even if setId is called later.
        return recordId == null ? (recordId = new String(id).trim()) : recordId;
    }

    public Assignment getAssignment() {
        return this.assignment;
    }

    public void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }

    public JsonMessage(byte[] id, byte[] data, int size, Assignment assignment) {
        this.id = id;
        this.data = data;
        this.size = size;
        this.assignment = assignment;
    }

    public JsonResult toJsonResult() {
        // Only bytes 0 to size-1 are decoded, e.g. a 1024-byte buffer with size 20 yields a string
        // built from 20 bytes; size must not exceed data.length.
        return new JsonResult(new String(this.data, 0, this.size).trim());
    }

    @Override
    public String toString() {
        return null;
    }
}
