package com.solrodor.ilip.student.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data 请求：getFileUploads() 为文件字段（字段名 -> 文件），getStringUploads() 为普通字段。
 * 请求体由 MultiPartStack 写出，返回按字符串解析。
 */
public class MultiPartStringRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public Map<String, File> getFileUploads() {
		return new HashMap<String, File>();
	}

	public Map<String, String> getStringUploads() {
		return new HashMap<String, String>();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
