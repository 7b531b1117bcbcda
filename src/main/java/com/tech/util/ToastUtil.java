/*
 * Shows short toasts of a string resource with optional text appended, using the application
 * context so callers need no Activity.
 */
package com.tech.util;

import android.content.Context;
import android.widget.Toast;

import com.MaApplication;

public class ToastUtil {

	public static void showToastTips(int s32StrId) {
		showToastTips(s32StrId, "");
	}

	/**
	 * Shows the string resource followed by strAppend.
	 */
	public static void showToastTips(int s32StrId, String strAppend) {
		Context context = MaApplication.getContext();
		Toast.makeText(context, context.getString(s32StrId) + strAppend, Toast.LENGTH_SHORT).show();
	}
}
