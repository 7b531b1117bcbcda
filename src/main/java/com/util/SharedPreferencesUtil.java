/*
 * Reads and writes the app's settings in one private SharedPreferences file named ma_settings,
 * fetched from the application context on each call. It covers the push server address, port, id
 * and token, the login user id and two flags. Missing values fall back to an empty string, false
 * or an AppDef default.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.MaApplication;
import com.belralin.AppDef;

public class SharedPreferencesUtil {
	public static final String PREFS_NAME = "ma_settings";
	public static final String KEY_PUSH_IP = "PushIp";
	public static final String KEY_PUSH_PORT = "PushPort";
	public static final String KEY_PUSH_ID = "PushId";
	public static final String KEY_PUSH_TOKEN = "PushToken";
	public static final String KEY_LOGIN_USER_ID = "LoginUserId";
	public static final String KEY_AUTO_LOGIN = "AutoLogin";
	public static final String KEY_DOUBLE_PUSH = "DoublePush";

	private static SharedPreferences getPrefs() {
		return MaApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getLoginUserId() {
		return getPrefs().getString(KEY_LOGIN_USER_ID, "");
	}

	public static String getPushIp() {
		return getPrefs().getString(KEY_PUSH_IP, AppDef.SERVER_IP);
	}

	public static void savePushIp(String strIp) {
		// apply writes to disk in the background, but later reads in this process already see the
		// new value.
		getPrefs().edit().putString(KEY_PUSH_IP, strIp).apply();
	}

	public static int getPushPort() {
		// The value must have been stored with putInt, as savePushPort does, because a string
		// under this key makes getInt throw ClassCastException.
		return getPrefs().getInt(KEY_PUSH_PORT, AppDef.SERVER_PORT);
	}

	public static void savePushPort(int s32Port) {
		getPrefs().edit().putInt(KEY_PUSH_PORT, s32Port).apply();
	}

	public static String getPushId() {
		return getPrefs().getString(KEY_PUSH_ID, "");
	}

	public static void savePushId(String strId) {
		getPrefs().edit().putString(KEY_PUSH_ID, strId).apply();
	}

	public static void savePushToken(String strToken) {
		getPrefs().edit().putString(KEY_PUSH_TOKEN, strToken).apply();
	}

	public static boolean isAutoLogin() {
		return getPrefs().getBoolean(KEY_AUTO_LOGIN, false);
	}

	public static boolean isDoublePush() {
		// Until a value is stored, this returns the AppDef.IS_CONFIG_DOUBLE_PUSH default, and no
		// method here writes this key.
		return getPrefs().getBoolean(KEY_DOUBLE_PUSH, AppDef.IS_CONFIG_DOUBLE_PUSH);
	}
}
