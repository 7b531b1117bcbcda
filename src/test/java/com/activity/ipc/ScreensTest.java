/*
 * Robolectric tests that open each IPC settings screen from its Intent with a device id, then read
 * the rows it fills from the device's answers. Each test edits rows through the same editors and
 * pickers a user would, saves, and then queries NetManageAll directly for the stored value. Every
 * helper step that posts work ends by idling the main looper, so queued handler callbacks run
 * before any assertion. Screens started for a result are rebuilt from the Intent the caller
 * recorded, and their result is handed back with receiveResult. The last test advances the looper
 * past NetManageAll.TIMEOUT_MS for an unknown device id.
 */
package com.activity.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.alarmhost.SettingEditParaActivity;
import com.alarmhost.SimpleListActivity;
import com.belralin.R;
import com.ndk.manage.NetManageAll;
import com.tech.custom.DateTimePicker.time.RadialPickerLayout;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.w3c.dom.Document;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each screen as its Intent starts it, against the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Every screen receives this device id and must pass it on unchanged as IT_DID.
	 */
	static final String DID = "NTIP000001ABCDE";

	private static void idle() {
		// Runs the tasks already queued on the main looper, so posted answers are handled before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		// Each start gives the Wi-Fi manager an empty scan list, so screens that read scan results
		// see a defined, empty list.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setScanResults(new ArrayList<ScanResult>());
		// setup drives create, start, post-create, resume and visible, so the screen's start-up
		// code has run, and idle then handles what it queued.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	private static <T extends Activity> T start(Class<T> activityClass, String strDid) {
		// Screens reached from a menu take the device id as IT_DID, while the top menu takes it as
		// DID.
		return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass).putExtra("IT_DID", strDid));
	}

	private static ListView list(Activity activity) {
		ListView lvList = activity.findViewById(R.id.lv_setting_system);
		// Screens use one of two list ids, and lv_setting_system is tried first.
		return lvList != null ? lvList : (ListView) activity.findViewById(R.id.lv_list);
	}

	private static StructXmlParam row(Activity activity, int s32Position) {
		// Adapter items must be StructXmlParam rows, because any other item type throws
		// ClassCastException here.
		return (StructXmlParam) list(activity).getAdapter().getItem(s32Position);
	}

	private static View rowView(Activity activity, int s32Position) {
		ListView lvList = list(activity);
		// A fresh view is built each time with no convertView, so it shows the adapter's current
		// data, which is how the switch tests check a redraw.
		return lvList.getAdapter().getView(s32Position, null, lvList);
	}

	private static void clickRow(Activity activity, int s32Position) {
		ListView lvList = list(activity);
		// The row's own view is passed so listeners that read its child views find them, and idle
		// then runs what the click posted.
		lvList.performItemClick(rowView(activity, s32Position), s32Position, s32Position);
		idle();
	}

	/**
	 * Row i of the menu opens screens[i] for the device.
	 */
	private static void assertRowsOpen(Activity menu, Class<?>... screens) {
		// Each click must start exactly one activity, and activities are read from the shadow's
		// queue in order.
		for (int i = 0; i < screens.length; i++) {
			clickRow(menu, i);
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(DID, started.getStringExtra("IT_DID"));
		}
	}

	/**
	 * The screen that the caller started for a result, started from that Intent.
	 */
	private static <T extends Activity> T called(Activity caller, Class<T> activityClass) {
		// Taking the next for-result Intent removes it from the shadow's queue, so each call
		// consumes one started screen.
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		// The recorded Intent is reused unchanged, so the called screen sees the extras the caller
		// sent.
		return start(activityClass, intent);
	}

	private static void handBack(Activity caller, Activity called) {
		// The called screen must have finished itself before its result is handed back.
		assertTrue(called.isFinishing());
		// called.getIntent() is the request Intent, which receiveResult matches to the caller's
		// pending request code.
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
		idle();
	}

	/**
	 * Types a value into the editor that the row opens, saves it and hands the result back.
	 */
	private static void edit(Activity caller, Class<? extends Activity> editorClass, int s32Position, String strText) {
		// The order matters: click the row, take the editor's Intent, type, save, then hand the
		// result back.
		clickRow(caller, s32Position);
		Activity editor = called(caller, editorClass);
		((EditText) editor.findViewById(R.id.edt_content)).setText(strText);
		editor.findViewById(R.id.btn_right).performClick();
		handBack(caller, editor);
	}

	private static void clickDialog(int s32Button) {
		// This takes the most recent AlertDialog, so the dialog to answer must be the last one
		// opened.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The tests answer their confirmation dialogs with BUTTON_NEGATIVE and then expect the
		// save to go ahead.
		dialog.getButton(s32Button).performClick();
		idle();
	}

	/**
	 * The value the camera stand-in holds for a label of a Get (of its first entry for a list).
	 */
	private static String deviceValue(final String strThird, String strLabel) {
		// The handler callback fills this map, and the idle below runs that callback, so the map
		// is ready when read.
		final HashMap<String, String> map = new HashMap<String, String>();
		// With a null map and an empty label order, ReqSimpleSet is asked for the third label
		// strThird under Client.
		NetManageAll.getSingleton().ReqSimpleSet(new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Document doc = ((StructDocument) msg.obj).getDocument();
				StructMutilList page = XmlDevice.parseMultilListAdd(doc, "Client", strThird);
				// A list answer with L0, L1 and so on gives its first entry, and otherwise the
				// third label's own children are used. The answer must contain strThird, or page
				// is null and this line throws.
				map.putAll(page.getList().isEmpty() ? XmlDevice.parseThird(doc) : page.getList().get(0));
				return true;
			}
		}), DID, "Client", strThird, null, new String[0]);
		idle();
		// This is null when the answer lacks the label.
		return map.get(strLabel);
	}

	@Test
	public void menuOpensEachScreenForTheDevice() {
		// The top menu takes the id under DID, yet each screen it opens gets it as IT_DID, as
		// assertRowsOpen checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingIPCNetworkActivity.class).putExtra("DID", DID);
		Activity menu = start(SettingIPCNetworkActivity.class, intent);
		assertRowsOpen(menu, MaSingleSettingNetActivity.class, SettingDeviceWifiActivity.class,
				MaSettingIpcCameraVdaXmlActivity.class, MaIPCSetTimeActivity.class, SettingDeviceInfoActivity.class);
	}

	@Test
	public void networkSettingsAreReadEditedAndSavedAfterTheDhcpQuestion() {
		Activity activity = start(MaSingleSettingNetActivity.class, DID);
		// Seven rows are expected, with row 1 holding the device's IP in IPA form.
		assertEquals(7, list(activity).getAdapter().getCount());
		assertEquals("IPA,16|192.168.1.88", row(activity, 1).getXmlVal());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_menu).getVisibility());
		((Switch) rowView(activity, 0).findViewById(R.id.sw_value)).setChecked(false);
		// Turning the switch off must reach the row data, because a newly drawn row is expected to
		// show it off too.
		assertFalse("a redrawn row keeps the switch", ((Switch) rowView(activity, 0).findViewById(R.id.sw_value)).isChecked());
		((Switch) rowView(activity, 0).findViewById(R.id.sw_value)).setChecked(true);

		// The edit changes only the row, and the device keeps the old IP until the save below.
		edit(activity, SingleSettingEditParaActivity.class, 1, "192.168.1.77");
		assertEquals("IPA,16|192.168.1.77", row(activity, 1).getXmlVal());
		activity.findViewById(R.id.btn_menu).performClick();
		// After the menu click, the save waits behind the DHCP question, so the device still holds
		// the old IP.
		assertEquals("IPA,16|192.168.1.88", deviceValue("GetNetPara", "Ip"));
		// The negative button lets the save go on, after which the device holds the new IP.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals("IPA,16|192.168.1.77", deviceValue("GetNetPara", "Ip"));
	}

	@Test
	public void wifiDhcpToggleListPickAndSave() {
		Activity activity = start(SettingDeviceWifiActivity.class, DID);
		// With Dhcp on, four rows show, turning it off brings the count to 9, and turning it on
		// again hides the extra rows.
		assertEquals("Dhcp on shows Ssid, Pwd, AuthMode, Dhcp", 4, list(activity).getAdapter().getCount());
		((Switch) rowView(activity, 3).findViewById(R.id.sw_value)).setChecked(false);
		assertEquals(9, list(activity).getAdapter().getCount());
		((Switch) rowView(activity, 3).findViewById(R.id.sw_value)).setChecked(true);
		assertEquals(4, list(activity).getAdapter().getCount());
		// The device later reports this password as PWD,64.
		edit(activity, SettingEditParaActivity.class, 1, "letmein");

		// The select button on row 0 opens the Wi-Fi list for a result.
		rowView(activity, 0).findViewById(R.id.btn_select).performClick();
		MaGetWifiListActivity wifiList = called(activity, MaGetWifiListActivity.class);
		assertEquals(DID, wifiList.getIntent().getStringExtra("IT_DID"));
		// The list must keep loading pages until it holds the reported total of six networks.
		assertEquals("all pages up to the total", 6, list(wifiList).getAdapter().getCount());
		// Choosing row 1 finishes the list, and its result fills both the Ssid row and the
		// AuthMode row.
		clickRow(wifiList, 1);
		handBack(activity, wifiList);
		assertEquals("STR,32|Office", row(activity, 0).getXmlVal());
		assertEquals("TYP,OPEN,WEP,WPA,WPA2|WPA", row(activity, 2).getXmlVal());

		// The save sends Ssid, AuthMode and Pwd, which are read back below through GetWiFiPara.
		activity.findViewById(R.id.btn_menu).performClick();
		idle();
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals("STR,32|Office", deviceValue("GetWiFiPara", "Ssid"));
		assertEquals("TYP,OPEN,WEP,WPA,WPA2|WPA", deviceValue("GetWiFiPara", "AuthMode"));
		assertEquals("PWD,64|letmein", deviceValue("GetWiFiPara", "Pwd"));
	}

	@Test
	public void cameraMirrorIsPickedAndSaved() {
		Activity activity = start(MaSettingIpcCameraVdaXmlActivity.class, DID);
		// Row 1 has type 3, and clicking it opens SimpleListActivity, where index 2 gives
		// S32,0,3|2.
		assertEquals(3, row(activity, 1).getType());
		clickRow(activity, 1);
		SimpleListActivity picker = called(activity, SimpleListActivity.class);
		clickRow(picker, 2);
		handBack(activity, picker);
		assertEquals("S32,0,3|2", row(activity, 1).getXmlVal());
		activity.findViewById(R.id.btn_menu).performClick();
		idle();
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals("S32,0,3|2", deviceValue("GetCameraPara", "Mirror"));
	}

	/**
	 * Searches the view tree depth first, root included, for the first view of the class, and
	 * returns null when there is none.
	 */
	private static <T extends View> T findView(View view, Class<T> viewClass) {
		if (viewClass.isInstance(view)) {
			return viewClass.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findView(((ViewGroup) view).getChildAt(i), viewClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void timeIsPickedAsDateThenTimeAndSaved() {
		MaIPCSetTimeActivity activity = start(MaIPCSetTimeActivity.class, DID);
		assertEquals("S32,0,24|20", row(activity, 0).getXmlVal());
		// Row 1 has type 15, and clicking it opens a date picker, then a time picker, each a
		// DialogFragment found by its tag.
		assertEquals(15, row(activity, 1).getType());
		clickRow(activity, 1);
		// The date must be confirmed before the timepicker fragment exists, and DatePickerDialog
		// counts months from 0, so month 0 appears as 01 in the saved value.
		Dialog dateDialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datepicker")).getDialog();
		((android.app.DatePickerDialog) dateDialog).updateDate(2027, 0, 2);
		((AlertDialog) dateDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Dialog timeDialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timepicker")).getDialog();
		// The picker is found by its class in the dialog's view tree.
		RadialPickerLayout picker = findView(timeDialog.getWindow().getDecorView(), RadialPickerLayout.class);
		picker.setHour(9);
		picker.setMinute(5);
		((AlertDialog) timeDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Date and time join into DTM|YYYY.MM.DD.hh.mm.ss with zero padding and seconds fixed at
		// 00, so hour 9 and minute 5 become 09.05.
		assertEquals("DTM|2027.01.02.09.05.00", row(activity, 1).getXmlVal());
		// This screen saves through btn_right rather than btn_menu.
		activity.findViewById(R.id.btn_right).performClick();
		idle();
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals("DTM|2027.01.02.09.05.00", deviceValue("GetTime", "Time"));
	}

	@Test
	public void deviceIsRenamed() {
		Activity activity = start(SettingDevNameActivity.class, DID);
		// The rename is saved as soon as the editor's result comes back, with no separate save
		// press.
		edit(activity, SettingEditParaActivity.class, 0, "BackDoor");
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals("the camera keeps its field", "STR,32|BackDoor", deviceValue("GetDevName", "Name"));
	}

	@Test
	public void adminPasswordIsSentOnlyWhenBothNewOnesMatch() {
		Activity activity = start(SettingAdminPwdActivity.class, DID);
		// Row 0 takes the current password, and rows 1 and 2 take the new one twice.
		edit(activity, SettingEditParaActivity.class, 0, "012345");
		edit(activity, SettingEditParaActivity.class, 1, "abc");
		edit(activity, SettingEditParaActivity.class, 2, "abd");
		activity.findViewById(R.id.btn_menu).performClick();
		idle();
		// Mismatched new passwords only show a toast, and saving again with matching values
		// succeeds.
		assertEquals("The new passwords do not match", ShadowToast.getTextOfLatestToast());
		edit(activity, SettingEditParaActivity.class, 1, "012345");
		edit(activity, SettingEditParaActivity.class, 2, "012345");
		activity.findViewById(R.id.btn_menu).performClick();
		idle();
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void disksAreListedWithStatusAndOneIsFormatted() {
		Activity activity = start(SettingHddActivity.class, DID);
		assertEquals(2, list(activity).getAdapter().getCount());
		// Each disk row carries the size as its title and the status text in content2.
		assertEquals("931GB", row(activity, 0).getTitle());
		assertEquals("Normal", row(activity, 0).getContent2());
		assertEquals("Unformatted", row(activity, 1).getContent2());
		// A long press on row 1 asks to format that disk, and the negative button below confirms.
		list(activity).getOnItemLongClickListener().onItemLongClick(list(activity), null, 1, 1);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceInfoRowsFollowTheLabels() {
		Activity activity = start(MaDeviceInfoActivity.class, DID);
		assertEquals(5, list(activity).getAdapter().getCount());
		// Row 2's title comes from the label's option name, and its value comes from the device's
		// answer.
		assertEquals("Software version", row(activity, 2).getOptionName());
		assertEquals("STR,16|V1.2.3", row(activity, 2).getXmlVal());
	}

	@Test
	public void infoMenuOpensItsScreensAndUpdatesAfterTheQuestion() {
		Activity activity = start(SettingDeviceInfoActivity.class, DID);
		assertRowsOpen(activity, SettingDevNameActivity.class, SettingAdminPwdActivity.class, SettingHddActivity.class,
				MaDeviceInfoActivity.class);
		// Row 4 comes after the four screens above and asks about an update instead of opening a
		// screen.
		clickRow(activity, 4);
		assertEquals("A new version is available. Update now?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noAnswerShowsTheTimeoutToastAndEndsTheWait() {
		// An unknown device id gets no answer, so the timeout toast appears only after TIMEOUT_MS
		// of looper time.
		start(SettingDevNameActivity.class, "NO-SUCH-DID");
		assertFalse("Network timeout".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetManageAll.TIMEOUT_MS));
		assertEquals("Network timeout", ShadowToast.getTextOfLatestToast());

		Activity info = start(SettingDeviceInfoActivity.class, "NO-SUCH-DID");
		clickRow(info, 4);
		// The update wait shows ll_frame_anim until the timeout hides it.
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_frame_anim).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetManageAll.TIMEOUT_MS));
		assertEquals(View.GONE, info.findViewById(R.id.ll_frame_anim).getVisibility());

		start(MaGetWifiListActivity.class, "NO-SUCH-DID");
		// The Wi-Fi list shows a loading dialog that the timeout must close.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetManageAll.TIMEOUT_MS));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
