/*
 * Broadcast receiver that logs each broadcast delivered to it and then starts the MeiAn push
 * service through MaApplication.startMeiAnPush.
 */
package com.belralin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.MaApplication;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.i("c2dm", "Fcm bootReceiveron receive");

		// 重启设备启动美安推送服务
		MaApplication.startMeiAnPush();
	}
}
