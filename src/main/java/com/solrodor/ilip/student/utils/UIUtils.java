/*
 * Shows toasts from any thread by re-posting calls made off the main thread to the main looper.
 */
package com.solrodor.ilip.student.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIUtils {

	/**
	 * 显示提示。duration 为 Toast.LENGTH_LONG(1) 时长显示，其余短显示；可在任意线程调用。
	 */
	public static void showToast(final Context ctx, final CharSequence text, final int duration) {
		// Any duration other than LENGTH_LONG, for example 5, is mapped to LENGTH_SHORT before it
		// reaches Toast.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(ctx, text, duration);
				}
			});
		}
	}
}
