/*
 * Sends one request per connect call through HttpURLConnection, using the fields set beforehand,
 * so the setters must run first. Type and method default to HTTP and GET, while url has no
 * default; without it connect fails and returns null. A form body is written only for POST with a
 * request set, and every failure, a non-2xx status included, yields null.
 */
package com.lanvatia.cube.http;

import com.lanvatia.cube.util.logger.LoggerHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP 客户端: 以表单方式发送请求参数, 返回响应正文。
 */
public class HttpClient {
	private URL url;
	/**
	 * Used for both the connect and the read timeout, in milliseconds; the default 0 means no
	 * timeout.
	 */
	private int connectionTimeout;
	/**
	 * In this class it only appears in the failure log line and does not change how the connection
	 * is opened.
	 */
	private HttpType httpType = HttpType.HTTP;
	private HttpMethod httpMethod = HttpMethod.GET;
	private HttpRequest httpRequest;

	public void setUrl(URL url) {
		this.url = url;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setHttpType(HttpType httpType) {
		this.httpType = httpType;
	}

	public void setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}

	public void setHttpRequest(HttpRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

	/**
	 * @return 响应正文; 连接失败或状态码不是 2xx 时为 null
	 */
	public String connect() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(connectionTimeout);
			conn.setReadTimeout(connectionTimeout);
			conn.setRequestMethod(httpMethod.toString());
			if (httpRequest != null && httpMethod == HttpMethod.POST) {
				byte[] body = httpRequest.toString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			// Integer division groups the status: 204 gives 2 and the body is read, 404 gives 4
			// and null is returned.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			LoggerHelper.warn(e, httpType + " " + httpMethod + " " + url + " failed.");
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
