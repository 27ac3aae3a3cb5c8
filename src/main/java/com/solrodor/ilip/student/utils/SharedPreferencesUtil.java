/*
 * Stores the signed-in user's details as strings in one private preferences file, reached through
 * MobileApplication.mContext, which must be set before any call. Each setter writes one key. Each
 * getter returns a default when its key is missing: empty text, or "0" for the star count.
 */
package com.solrodor.ilip.student.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrodor.ilip.student.MobileApplication;

/**
 * 用户信息（学校、班级、用户、星星数、OSS bucket），存于 "user_info"，与 "config" 分开保存。
 */
public class SharedPreferencesUtil {

	private static final String NAME = "user_info";

	private static SharedPreferences getSp() {
		return MobileApplication.mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static void put(String key, String value) {
		// commit blocks until the write is stored, so the value is on disk once the setter
		// returns.
		getSp().edit().putString(key, value).commit();
	}

	private static String get(String key, String def) {
		return getSp().getString(key, def);
	}

	public static void setUserId(String userId) {
		put("userId", userId);
	}

	public static String getUserId() {
		return get("userId", "");
	}

	public static void setSchoolId(String schoolId) {
		put("schoolId", schoolId);
	}

	public static String getSchoolId() {
		return get("schoolId", "");
	}

	public static void setClassId(String classId) {
		put("classId", classId);
	}

	public static String getClassId() {
		return get("classId", "");
	}

	public static void setUserName(String userName) {
		put("userName", userName);
	}

	public static void setTotalstars(String totalstars) {
		put("totalstars", totalstars);
	}

	public static String getTotalstars() {
		return get("totalstars", "0");
	}

	/** OSS bucket（录音上传、视频） */
	public static void setBucketNmae(String bucketName) {
		put("bucketName", bucketName);
	}

	public static String getBucketNmae() {
		return get("bucketName", "");
	}
}
