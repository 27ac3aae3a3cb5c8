/*
 * Collects URL-encoded name=value pairs in insertion order for a form body; toString returns the
 * joined text.
 */
package com.lanvatia.cube.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 表单请求参数, 以 application/x-www-form-urlencoded 编码; 值为空的参数不发送。
 */
public class HttpRequest {
	private final StringBuilder body = new StringBuilder();

	public void addParameter(String name, String value) {
		if (value == null) {
			return;
		}
		try {
			// The separator goes before every pair but the first, e.g. a=1 then b=2 gives a=1&b=2.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return body.toString();
	}
}
