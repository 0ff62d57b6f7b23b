/*
 * Blocking HTTP helpers on HttpURLConnection with a 15 s connect timeout and a 30 s read timeout;
 * ServiceRequest.post uses readResponse too.
 */
package com.pellarex.homeworkhelpforphone.service.utility;

import com.pellarex.homeworkhelpforphone.utility.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP请求，须在工作线程中调用
 */
public class HttpUtils {

	/**
	 * GET请求path，按encode解码并返回响应内容；网络错误或4xx/5xx时抛出异常
	 */
	public static String sendGetMessage(String path, String encode) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return readResponse(conn, encode);
	}

	/**
	 * 读取响应内容并断开连接；状态码为4xx/5xx时getInputStream抛出异常
	 */
	public static String readResponse(HttpURLConnection conn, String encode) throws Exception {
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The whole body is buffered before decoding, so a multi-byte character split across two
		// reads still decodes correctly.
		FileUtils.copy(is, bos);
		is.close();
		conn.disconnect();
		// An encoding name that is not supported throws UnsupportedEncodingException here.
		return bos.toString(encode);
	}
}
