package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device UUID is made on first use and kept in the app's settings from then on.
 */
public class UuidFactory {
	private static final String PREFS_NAME = "device_id";
	private static final String KEY_DEVICE_ID = "device_id";

	private final Context m_context;

	public UuidFactory(Context context) {
		m_context = context;
	}

	public String getDeviceUuid() {
		SharedPreferences prefs = m_context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String strUuid = prefs.getString(KEY_DEVICE_ID, null);
		if (strUuid == null) {
			strUuid = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_DEVICE_ID, strUuid).apply();
		}
		return strUuid;
	}
}
