/*
 * Provides one static signing helper whose result depends only on its inputs, so the same
 * timestamp and nonce give the same signature.
 */
package com.solrodor.ilip.student.utils;

import com.solrodor.ilip.student.constants.Constants;

import java.security.MessageDigest;
import java.util.Arrays;

public class EncryptUtils {

	/**
	 * 登录签名：Constants.appId、timestamp、nonce 三个字符串按字典序排序后拼接，取 SHA-1，小写十六进制
	 */
	public static String getSignature(String timestamp, String nonce) {
		String[] arr = new String[] { Constants.appId, timestamp, nonce };
		// Strings sort by UTF-16 code units, so digits come before letters: timestamp "123"
		// precedes nonce "abc".
		Arrays.sort(arr);
		StringBuilder content = new StringBuilder();
		for (String s : arr) {
			content.append(s);
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(content.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps each byte non-negative, so every byte yields exactly two
				// hex digits; the 20 SHA-1 bytes give 40 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
