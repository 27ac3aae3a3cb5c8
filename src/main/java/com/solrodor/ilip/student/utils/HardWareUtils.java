/*
 * Checks external storage through Environment; a read-only mount has a different state string, so
 * it reports false.
 */
package com.solrodor.ilip.student.utils;

import android.os.Environment;

public class HardWareUtils {

	/**
	 * SD卡是否可用（已挂载且可读写）
	 */
	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
