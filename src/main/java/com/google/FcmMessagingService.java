/*
 * Receives FCM data messages and, only when double push is enabled, handles them as alarms the way
 * PushService does. Each alarm id is checked with MaDataBase.isInsertAlarmId, the alarm is logged
 * to the alarm table, and then a notification is shown or a broadcast is sent. The single-letter
 * keys a, c, z, n and t fill the alarm id, Cid, zone, zone name and time. New tokens are saved and
 * announced with an ACTION_TOKEN_REFRESH broadcast.
 */
package com.google;

import android.content.Intent;
import android.text.TextUtils;

import com.MaApplication;
import com.database.MaDataBase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belralin.R;
import com.tech.util.LogUtil;
import com.util.IntentUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.util.StringUtil;

import java.util.Map;

public class FcmMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		LogUtil.e("Fcm-谷歌推送");

		// With double push off, every FCM message is dropped here.
		if (!SharedPreferencesUtil.isDoublePush()) {
			return;
		}

		Map<String, String> mapData = remoteMessage.getData();
		// Messages without an "a" key are ignored.
		if (mapData.containsKey("a")) {
			final String strAid = mapData.get("a");

			MaDataBase mDataBase = new MaDataBase(this);

			// An empty id, or one that isInsertAlarmId rejects, stops handling before anything is
			// logged.
			if (TextUtils.isEmpty(strAid) || !mDataBase.isInsertAlarmId(strAid)) {
				return;
			}

			LogUtil.d("strAid = " + strAid);
			// Missing keys default to "" rather than null, unlike PushService where they stay
			// null.
			String strCid = mapData.containsKey("c") ? mapData.get("c") : "";
			String strZone = mapData.containsKey("z") ? mapData.get("z") : "";
			String strZoneName = mapData.containsKey("n") ? mapData.get("n") : "";
			String strTime = mapData.containsKey("t") ? mapData.get("t") : "";

			if (!mDataBase.isTableExist(MaDataBase.TABLE_ALARM_LOG)) {
				mDataBase.createTableAlarmLog();
			}
			if (!TextUtils.isEmpty(strCid) && !TextUtils.isEmpty(strTime)) {
				mDataBase.insertAlarmLogsData(strCid, strTime, strZone, strZoneName);
			}

			if (PushUtil.isDestroyMainActivity()) {
				// Only 4-character Cid codes are shown. zone stays -1 when "z" is empty or not a
				// number.
				if (strCid.length() == 4) {
					strTime = StringUtil.formatDateTime(strTime);

					int zone = -1;
					try {
						zone = Integer.parseInt(strZone);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (strCid.equals("3441") || strCid.equals("1401") || strCid.equals("3401")) {
						String strTitle = "";
						String strContent = "";
						StringBuilder stringBuilder = new StringBuilder();
						String strZoneNew;
						// The zone label is "<alarm_zone><name>(<zone>)", or "<alarm_zone><zone>"
						// when there is no name.
						if (strZoneName != null && !strZoneName.equals("")) {
							strZoneNew = getString(R.string.alarm_zone) + strZoneName + "(" + String.valueOf(zone) + ")";
						} else {
							strZoneNew = getString(R.string.alarm_zone) + String.valueOf(zone);
						}
						stringBuilder.append(strTime).append(" ").append(strZoneNew).append(" ");
						if (strCid.equals("3441")) {
							strTitle = getString(R.string.alarm_3441);
							strContent = getString(R.string.alarm_3441);
							stringBuilder.append(getString(R.string.all_system_stay));
						} else if (strCid.equals("1401")) {
							strTitle = getString(R.string.alarm_1401);
							strContent = getString(R.string.alarm_1401);
							stringBuilder.append(getString(R.string.all_system_disarm));
						} else if (strCid.equals("3401")) {
							strTitle = getString(R.string.alarm_3401);
							strContent = getString(R.string.alarm_3401);
							stringBuilder.append(getString(R.string.all_system_arm));
						}
						PushUtil.notifyMessage(strTitle, strContent, stringBuilder.toString());
					} else {
						PushUtil.notifyAlarmMessage(zone, strZoneName, strCid, strTime);
						MaApplication.popupAlarmNormal(zone, strZoneName, strCid, strTime);
					}
				}
			} else {
				// Same extras as PushService's broadcast, and the time is again left unformatted.
				Intent intent = new Intent(IntentUtil.ACTION_PUSH_NAME);
				intent.putExtra("ALARM_CID", strCid);
				intent.putExtra("ALARM_ZONE", strZone);
				intent.putExtra("ALARM_ZONE_NAME", strZoneName);
				intent.putExtra("ALARM_TIME", strTime);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onNewToken(String token) {
		sendRegistrationToServer(token);
	}

	/**
	 * Saves the token and broadcasts ACTION_TOKEN_REFRESH so listeners can pick it up.
	 */
	private void sendRegistrationToServer(String token) {
		LogUtil.e("strToken = " + token);

		SharedPreferencesUtil.savePushToken(token);

		Intent intent = new Intent("ACTION_TOKEN_REFRESH");
		sendBroadcast(intent);
	}
}
