/*
 * Keeps app-wide static state for code that has no Context of its own. It holds the running
 * Application instance, which onCreate sets and getContext hands out, and a count of live
 * activities kept by lifecycle callbacks registered on that instance. The static helpers start the
 * push service and show alarm toasts through that instance. Each of them needs onCreate to have
 * run first; before then they see a null context.
 */
package com;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belralin.AppDef;
import com.belralin.PushService;
import com.google.FcmPush;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.util.UuidFactory;

public class MaApplication extends Application {
	private static MaApplication s_application;
	private static int s_s32AliveActivities;
	private static boolean s_bIsRunning;
	private static boolean s_bIsSetPara;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that static helpers called during start-up already get a
		// context.
		s_application = this;
		s_s32AliveActivities = 0;
		registerActivityLifecycleCallbacks(m_lifecycleCallbacks);
		// FCM is set up at start only when AppDef selects that push mode.
		if (AppDef.PUSH_MODE_SELECT == AppDef.PUSH_MODE_FCM) {
			FcmPush.init(this);
		}
	}

	public static Context getContext() {
		return s_application;
	}

	public static void setIsRunning(boolean bIsRunning) {
		s_bIsRunning = bIsRunning;
	}

	/**
	 * True while at least one activity of the app is alive.
	 */
	public static boolean checkMainAppIsRunning() {
		return s_s32AliveActivities > 0;
	}

	public static void setIsSetPara(boolean bIsSetPara) {
		s_bIsSetPara = bIsSetPara;
	}

	/**
	 * Starts the alarm push service with the push server from the settings and the device UUID.
	 */
	public static void startMeiAnPush() {
		Intent intent = new Intent(s_application, PushService.class);
		intent.putExtra("IP", SharedPreferencesUtil.getPushIp());
		intent.putExtra("PORT", SharedPreferencesUtil.getPushPort());
		intent.putExtra("ID", new UuidFactory(s_application).getDeviceUuid());
		s_application.startService(intent);
	}

	public static void popupAlarmNormal(int s32Zone, String strZoneName, String strCid, String strTime) {
		String strText = PushUtil.getAlarmText(s32Zone, strZoneName, strTime) + " " + strCid;
		Toast.makeText(s_application, strText, Toast.LENGTH_LONG).show();
	}

	/**
	 * Each creation adds one and each destruction takes one away, so the count is the number of
	 * activities between those two calls. For example, two screens opened and one finished gives
	 * 1, so checkMainAppIsRunning is true. The other callbacks do nothing.
	 */
	private final ActivityLifecycleCallbacks m_lifecycleCallbacks = new ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			s_s32AliveActivities++;
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			s_s32AliveActivities--;
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	};
}
