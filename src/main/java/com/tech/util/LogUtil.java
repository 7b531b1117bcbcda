/*
 * Logs under one fixed tag, and debug lines appear only when the build flag LOG_DEBUG is on.
 */
package com.tech.util;

import android.util.Log;

import com.belralin.BuildConfig;

public class LogUtil {
	private static final String TAG = "belralin";

	public static void d(String strMsg) {
		if (BuildConfig.LOG_DEBUG) {
			Log.d(TAG, strMsg);
		}
	}

	public static void e(String strMsg) {
		Log.e(TAG, strMsg);
	}
}
