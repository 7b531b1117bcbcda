/*
 * Sets up Firebase from the google-services.json asset. resolve reads the asset, createHashMap
 * copies the project id, API key, app id, database URL and sender id into a static map, and init
 * builds FirebaseOptions from it and calls FirebaseApp.initializeApp. init then saves a device
 * UUID as the push token and, when auto-login is on, broadcasts ACTION_UPDATE_PUSH. The map is
 * static, so every call to resolve refills and returns the same instance.
 */
package com.google;

import android.content.Context;
import android.content.Intent;

import com.MaApplication;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.tech.util.LogUtil;
import com.util.IntentUtil;
import com.util.SharedPreferencesUtil;
import com.util.UuidFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 谷歌推送
 */
public class FcmPush {
	/**
	 * 谷歌应用上下文
	 */
	public static Context context;

	/**
	 * Set to the project id in init.
	 */
	private static String authorizedEntity;

	private static HashMap<String, String> m_hashMap = new HashMap<>();

	/**
	 * Uses the first client and its first api_key entry. Any missing key throws JSONException,
	 * which resolve catches.
	 */
	private static void createHashMap(String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		JSONObject projectObject = jsonObject.getJSONObject("project_info");
		JSONObject clientObject = jsonObject.getJSONArray("client").getJSONObject(0);
		JSONObject apiObject = clientObject.getJSONArray("api_key").getJSONObject(0);
		m_hashMap.put("ProjectId", projectObject.getString("project_id"));
		m_hashMap.put("ApiKey", apiObject.getString("current_key"));
		m_hashMap.put("ApplicationId", clientObject.getJSONObject("client_info").getString("mobilesdk_app_id"));
		m_hashMap.put("DatabaseUrl", projectObject.getString("firebase_url"));
		m_hashMap.put("GcmSenderId", projectObject.getString("project_number"));
	}

	private static HashMap<String, String> resolve(Context mContext) {

		// Reads the whole asset in 1024-byte chunks. Decoding as ISO-8859-1 maps each byte to one
		// char, so ASCII JSON parses unchanged.
		try (InputStream inputStream = mContext.getResources().getAssets().open("google-services.json")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int sz;
			while ((sz = inputStream.read(buffer)) != -1)
				bos.write(buffer, 0, sz);
			bos.flush();

			String jsonStr = new String(bos.toByteArray(), "ISO-8859-1");
			createHashMap(jsonStr);

			bos.close();

		} catch (Exception e) {
			// On any failure the map is emptied, including entries put before the failure, so init
			// sees isEmpty and returns.
			m_hashMap.clear();
			e.printStackTrace();
		}

		return m_hashMap;
	}

	public static void init(Context mContext) {
		HashMap<String, String> info = FcmPush.resolve(mContext);
		// resolve runs before the null check. With a null context it throws inside its try, clears
		// the map, and init then returns.
		if (mContext == null || info.isEmpty()) {
			return;
		}

		FcmPush.context = mContext;
		authorizedEntity = info.get("ProjectId");

		FirebaseOptions.Builder mBuilder = new FirebaseOptions.Builder();
		try {
			mBuilder.setApiKey(info.get("ApiKey"));
			mBuilder.setApplicationId(info.get("ApplicationId"));
			mBuilder.setDatabaseUrl(info.get("DatabaseUrl"));
			mBuilder.setGcmSenderId(info.get("GcmSenderId"));

			// A second call throws because the default app already exists. The catch prints the
			// error and skips the token step.
			FirebaseApp.initializeApp(mContext, mBuilder.build());

			UuidFactory mUuidFactory = new UuidFactory(MaApplication.getContext());
			// The device UUID is saved through the same savePushToken that
			// FcmMessagingService.onNewToken uses.
			sendRegistrationToServer(mUuidFactory.getDeviceUuid());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void unRegister() {
		LogUtil.e("FCM unRegister");
	}

	private static void sendRegistrationToServer(String token) {

		LogUtil.e("Fcm strToken = " + token);

		SharedPreferencesUtil.savePushToken(token);

		// ACTION_UPDATE_PUSH is broadcast through the application context only when auto-login is
		// on.
		if (SharedPreferencesUtil.isAutoLogin()) {
			// 更新谷歌token
			Intent intentPush = new Intent();
			intentPush.setAction(IntentUtil.ACTION_UPDATE_PUSH);
			Context con = MaApplication.getContext().getApplicationContext();
			con.sendBroadcast(intentPush);
		}

	}

	public static String getToken() {
		return "";
	}

}
