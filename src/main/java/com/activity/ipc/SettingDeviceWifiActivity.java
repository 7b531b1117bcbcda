/*
 * Shows and edits a device's WiFi client settings. On create it sends a GetWiFiPara request
 * through the NetManageAll singleton, and m_handler turns the reply into rows of
 * m_listStructXmlParam, which AdapterXmlParam displays. Row taps and adapter callbacks open editor
 * activities, and onActivityResult writes their results into the row, into m_mapLabel (the latest
 * parsed values) and into m_mapLabelSave (the values to send). Save fills gaps in m_mapLabelSave
 * from m_mapLabel and sends SetWiFiPara with the same label list. While a request is pending,
 * changeState swaps the save button for the loading animation.
 */
package com.activity.ipc;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.alarmhost.SettingEditParaActivity;
import com.alarmhost.adapter.AdapterXmlParam;
import com.belralin.R;
import com.ndk.manage.NetManageAll;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingDeviceWifiActivity extends MaBaseActivity {
	private final String TAG = "_" + getClass().getSimpleName();

	/**
	 * Request code for the WiFi list picker; every other editor uses the tapped row position as
	 * its request code, so onActivityResult tells them apart by this value.
	 */
	private final static int ACT_SELECT_WIFI = 99;

	private ListView m_lvSettingCenter;
	private AdapterXmlParam m_adapterSetting;
	/**
	 * Rows in m_arrayLabel order, keeping only labels present in the reply, so a row position is
	 * not a label index once labels are skipped.
	 */
	private List<StructXmlParam> m_listStructXmlParam;
	/**
	 * Values parsed from the last Get reply, keyed by label, and updated by edits; null until the
	 * first reply, which the save button checks.
	 */
	private HashMap<String, String> m_mapLabel;
	/**
	 * Values to send on save, keyed by label; an edited row stores its PARA_SAVE form here when
	 * the editor returns one.
	 */
	private HashMap<String, String> m_mapLabelSave = new HashMap<String, String>();
	private Button m_btnSave;
	private Context m_context;
	/**
	 * Set only after a successful Get reply; until then row taps are ignored.
	 */
	private boolean m_bIsEdit = false;
	/**
	 * m_arrayOption[i] is the display name for m_arrayLabel[i]; both arrays must match in order
	 * and length because the loops index them with the same i.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	private WifiManager m_WifiManager;
	private List<ScanResult> m_localList;
	/**
	 * SSIDs from the last scan read in onResume; stays null, or keeps the previous scan, when the
	 * scan list is empty.
	 */
	private String[] m_ssidArray;
	private ImageView m_ivLoadingView;
	private AnimationDrawable m_animLoad;

	private List<String> m_arrayDisplayDhcpLabel;

	private HashMap<String, String> m_editMapLabel = new HashMap<String, String>();

	private String m_strDid;

	/**
	 * Second- and third-level XML labels; the handler compares the reply's last label with the Get
	 * and Set names to tell replies apart.
	 */
	private static String m_strSecondLabel = "Client";
	private static String m_strThirdLabelGet = "GetWiFiPara";
	private static String m_strThirdLabelSet = "SetWiFiPara";

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 4660: // XML result returned by the device
				// Ends the loading state first, so it also ends when the null check below drops
				// the reply.
				changeState(0);
				StructDocument structDocument = (StructDocument) msg.obj;
				
                if (structDocument.getLastLabel() == null) {
					return false;
				}

				if (structDocument.getLastLabel().equals(m_strThirdLabelGet)) {
					m_mapLabel = XmlDevice.parseThird(structDocument
							.getDocument());
					// Only an Err result of "00" rebuilds the rows; any other result leaves the
					// old rows and m_bIsEdit as they were, though the save button is still shown
					// below.
					if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
							&& XmlDevice.getLabelResult(m_mapLabel.get("Err"))
									.equals("00")) {
						m_listStructXmlParam.clear();
						m_mapLabelSave.clear();

						// The save map is replaced with the result of XmlDevice.trimXmlData on the
						// fresh reply, so any unsaved edits are discarded on each Get reply.
						m_mapLabelSave = XmlDevice.trimXmlData(m_mapLabel,
								m_arrayLabel);
						// With a Dhcp label the rows come from displaySpecialItem; without it,
						// each label present with a non-null value becomes a row here.
						if (m_mapLabel.containsKey("Dhcp")) {
							if (m_mapLabel.get("Dhcp")
									.equals("BOL|T")) {
								displaySpecialItem(false);
							} else {
								displaySpecialItem(true);
							}
						} else {

							for (int i = 0; i < m_arrayLabel.length; i++) {
								if (m_mapLabel.containsKey(m_arrayLabel[i])
										&& m_mapLabel.get(m_arrayLabel[i]) != null) {

									StructXmlParam structXmlParam = new StructXmlParam();
									structXmlParam
											.setXmlVal(m_mapLabel
													.get(m_arrayLabel[i]));
									structXmlParam.setOptionName(m_arrayOption[i]);
									structXmlParam.setLabel(m_arrayLabel[i]);
									
									// Type 31 marks the SSID row, which a tap opens in the text
									// editor.
									if(m_arrayLabel[i].equals("Ssid")){
										structXmlParam.setType(31);
									}
									

									m_listStructXmlParam.add(structXmlParam);
								}
							}
						}
						m_adapterSetting.notifyDataSetChanged();
						m_bIsEdit = true;
					}
					m_btnSave.setVisibility(View.VISIBLE);
				} else if (structDocument.getLastLabel().equals(
						m_strThirdLabelSet)) {
					// A Set reply only shows a toast; the rows keep their edited values.
					XmlDevice.showXmlResultToastTips(structDocument);
				}
				break;
			case 12287: // network timeout
				// A timeout also ends the loading state, so save becomes available again.
				changeState(0);
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;

			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		m_context = this;

		// Device id sent with every request and passed to the WiFi list picker.
		m_strDid = getIntent().getStringExtra("IT_DID");

		setContentView(R.layout.activity_module_list_para);

		((TextView) this.findViewById(R.id.tv_title_public))
				.setText(getString(R.string.setting_wifi));

		changeToSave();

		m_ivLoadingView = findViewById(R.id.loading_icon);
		m_ivLoadingView
				.setBackgroundResource(R.drawable.loading_anim);
		m_animLoad = (AnimationDrawable) m_ivLoadingView
				.getBackground();

		m_arrayOption = getResources().getStringArray(R.array.GetWifiParaOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetWiFiParamLabel);
		m_mapLabelSave.clear();

		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		m_lvSettingCenter = findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_listStructXmlParam);
		m_lvSettingCenter.setAdapter(m_adapterSetting);
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int s32Position, long id) {
				// Types 1 and 31 open the text editor and type 30 opens the enumeration picker;
				// the row position is the request code, so the result is written back to that row.
				if (m_bIsEdit) {
					if (m_listStructXmlParam.get(s32Position).getType() == 1
							|| m_listStructXmlParam.get(s32Position).getType() == 31) {
						Intent intent = new Intent();
						
						intent.putExtra("TITLE", m_listStructXmlParam
								.get(s32Position).getOptionName());
						intent.putExtra("PARA", m_listStructXmlParam
								.get(s32Position).getXmlVal());
						intent.setClass(m_context, SettingEditParaActivity.class);
						
						// Compares display names rather than labels, so it relies on
						// m_arrayOption[0] being a name that no other row shares.
						if (intent.getStringExtra("TITLE").equals(
								m_arrayOption[0])) {
							//点击"SSID"时进入
							intent.putExtra("strEditParaUsingScene",
									"AutoShowCurrentWiFiSSID");
						}
						
						
						startActivityForResult(intent, s32Position);
					} else if (m_listStructXmlParam.get(s32Position).getType() == 30) {
						Intent intent = new Intent();
						intent.putExtra("POSITION", s32Position);
						intent.putExtra("TITLE", m_listStructXmlParam
								.get(s32Position).getOptionName());
						intent.putExtra("PARA", m_listStructXmlParam
								.get(s32Position).getXmlVal());
						intent.setClass(m_context, SimpleEnuActivity.class);
						startActivityForResult(intent, s32Position);
					}
				}
			}
		});

		m_adapterSetting
				.setCallBackListener(new CallBackListener() {

					@Override
					public void onVideoCallBack(int s32Cmd, int s32Position,
							String strValue) {
						switch (s32Cmd) {
						// Writes the new value into both maps, then rebuilds the rows: "BOL|T"
						// keeps only Ssid, Pwd, AuthMode and Dhcp, and any other value shows every
						// label present. The check runs whichever row sent the value.
						case 0:
							if (strValue != null) {
								m_mapLabel.put(m_listStructXmlParam.get(
										s32Position).getLabel(), strValue);
								m_mapLabelSave.put(m_listStructXmlParam.get(
										s32Position).getLabel(), strValue);

								if (strValue.equals("BOL|T")) {
									displaySpecialItem(false);
								} else {
									displaySpecialItem(true);
								}
							}
							break;
						// Acts only on row 0 and opens the WiFi list with the current value and
						// the device id; the choice returns under ACT_SELECT_WIFI.
						case 4:
							if (s32Position == 0) {
								Intent intent = new Intent();
								intent.putExtra("PARA", m_listStructXmlParam
										.get(s32Position).getXmlVal());
								intent.putExtra("IT_DID", m_strDid);
								intent.setClass(m_context,
										MaGetWifiListActivity.class);
								startActivityForResult(intent, ACT_SELECT_WIFI);
							}
							break;
						}

					}
				});

		m_btnSave = findViewById(R.id.btn_menu);
		m_btnSave.setText(R.string.all_save);
		// Hidden until a reply reaches the handler; the null check in the click handler covers the
		// case where m_mapLabel is still unset.
		m_btnSave.setVisibility(View.INVISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_mapLabel != null) {
					// Labels without a save value take theirs from m_mapLabel before the Set request
					// is built; the save values of edited rows stay.
					for (int i = 0; i < m_arrayLabel.length; i++) {

						if (!m_mapLabelSave.containsKey(m_arrayLabel[i])) { // 之前无数据，用解析出来的数据替换
							m_mapLabelSave.put(m_arrayLabel[i],
									m_mapLabel.get(m_arrayLabel[i]));
						}

					}
					// The label array fixes which keys are sent; changeState(1) then hides save
					// until the reply or a timeout reaches the handler.
					NetManageAll.getSingleton().ReqSimpleSet2(m_handler,
							m_strDid, m_strSecondLabel, m_strThirdLabelSet,
							m_mapLabelSave, m_arrayLabel);

					changeState(1);
					
				}
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NetManageAll.getSingleton().registerHandler(null);
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out); // 动画切换
			}
		});

		m_editMapLabel.clear();
		// Sends the Get request at startup with an empty map and the label array resource; the
		// reply reaches m_handler as message 4660, or 12287 on timeout.
		NetManageAll.getSingleton().ReqSimpleSet(m_handler,
				m_strDid, m_strSecondLabel, m_strThirdLabelGet,
				m_editMapLabel, R.array.GetWiFiParamLabel);

		changeState(1);

		m_WifiManager = (WifiManager) this
				.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("onResume()");

		// Reads the system's last WiFi scan on each resume; with 3 results, m_ssidArray becomes a
		// 3-element array of their SSIDs in scan order.
		m_localList = m_WifiManager.getScanResults();
		int wifiListSize = m_localList.size();
		if(wifiListSize>0){
			m_ssidArray = new String[wifiListSize];
			for (int i = 0; i < wifiListSize; i++) {
				ScanResult scanResult = m_localList.get(i);
				m_ssidArray[i] = scanResult.SSID;
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "onActivityResult = " + requestCode);

		// A cancelled editor changes nothing. PARA is the value shown in the row; PARA_SAVE, when
		// present, is the form stored for sending.
		if (resultCode == RESULT_OK) {
			String strPara = data.getExtras().getString("PARA");
			String strParaSave = data.getExtras().getString("PARA_SAVE");
			Log.d(TAG, "strPara = " + strPara);
			// The picker result always goes to row 0, which is set back to type 31, and an
			// AUTH_MODE extra goes to whichever row sits at index 2, in both maps.
			if (requestCode == ACT_SELECT_WIFI) {
				m_listStructXmlParam.get(0).setXmlVal(strPara);
				m_mapLabel.put(m_listStructXmlParam.get(0).getLabel(), strPara);
				m_listStructXmlParam.get(0).setType(31);

				if (strParaSave != null) {
					m_mapLabelSave.put(m_listStructXmlParam.get(0).getLabel(),
							strParaSave);
				}
				String strAuthMode = data.getExtras().getString("AUTH_MODE");
				if (strAuthMode != null) {
					m_mapLabelSave.put(m_listStructXmlParam.get(2).getLabel(),
							strAuthMode);
					m_mapLabel.put(m_listStructXmlParam.get(2).getLabel(), strAuthMode);
					m_listStructXmlParam.get(2).setXmlVal(strAuthMode);
				}
			} else {
				// Any other code is the tapped row's position; without PARA_SAVE the shown value
				// is also the saved one, so PARA "abc" alone stores "abc" in both maps.
				m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
				m_mapLabel.put(m_listStructXmlParam.get(requestCode).getLabel(),
						strPara);
				if (strParaSave != null) {
					m_mapLabelSave.put(m_listStructXmlParam.get(requestCode)
							.getLabel(), strParaSave);
				} else {
					m_mapLabelSave.put(m_listStructXmlParam.get(requestCode)
							.getLabel(), strPara);
				}
			}
			m_adapterSetting.notifyDataSetChanged();
		}
	}

	/**
	 * State 0 ends a request (stops the animation, hides the spinner, shows save) and state 1
	 * starts one the reverse way; other values do nothing.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case 0:
			m_animLoad.stop();
			m_ivLoadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_btnSave.setVisibility(View.INVISIBLE);
			m_ivLoadingView.setVisibility(View.VISIBLE);
			m_animLoad.start();
			break;
		}

	}

	/**
	 * Rebuilds the rows from m_mapLabel in m_arrayLabel order: false keeps only the Ssid, Pwd,
	 * AuthMode and Dhcp rows, and true keeps every label with a non-null value. Nothing changes
	 * when the map is null or its Err result is not "00".
	 */
	private void displaySpecialItem(boolean bVisibleSpecialItem) {
		if (m_mapLabel == null) {
			return;

		}
		if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
				&& XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
			m_listStructXmlParam.clear();
			for (int i = 0; i < m_arrayLabel.length; i++) {
				if (m_mapLabel.containsKey(m_arrayLabel[i])
						&& m_mapLabel.get(m_arrayLabel[i]) != null) {
					StructXmlParam structXmlParam = new StructXmlParam();
					if (bVisibleSpecialItem == true
							|| m_arrayLabel[i].equals("Ssid")
							|| m_arrayLabel[i].equals("Pwd")
							|| m_arrayLabel[i].equals("AuthMode")
							|| m_arrayLabel[i].equals("Dhcp")) {
					
						structXmlParam
								.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
						// Using label index i for the option name keeps names matched to labels
						// even though skipped labels shift row positions.
						structXmlParam.setOptionName(m_arrayOption[i]);
						structXmlParam.setLabel(m_arrayLabel[i]);
						if(m_arrayLabel[i].equals("Ssid")){
							structXmlParam.setType(31);
						}

						m_listStructXmlParam.add(structXmlParam);
					}
				}
			}
			m_adapterSetting.notifyDataSetChanged();
		} else {// 没数据显示
			return;
		}
	}
}
