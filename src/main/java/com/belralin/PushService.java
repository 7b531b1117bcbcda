/*
 * Android service that keeps one native push connection open through PushCore and turns the XML it
 * delivers into alarm log rows, notifications or in-app broadcasts. onStart opens the connection
 * when none is held, or closes and reopens it when a new server IP arrives. startServerConnect
 * takes IP, port and id from the intent, or falls back to the values saved in shared preferences.
 * The native side calls XPCallBack with raw XML, which is parsed and posted to m_handler, so alarm
 * handling runs on the main thread where the service and its handler are created.
 */
package com.belralin;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.database.MaDataBase;
import com.ndk.api.PushCore;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.tech.xml.XmlServer;
import com.util.IntentUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class PushService extends Service {
	private String m_strServerIp;
	private int m_s32ServerPort;
	private String m_strId;

	private StructNetInfo m_stNetInfo;
	/**
	 * Native handle from XPOpenHandle. 0 means no connection is open, and onStart uses that to
	 * choose between opening a connection and reopening it.
	 */
	private long m_s64AlivePush;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(final Intent intent, final int s32StartId) {
		LogUtil.e("onStart");
		MaApplication.setIsRunning(MaApplication.checkMainAppIsRunning());

		// This is the first start, or onDestroy has already reset the handle, so a connection is
		// opened straight away.
		if (0 == m_s64AlivePush) {
			startServerConnect(intent);
		} else {
			// A connection already exists. It is rebuilt only when the intent carries a non-empty
			// IP; otherwise the running connection is kept and the intent is ignored.
			String strIp = intent.getStringExtra("IP");
			if (!TextUtils.isEmpty(strIp)) {
				// The old handle is stopped and closed before a new one is opened, so only one
				// native connection is held at a time.
				PushCore.XPStopRun(m_s64AlivePush);
				PushCore.XPCloseHandle(m_s64AlivePush);
				m_s64AlivePush = 0;
				startServerConnect(intent);
			}
		}
	}

	private void startServerConnect(Intent intent) {
		if (intent != null) {
			m_strServerIp = intent.getStringExtra("IP");
			// Port falls back to AppDef.SERVER_PORT (18034) when the extra is missing.
			m_s32ServerPort = intent.getIntExtra("PORT", AppDef.SERVER_PORT);
			m_strId = intent.getStringExtra("ID");

			// A non-empty IP is saved together with the port and id, so later starts with no
			// extras, or with a null intent, reconnect to the same server.
			if (!TextUtils.isEmpty(m_strServerIp)) {
				SharedPreferencesUtil.savePushIp(m_strServerIp);
				SharedPreferencesUtil.savePushPort(m_s32ServerPort);
				SharedPreferencesUtil.savePushId(m_strId);
			} else {
				m_strServerIp = SharedPreferencesUtil.getPushIp();
				m_s32ServerPort = SharedPreferencesUtil.getPushPort();
				m_strId = SharedPreferencesUtil.getPushId();
			}
		} else {
			m_strServerIp = SharedPreferencesUtil.getPushIp();
			m_s32ServerPort = SharedPreferencesUtil.getPushPort();
			m_strId = SharedPreferencesUtil.getPushId();
		}

		// When neither the intent nor the saved preferences give an IP, nothing is opened and the
		// handle stays 0, so the next onStart tries again.
		if (!TextUtils.isEmpty(m_strServerIp)) {
			m_stNetInfo = new StructNetInfo();
			m_stNetInfo.setDomain(m_strServerIp);
			m_stNetInfo.setPort(m_s32ServerPort);

			// Every later call takes this handle. The callback target, network info and
			// registration data are all set before XPStartRun.
			m_s64AlivePush = PushCore.XPOpenHandle();
			PushCore.XPSetCallBack(m_s64AlivePush, this);
			// If serializing the network info fails, the error is only printed and the connection
			// still starts.
			try {
				ByteArrayOutputStream bos = m_stNetInfo.getByteArrayOutputStream();
				PushCore.XPSetNetInfo(m_s64AlivePush, bos.toByteArray(), bos.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] strMeiData = XmlServer.pushRegister(m_strId);
			PushCore.XPSetMeiInfo(m_s64AlivePush, strMeiData, strMeiData.length);
			PushCore.XPStartRun(m_s64AlivePush);
		} else {
			LogUtil.d("m_strIp == null");
		}
	}

	/**
	 * Parses the pushed XML, reads its host label with XmlDevice.getHostThirdLabel and wraps the
	 * label and document in a StructDocument. On any parse error the exception is printed and the
	 * message is dropped.
	 */
	public void XPCallBack(byte[] data) {

		LogUtil.e("美安推送");
		LogUtil.d("XPCallBack data = " + new String(data));

		try {

			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			Message msg = new Message();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not expand entity references from pushed data
			factory.setExpandEntityReferences(false);
			Document document = factory.newDocumentBuilder().parse(inputStream);
			String hostLabel = XmlDevice.getHostThirdLabel(document);
			StructDocument mStructDocument = new StructDocument();
			mStructDocument.setLastLabel(hostLabel);
			mStructDocument.setDocument(document);
			// parsed push document
			msg.what = 4660;
			msg.obj = mStructDocument;
			// Posting to m_handler moves the database and notification work off the thread that
			// invoked the callback.
			m_handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d("XPCallback finish");
	}

	@Override
	public void onDestroy() {
		// After this the handle is 0, so a later onStart opens a fresh connection.
		PushCore.XPStopRun(m_s64AlivePush);
		PushCore.XPCloseHandle(m_s64AlivePush);
		m_s64AlivePush = 0;
		super.onDestroy();
	}

	/**
	 * Handles message 4660. Only documents labelled "Alarm" are processed; any other label passes
	 * through without effect. The handler always returns false.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 4660: {
					StructDocument structDocument = (StructDocument) msg.obj;
					String lastLabel = structDocument.getLastLabel();
					if (!TextUtils.isEmpty(lastLabel)) {
						if (lastLabel.equals("Alarm")) {
							Document doc = structDocument.getDocument();
							HashMap<String, String> mapThird = XmlDevice.parseThird(doc);
							String strAid = null;
							String strCid = null;
							String strZone = null;
							String strZoneName = null;
							String strTime = null;

							MaDataBase mDataBase = new MaDataBase(PushService.this);

							// With double push on, an alarm needs a non-empty Aid that
							// MaDataBase.isInsertAlarmId accepts. FcmMessagingService runs the
							// same check on its "a" field. Failing the check breaks out of the
							// switch, so nothing is logged or shown.
							if (SharedPreferencesUtil.isDoublePush()) {
								if (mapThird.containsKey("Aid")) {
									strAid = mapThird.get("Aid");
									strAid = XmlDevice.getLabelResult(strAid);
								}

								if (TextUtils.isEmpty(strAid) || !mDataBase.isInsertAlarmId(strAid)) {
									break;
								}
							}

							if (mapThird.containsKey("Cid")) {
								strCid = mapThird.get("Cid");
								strCid = XmlDevice.getLabelResult(strCid);
							}
							if (mapThird.containsKey("Zone")) {
								strZone = mapThird.get("Zone");
								strZone = XmlDevice.getLabelResult(strZone);
							}
							// Unlike the other fields, ZoneName is not passed through
							// getLabelResult.
							if (mapThird.containsKey("ZoneName")) {
								strZoneName = mapThird.get("ZoneName");
								if (!TextUtils.isEmpty(strZoneName)) {

									// The value must split on '|' into exactly two parts. For
									// example "UTF,8|<hex>" gives codingName "UTF", and the hex
									// part is decoded as UTF-8. "GBA" decodes as GB2312, and any
									// other coding keeps the hex text unchanged. "a|" or "a|b|c"
									// become "".
									String[] strZoneNames = strZoneName.split("\\|");
									if (strZoneNames.length == 2) {
										String codingName = strZoneNames[0].split(",")[0];
										strZoneName = strZoneNames[1];
										if (codingName != null && codingName.equals("GBA")) {
											strZoneName = StringUtil.HexStringToFormatCode(strZoneName, "GB2312");
										} else if (codingName != null && codingName.equals("UTF")) {
											strZoneName = StringUtil.HexStringToFormatCode(strZoneName, "UTF-8");
										}
									} else {
										strZoneName = "";
									}

								}
							}
							if (mapThird.containsKey("Time")) {
								strTime = mapThird.get("Time");
								strTime = XmlDevice.getLabelResult(strTime);
							}

							// The alarm log table is created on first use, before any insert.
							if (!mDataBase.isTableExist(MaDataBase.TABLE_ALARM_LOG)) {
								mDataBase.createTableAlarmLog();
							}
							// A row is stored only when both Cid and Time are present. Zone and
							// zone name may still be null.
							if (!TextUtils.isEmpty(strCid) && !TextUtils.isEmpty(strTime)) {
								mDataBase.insertAlarmLogsData(strCid, strTime, strZone, strZoneName);
							}

							// When isDestroyMainActivity is true, the alarm is shown as a system
							// notification. Otherwise ACTION_PUSH_NAME is broadcast for the
							// running UI.
							if (PushUtil.isDestroyMainActivity()) {
								// Only 4-character Cid codes are shown. Other codes are logged but
								// produce no notification.
								if (strCid != null && strCid.length() == 4) {
									strTime = StringUtil.formatDateTime(strTime);
									// zone stays -1 when Zone is missing or not a number.
									// Integer.parseInt throws NumberFormatException for null as
									// well.
									int zone = -1;
									try {
										zone = Integer.parseInt(strZone);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									// These three codes get a status notification built as time,
									// zone label and state. For example, Cid 1401 with zone 3 and
									// no name gives "<time> <alarm_zone>3 <all_system_disarm>".
									// Every other 4-character code goes to the alarm notification
									// and the popup.
									if (strCid.equals("3441") || strCid.equals("1401") || strCid.equals("3401")) {
										String strTitle = "";
										String strContent = "";
										StringBuilder stringBuilder = new StringBuilder();
										StringBuilder strZoneNameNew = new StringBuilder();
										strZoneNameNew.append(getString(R.string.alarm_zone));
										if (TextUtils.isEmpty(strZoneName)) {
											strZoneNameNew.append(zone);
										} else {
											strZoneNameNew.append(strZoneName).append("(").append(zone).append(")");
										}
										stringBuilder.append(strTime).append(" ").append(strZoneNameNew).append(" ");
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
								// The broadcast carries the raw strTime, because formatDateTime
								// runs only in the other branch.
								Intent intent = new Intent(IntentUtil.ACTION_PUSH_NAME);
								intent.putExtra("ALARM_CID", strCid);
								intent.putExtra("ALARM_ZONE", strZone);
								intent.putExtra("ALARM_ZONE_NAME", strZoneName);
								intent.putExtra("ALARM_TIME", strTime);
								sendBroadcast(intent);
							}
						}
					}
				}
				break;
				default:
					LogUtil.e("CMD = " + msg.what);
					break;
			}
			return false;
		}
	});

}
