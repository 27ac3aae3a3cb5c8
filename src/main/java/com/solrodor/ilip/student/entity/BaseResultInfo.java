/*
 * Base for server reply types; subclasses add a result field beside the status and message.
 */
package com.solrodor.ilip.student.entity;

import java.io.Serializable;

/**
 * 通用返回结果：status 为字符串，"0" 表示成功（与 Constants.ResultState 比较）。
 */
public class BaseResultInfo implements Serializable {

    public String status;

    public String statusMessage;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
