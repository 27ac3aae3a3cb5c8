/*
 * A Volley string request whose body fields come from the two getters and are written by
 * MultiPartStack; the reply is delivered as a String like any StringRequest.
 */
package com.solrodor.ilip.student.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data 请求：getFileUploads() 为文件字段（字段名 -> 文件），getStringUploads() 为普通字段。
 * 请求体由 MultiPartStack 写出，返回按字符串解析。
 */
public class MultiPartStringRequest extends StringRequest {

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	/**
	 * A fresh empty map is returned on each call, so no file parts are written unless this method
	 * is overridden.
	 */
	public Map<String, File> getFileUploads() {
		return new HashMap<String, File>();
	}

	public Map<String, String> getStringUploads() {
		return new HashMap<String, String>();
	}
}
