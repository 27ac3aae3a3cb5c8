/*
 * Holds small static conversions used around the app: dp to pixels, version-name lookup, price
 * parsing, date and duration formatting, and shrinking and saving an avatar bitmap. The date
 * helpers all end in dateToString, which formats in the default time zone. longToTime formats in
 * GMT, so a duration is shown unchanged.
 */
package com.solrodor.ilip.student.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 数值、日期与图片的转换
 */
public class ValueTypesUtils {

	/** 头像压缩后最长边的像素数 */
	private static final int MAX_SIDE = 480;

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10.3 dp at density 2.0 gives
		// 20.6 + 0.5 = 21.1, which truncates to 21.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 应用的版本名称（versionName），取不到时返回 ""
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 字符串转 float（价格），空或格式不对时为 0
	 */
	public static float string2float(String value) {
		try {
			// A null value throws on trim and is caught as well, so null also yields 0.
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public static String getNowDate(long millis, String pattern) {
		return getDateToString(millis, pattern);
	}

	public static long dateToLong(Date date) {
		return date.getTime();
	}

	public static String dateToString(Date date, String pattern) {
		// Each call creates a new SimpleDateFormat, so no formatter is shared between threads; it
		// uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String getDateToString(long millis, String pattern) {
		return dateToString(new Date(millis), pattern);
	}

	/**
	 * 毫秒时间戳按格式转为字符串
	 */
	public static String longToString(long millis, String pattern) throws ParseException {
		return getDateToString(millis, pattern);
	}

	/**
	 * 时长（毫秒，从0开始）按格式转为时间文字，如 62050 毫秒按 "HH:mm:ss.SSS" 得 "00:01:02.050"
	 */
	public static String longToTime(long millis, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Without GMT the local offset would be added: 62050 ms in a UTC+8 zone would read
		// 08:01:02.050.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}

	/**
	 * 尺寸压缩：按比例缩小到最长边不超过 MAX_SIDE 像素，以 JPEG 写入 path
	 */
	public static void sizeCompress(Bitmap bitmap, String path) throws IOException {
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		Bitmap result = bitmap;
		if (side > MAX_SIDE) {
			// Both sides scale by MAX_SIDE / side in integer math: 1920x1080 gives side 1920, so
			// 1920*480/1920 = 480 and 1080*480/1920 = 270. Images already within 480 keep their
			// size but are still re-encoded.
			result = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
					bitmap.getHeight() * MAX_SIDE / side, true);
		}
		FileOutputStream out = new FileOutputStream(path);
		try {
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 把图片文件插入系统图库，并通知媒体库扫描
	 */
	public static void insertToMedia(Context context, String path) throws FileNotFoundException {
		File file = new File(path);
		MediaStore.Images.Media.insertImage(context.getContentResolver(), path, file.getName(), null);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
