/*
 * Sends multipart/form-data uploads through HttpURLConnection and hands every other request to the
 * inherited HurlStack. For a MultiPartStringRequest, performRequest opens a POST connection and
 * copies the request's headers and the extra headers onto it. It then writes every string field,
 * every file field streamed from disk in 8 KB chunks, and the closing boundary. Last, it wraps the
 * status, body stream and headers in an Apache BasicHttpResponse for Volley to parse. Each request
 * gets its own boundary and connection, and nothing is shared between calls.
 */
package com.solrodor.ilip.student.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传文件用的 HttpStack：MultiPartStringRequest 以 multipart/form-data 发送（文件直接从磁盘写入连接），
 * 其它请求照常由 HurlStack 处理。
 */
public class MultiPartStack extends HurlStack {

	/**
	 * Multipart framing requires CRLF line ends; a bare newline would not be read as a part
	 * separator.
	 */
	private static final String LINE_END = "\r\n";

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartStringRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		MultiPartStringRequest multiPart = (MultiPartStringRequest) request;
		// The boundary only has to be absent from the body. The millisecond suffix makes a clash
		// with field or file bytes unlikely, and every part and the closing marker reuse this same
		// value.
		String boundary = "----IlipBoundary" + System.currentTimeMillis();

		HttpURLConnection connection = createConnection(new URL(request.getUrl()));
		connection.setConnectTimeout(request.getTimeoutMs());
		connection.setReadTimeout(request.getTimeoutMs());
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		// The request's own headers are copied first, so an entry in additionalHeaders with the
		// same name replaces it.
		Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.addRequestProperty(header.getKey(), header.getValue());
		}
		// This is set after the copied headers, so any Content-Type they carried is overwritten
		// with one that names this boundary.
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		try {
			Map<String, String> strings = multiPart.getStringUploads();
			if (strings != null) {
				for (Map.Entry<String, String> field : strings.entrySet()) {
					out.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
					// String.valueOf turns a null field value into the text "null" rather than
					// failing.
					out.write(String.valueOf(field.getValue()).getBytes("UTF-8"));
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			Map<String, File> files = multiPart.getFileUploads();
			if (files != null) {
				byte[] buffer = new byte[8192];
				for (Map.Entry<String, File> field : files.entrySet()) {
					File file = field.getValue();
					// The MIME type is guessed from the file extension; when nothing matches, the
					// part falls back to application/octet-stream.
					String type = URLConnection.guessContentTypeFromName(file.getName());
					out.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + field.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
							+ "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END + LINE_END).getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// Each part's data is followed by CRLF before the next boundary line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The trailing "--" marks the last boundary. With no fields at all, the body is only
			// this line.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
		} finally {
			out.close();
		}

		// Reading the status completes the upload; -1 means the reply could not be parsed as HTTP.
		int code = connection.getResponseCode();
		if (code == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		BasicHttpResponse response = new BasicHttpResponse(
				new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream body;
		try {
			// HttpURLConnection throws from getInputStream for statuses of 400 and up, so the
			// error body is read instead and Volley still receives it.
			body = connection.getInputStream();
		} catch (IOException e) {
			body = connection.getErrorStream();
		}
		entity.setContent(body);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		response.setEntity(entity);
		// The status line comes back under a null key and is skipped. For a repeated header, only
		// its first value is kept.
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
			}
		}
		return response;
	}
}
