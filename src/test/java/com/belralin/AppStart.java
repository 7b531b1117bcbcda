/*
 * A Robolectric test that opens SettingIPCNetworkActivity with a DID extra, the way a device list
 * would. It then prints the screen title and every item of the settings list; it asserts nothing.
 */
package com.belralin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.ipc.SettingIPCNetworkActivity;
import com.tech.struct.StructEditItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its device list would: the camera menu for the stand-in camera's DID.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingIPCNetworkActivity.class);
		intent.putExtra("DID", "NTIP000001ABCDE");
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are looked up.
		Activity activity = Robolectric.buildActivity(SettingIPCNetworkActivity.class, intent).setup().get();
		// Runs the tasks the activity posted to the main looper, so the list adapter is filled
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(((TextView) activity.findViewById(R.id.tv_title)).getText());
		ListView lvSetting = activity.findViewById(R.id.lv_setting_system);
		for (int i = 0; i < lvSetting.getAdapter().getCount(); i++) {
			// Each adapter item is cast to StructEditItem, so an item of another type fails the
			// test with ClassCastException.
			System.out.println("  " + ((StructEditItem) lvSetting.getAdapter().getItem(i)).getTitle());
		}
	}
}
