/*
 * Posts system notifications for push messages and alarms, and both paths end in one private
 * notify that builds and posts the notification. Plain messages and alarms use two fixed ids from
 * AppDef, so a new notification of either kind replaces the previous one of that kind still shown.
 * On Android O and later, a high-importance channel is created on each call before the builder is
 * made.
 */
package com.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.MaApplication;
import com.belralin.AppDef;
import com.belralin.R;

public class PushUtil {

	/**
	 * True when no activity of the app is alive.
	 */
	public static boolean isDestroyMainActivity() {
		return !MaApplication.checkMainAppIsRunning();
	}

	public static void notifyMessage(String strTitle, String strContent, String strText) {
		notify(AppDef.NOTIFICATION_ID, strTitle, strContent, strText);
	}

	/**
	 * Notifies an alarm; its title is the string alarm_&lt;cid&gt; where one exists, else the CID.
	 */
	public static void notifyAlarmMessage(int s32Zone, String strZoneName, String strCid, String strTime) {
		Context context = MaApplication.getContext();
		// getIdentifier returns 0 when no string resource has that name, so a CID of 123 looks up
		// alarm_123 and, lacking it, shows 123 as the title.
		int s32TitleId = context.getResources().getIdentifier("alarm_" + strCid, "string", context.getPackageName());
		String strTitle = s32TitleId != 0 ? context.getString(s32TitleId) : strCid;
		// The title also serves as the ticker text.
		notify(AppDef.NOTIFICATION_ALARM_ID, strTitle, strTitle, getAlarmText(s32Zone, strZoneName, strTime));
	}

	/**
	 * "time Zone name(zone)", or "time Zone zone" without a zone name.
	 */
	public static String getAlarmText(int s32Zone, String strZoneName, String strTime) {
		StringBuilder builder = new StringBuilder();
		builder.append(strTime).append(" ").append(MaApplication.getContext().getString(R.string.alarm_zone));
		// For time 12:00, zone 3 and name Door, this gives "12:00 " plus the alarm_zone string
		// plus "Door(3)". No space is added after the alarm_zone string, so any spacing must come
		// from the resource.
		if (strZoneName == null || strZoneName.isEmpty()) {
			builder.append(s32Zone);
		} else {
			builder.append(strZoneName).append("(").append(s32Zone).append(")");
		}
		return builder.toString();
	}

	private static void notify(int s32Id, String strTitle, String strTicker, String strText) {
		Context context = MaApplication.getContext();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists keeps the one channel, so repeating this
			// on every call adds no new channels.
			manager.createNotificationChannel(new NotificationChannel(AppDef.NOTIFICATION_PUSH_CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, AppDef.NOTIFICATION_PUSH_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_alert)
				.setContentTitle(strTitle)
				.setTicker(strTicker)
				.setContentText(strText)
				.setAutoCancel(true);
		// Posting under an id that is already shown replaces that notification.
		manager.notify(s32Id, builder.build());
	}
}
