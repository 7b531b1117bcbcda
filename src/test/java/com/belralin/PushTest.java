/*
 * Tests the alarm push path against a loopback server socket that stands in for the push server.
 * boot() saves the socket's address, sends the boot broadcast and starts PushService. It then
 * reads the length-prefixed registration the service sends, and sendAlarm writes alarm XML back in
 * the same framing. awaitLogged polls the alarm_log table while running the main looper. The tests
 * then check for a notification or, while an activity is alive, a broadcast. Firebase messages go
 * through FcmMessagingService and are logged only once the double-push preference is set.
 */
package com.belralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.activity.ipc.SettingIPCNetworkActivity;
import com.database.MaDataBase;
import com.google.FcmMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.util.IntentUtil;
import com.util.SharedPreferencesUtil;
import com.util.UuidFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The alarm push: boot, push service and server, and the Firebase messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The two %s take the alarm id and the CID in that order. ZoneName carries the zone name as
	 * hex bytes, which the first test expects back, decoded, in the notification text.
	 */
	private static final String ALARM = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Root><Host><Server><Alarm>"
			+ "<Aid>STR,16|%s</Aid><Cid>STR,4|%s</Cid><Zone>S32,0,999|3</Zone><ZoneName>GBA,32|B4F3C3C5</ZoneName>"
			+ "<Time>STR,19|2026.12.17.08.30.00</Time></Alarm></Server></Host></Root>";

	private final Application m_app = RuntimeEnvironment.getApplication();
	private ServerSocket m_server;
	private Socket m_socket;
	private PushService m_service;

	/**
	 * m_service is set only after boot() has opened m_server, so both exist here; the service is
	 * stopped before its server socket is closed.
	 */
	@After
	public void tearDown() throws Exception {
		if (m_service != null) {
			m_service.onDestroy();
			m_server.close();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The boot broadcast starts the push service; returns the registration the server receives.
	 */
	private String boot() throws Exception {
		// Port 0 lets the system pick a free port, and the backlog of 1 allows only the single
		// connection from the service.
		m_server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// accept() in boot() waits at most 10 s, then throws SocketTimeoutException and fails the
		// test.
		m_server.setSoTimeout(10000);
		// The address and port are saved before the broadcast so the service started by it can
		// connect to this socket.
		SharedPreferencesUtil.savePushIp("127.0.0.1");
		SharedPreferencesUtil.savePushPort(m_server.getLocalPort());
		m_app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent intent = shadowOf(m_app).getNextStartedService();
		assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
		m_service = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1).get();
		m_socket = m_server.accept();
		DataInputStream dis = new DataInputStream(m_socket.getInputStream());
		// The frame is a 4-byte big-endian length followed by that many UTF-8 bytes; readFully
		// blocks until all of them arrive.
		byte[] data = new byte[dis.readInt()];
		dis.readFully(data);
		return new String(data, StandardCharsets.UTF_8);
	}

	private void sendAlarm(String strAid, String strCid) throws Exception {
		byte[] data = String.format(ALARM, strAid, strCid).getBytes(StandardCharsets.UTF_8);
		DataOutputStream dos = new DataOutputStream(m_socket.getOutputStream());
		dos.writeInt(data.length);
		dos.write(data);
		dos.flush();
	}

	/**
	 * Opens a new MaDataBase on each call and gives an empty list while the alarm table does not
	 * exist yet; ordering by id gives the CIDs in insertion order.
	 */
	private List<String> loggedCids() {
		List<String> list = new ArrayList<String>();
		MaDataBase dataBase = new MaDataBase(m_app);
		if (dataBase.isTableExist(MaDataBase.TABLE_ALARM_LOG)) {
			Cursor cursor = dataBase.getReadableDatabase().rawQuery("SELECT cid FROM alarm_log ORDER BY id", null);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
			dataBase.close();
		}
		return list;
	}

	/**
	 * Runs the main Looper until s32Count alarms are logged.
	 */
	private List<String> awaitLogged(int s32Count) throws InterruptedException {
		// The service reads on its own thread, so the loop sleeps 20 ms and then runs whatever it
		// posted to the main looper. It fails after a 10 s deadline.
		long s64End = System.currentTimeMillis() + 10000;
		while (loggedCids().size() < s32Count) {
			assertTrue("alarm not handled in time", System.currentTimeMillis() < s64End);
			Thread.sleep(20);
			idle();
		}
		// The table is queried again, so the result holds every row present now, which may be more
		// than s32Count.
		return loggedCids();
	}

	private Notification onlyNotification() {
		List<Notification> list = shadowOf(m_app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, list.size());
		assertEquals(AppDef.NOTIFICATION_PUSH_CHANNEL_ID, list.get(0).getChannelId());
		return list.get(0);
	}

	/**
	 * commit() writes synchronously, so the flag is already stored when the service or the
	 * Firebase message reads it.
	 */
	private void setDoublePush() {
		m_app.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, 0).edit()
				.putBoolean(SharedPreferencesUtil.KEY_DOUBLE_PUSH, true).commit();
	}

	@Test
	public void bootRegistersAndAnAlarmIsLoggedAndNotified() throws Exception {
		String strRegister = boot();
		// The registration must carry this device's UUID as its Id and 26 as AppNum.
		assertTrue(strRegister.contains("<PushRegister><Id>STR,64|" + new UuidFactory(m_app).getDeviceUuid() + "</Id>"));
		assertTrue(strRegister.contains("<AppNum>S32,0,65535|26</AppNum>"));
		sendAlarm("1", "3401");
		assertEquals("[3401]", awaitLogged(1).toString());
		Notification notification = onlyNotification();
		assertEquals("Armed", notification.extras.getString(Notification.EXTRA_TITLE));
		// The time 2026.12.17.08.30.00 appears reformatted, followed by the decoded zone name and
		// zone 3.
		assertEquals("2026-12-17 08:30:00 Zone 大门(3) system armed",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void withAnActivityAliveTheAlarmIsBroadcast() throws Exception {
		Robolectric.buildActivity(SettingIPCNetworkActivity.class).setup();
		boot();
		sendAlarm("2", "1130");
		awaitLogged(1);
		Intent intent = null;
		for (Intent broadcast : shadowOf(m_app).getBroadcastIntents()) {
			if (IntentUtil.ACTION_PUSH_NAME.equals(broadcast.getAction())) {
				intent = broadcast;
			}
		}
		assertEquals("1130", intent.getStringExtra("ALARM_CID"));
		assertEquals("3", intent.getStringExtra("ALARM_ZONE"));
		assertEquals("大门", intent.getStringExtra("ALARM_ZONE_NAME"));
		assertEquals("2026.12.17.08.30.00", intent.getStringExtra("ALARM_TIME"));
		assertTrue(shadowOf(m_app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	@Test
	public void withDoublePushTheSameAlarmIdIsHandledOnce() throws Exception {
		setDoublePush();
		boot();
		// Alarm id 5 is sent twice and then id 6 once; only two rows are expected, so a repeated
		// id is logged once.
		sendAlarm("5", "3401");
		sendAlarm("5", "3401");
		sendAlarm("6", "1401");
		assertEquals("[3401, 1401]", awaitLogged(2).toString());
	}

	@Test
	public void firebaseMessagesAreHandledOnlyWithDoublePush() {
		// The extras a, c, z, n and t hold the alarm id, CID, zone, zone name and time, as the
		// assertions below show.
		Intent intent = new Intent().putExtra("a", "7").putExtra("c", "1130").putExtra("z", "5")
				.putExtra("n", "Door").putExtra("t", "2026.12.17.09.00.00");
		// The stub service calls onMessageReceived inside onStartCommand, so the log can be read
		// at once without running the looper.
		Robolectric.buildService(FcmMessagingService.class, intent).create().startCommand(0, 1);
		assertTrue(loggedCids().isEmpty());

		setDoublePush();
		Robolectric.buildService(FcmMessagingService.class, intent).create().startCommand(0, 1);
		assertEquals("[1130]", loggedCids().toString());
		Notification notification = onlyNotification();
		assertEquals("1130", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("2026-12-17 09:00:00 Zone Door(5)", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("2026-12-17 09:00:00 Zone Door(5) 1130", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tokensAreSaved() {
		String strToken = m_app.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, 0)
				.getString(SharedPreferencesUtil.KEY_PUSH_TOKEN, null);
		assertEquals("FcmPush.init at start", new UuidFactory(m_app).getDeviceUuid(), strToken);

		// The stub service routes this action's "token" extra to onNewToken.
		Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "tok-1");
		Robolectric.buildService(FcmMessagingService.class, intent).create().startCommand(0, 1);
		assertEquals("tok-1", m_app.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, 0)
				.getString(SharedPreferencesUtil.KEY_PUSH_TOKEN, null));
		// The first broadcast sent afterwards must be the token refresh.
		assertEquals("ACTION_TOKEN_REFRESH", shadowOf(m_app).getBroadcastIntents().get(0).getAction());
	}
}
