/*
 * Lets the user read and change a device's clock settings. On create it requests the
 * "Client"/"GetTime" document for the device id passed as IT_DID and shows a loading animation.
 * The handler then fills the list of editable rows from the reply. Edits made in dialogs, picker
 * activities and adapter callbacks are written into both the row list and m_mapLabel, and Save
 * sends that map back with "SetTime". Editing stays disabled until the first successful read, and
 * the date picker opens the time picker through onDateSet before onTimeSet writes the result.
 */
package com.activity.ipc;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.MaBaseFragmentActivity;
import com.alarmhost.SettingEditParaActivity;
import com.alarmhost.SettingSimpleListActivity;
import com.alarmhost.adapter.AdapterXmlParam;
import com.belralin.R;
import com.ndk.manage.NetManageAll;
import com.tech.custom.CallBackListener;
import com.tech.custom.DateTimePicker.date.DatePickerDialog;
import com.tech.custom.DateTimePicker.time.RadialPickerLayout;
import com.tech.custom.DateTimePicker.time.TimePickerDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MaIPCSetTimeActivity  extends MaBaseFragmentActivity
implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{
	
	public static final String TIMEPICKER_TAG 	= "timepicker";
	public static final String DATEPICKER_TAG 	= "datepicker";
	
	private Button							m_btnSave;
	private ImageView						m_loadingView;
	private AnimationDrawable				m_loadAnim;
	private ListView 						m_lvSettingTimeServer; 
	private AdapterXmlParam					m_adapterSetting;
	private List<StructXmlParam> 			m_listXmlParam;
	private String[]						m_selectors;
	private String	m_strDid;
	private String m_selectDate;
	private int m_s32TimePosition;
	private static String secondLabel = "Client";
	private static String thirdLabelGet = "GetTime";
	private static String thirdLabelSet = "SetTime";
	private boolean							m_bIsEdit = false;
	private HashMap<String, String>			m_mapLabel; 
	private String[] 						m_arrayOption;
	private String[] 						m_arrayLabel; 
	/**
	 * Receives the replies to ReqSimpleSet requests. Every reply first ends the busy state, then
	 * is dispatched on the document's last label: a GetTime reply fills the list, and a SetTime
	 * reply only shows a success or failure toast.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
			// After the back button sets this flag, late replies are dropped so no views of a
			// finishing screen are touched.
			if (m_bIsActivityFinished) {
				return false;
			}
			MaIPCSetTimeActivity.this.changeState(0);
			StructDocument stDocument = (StructDocument) msg.obj;
			if (stDocument.getLastLabel() == null) {
				return false;
			}
			if (stDocument.getLastLabel().equals(thirdLabelGet)) {
				m_mapLabel = XmlDevice.parseThird(stDocument.getDocument());
				// A reply is applied only when its Err result is "00" and no reply has been
				// applied yet. m_bIsEdit is then set to true, so a later read cannot overwrite
				// values the user is editing.
				if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
						&& XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00") && !m_bIsEdit) {
					// When the reply carries "En", the list holds just the Type and Time rows, and
					// Type is shown only when En is "BOL|T". Otherwise, each label in
					// GetTimeSettingLabel that the reply contains becomes a row named by the
					// option at the same index.
					if (m_mapLabel.containsKey("En") && m_mapLabel.get("En") != null){
						if (m_mapLabel.get("En").equals("BOL|T")){
							displaySpecialItem(true);
						} else {
							displaySpecialItem(false);
						}
					} else {
						m_listXmlParam.clear();
						for (int i = 0; i < m_arrayLabel.length; i++) {
							if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel.get(m_arrayLabel[i]) != null) {
								StructXmlParam stXmlParam = new StructXmlParam();
								stXmlParam.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
								stXmlParam.setOptionName(m_arrayOption[i]);
								stXmlParam.setLabel(m_arrayLabel[i]);
								m_listXmlParam.add(stXmlParam);
							}
						}
					}
					m_adapterSetting.notifyDataSetChanged();
					m_bIsEdit = true;
				}
				return false;
			} else if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals(thirdLabelSet)) {
				// The SetTime reply is judged by parseSetIsSuccess against the same second and
				// third labels used in the request.
				if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet)) {
					ToastUtil.showToastTips(R.string.all_ctrl_success);
				} else {
					ToastUtil.showToastTips(R.string.all_ctrl_fail);
				}
				return false;
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.setting_time));
		m_loadingView = findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		
		m_arrayOption = getResources().getStringArray(R.array.GetTimeOptionNew);
		m_arrayLabel = getResources().getStringArray(R.array.GetTimeSettingLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_lvSettingTimeServer = findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
		m_lvSettingTimeServer.setAdapter(m_adapterSetting);
		m_lvSettingTimeServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks do nothing until a read has succeeded. The row type picks the editor: 1
				// opens free text, 3 opens a list of the GMT selectors, and 15 opens the date
				// picker.
				if (m_bIsEdit) {
					if(m_listXmlParam.get(position).getType() == 1) {
						Intent it = new Intent();
						it.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
						it.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
						it.setClass(MaIPCSetTimeActivity.this, SettingEditParaActivity.class); 
						// The row position is used as the request code, so onActivityResult can
						// write the returned value back to the same row.
						startActivityForResult(it, position);
					} else if (m_listXmlParam.get(position).getType() == 3) {
						Intent it = new Intent();
						it.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
						it.putExtra("STRING_LIST", m_selectors);
						it.putExtra("SEL_ITEM_POS", m_listXmlParam.get(position).getSelPosition());
						it.setClass(MaIPCSetTimeActivity.this, SettingSimpleListActivity.class); 
						startActivityForResult(it, position); 
					} else if (m_listXmlParam.get(position).getType() == 15) {
						// Pick the date first; the time picker is opened from onDateSet
						m_s32TimePosition = position;
						m_datePickerDialog.setVibrate(false);
						m_datePickerDialog.setYearRange(2000, 2099);
						m_datePickerDialog.setCloseOnSingleTapDay(false);
						m_datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
					}
				}
			}
		});
		// When the adapter reports a value change (nWhat 0), the value is stored under that row's
		// label. The list is then rebuilt with the Type row shown only when the new value is
		// "BOL|T".
		m_adapterSetting.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int position, String strVal) {
				if (nWhat == 0) {
					if (strVal != null) {
						m_mapLabel.put(m_listXmlParam.get(position).getLabel(), strVal);
						displaySpecialItem(strVal.equals("BOL|T"));
					}
				}
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bIsActivityFinished = true;
				MaIPCSetTimeActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		m_btnSave = findViewById(R.id.btn_right);
		// Save stays hidden while a request is pending. changeState(0) reveals it when a reply
		// arrives.
		m_btnSave.setVisibility(View.INVISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// m_mapLabel is still null until a GetTime reply has been parsed, so Save does
				// nothing before then.
				if (m_mapLabel != null) {
					NetManageAll.getSingleton().ReqSimpleSet(m_handler,
							m_strDid , secondLabel, thirdLabelSet, m_mapLabel, R.array.GetIPCTimeLabel);
					changeState(1);
					MaApplication.setIsSetPara(true);
				}
			}
		});
		
		
		m_strDid = getIntent().getStringExtra("IT_DID");
		m_selectors = getResources().getStringArray(R.array.IPCTimeGMT);
		NetManageAll.getSingleton().ReqSimpleSet(m_handler,
				m_strDid , secondLabel, thirdLabelGet, null, R.array.GetIPCTimeLabel);
		changeState(1);
		m_bIsEdit = false;
		
		Calendar calendar = Calendar.getInstance();
		// Both pickers start at the current local date and time. They are shown only after a read
		// succeeds, which is after this point.
		m_datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
		m_timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), 
				calendar.get(Calendar.MINUTE), false, false);
	}
	private DatePickerDialog m_datePickerDialog;
	private TimePickerDialog m_timePickerDialog;
	
	// Rebuilds the list from the "Type" and "Time" labels; "Type" is shown only when auto mode is on
	private void displaySpecialItem(boolean bDisplayAuto) {
		// Like the handler, this acts only on a map whose Err result is "00". A failed read leaves
		// the list unchanged.
		if (m_mapLabel != null && XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
				&& XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
			m_listXmlParam.clear();
			// The position in this array also selects the option name, so the first two entries of
			// GetTimeOptionNew label the Type and Time rows.
			String[] mArray = {
					"Type",
					"Time",
			};
			for (int i = 0; i < mArray.length; i++) {
				if (m_mapLabel.containsKey(mArray[i]) && m_mapLabel.get(mArray[i]) != null) {
					StructXmlParam stXmlParam = new StructXmlParam();
						// When auto mode is off, the Type row is skipped but Time is still added.
						if (!bDisplayAuto && (mArray[i].equals("Name") || mArray[i].equals("Type"))) {
							continue;
						}
						stXmlParam.setXmlVal(m_mapLabel.get(mArray[i]));
						stXmlParam.setOptionName(m_arrayOption[i]);
						stXmlParam.setLabel(mArray[i]);
						if (mArray[i].equals("Type")) {
							// Only the Type row gets the GMT selector names for its chooser.
							stXmlParam.setSelectorNames(m_selectors);
						}
					m_listXmlParam.add(stXmlParam);
				}
			}
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Any result other than RESULT_OK, such as a cancel, leaves the row and the map unchanged.
		// On success, PARA goes into the row at requestCode and into the map under that row's
		// label.
		if (resultCode == RESULT_OK ) {
			Bundle bundle = data.getExtras();
			String strPara = bundle.getString("PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	/**
	 * 0 marks the idle state: the spinner is stopped and Save is shown. 1 marks the busy state
	 * while waiting for a reply: Save is hidden and the spinner runs.
	 */
	private void changeState(int iNum) {
		switch (iNum) {
		case 0:
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		default:
			break;
		}
	}
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		String strFinalTime;
		// The chosen date prefix is followed by zero-padded hour and minute and a fixed ".00". For
		// example, 9:07 appends "09.07.00".
		strFinalTime = String.format(m_selectDate + "%02d.%02d.00", hourOfDay, minute);
		// The stored value has the form prefix|time. Only the part before the first "|" is kept
		// and the time part is replaced. For example, "A|old" becomes "A|" plus the new date and
		// time.
		String[] data = m_listXmlParam.get(m_s32TimePosition).getXmlVal().split("\\|");
		if (data.length < 1) {
			return;
		}
		if (m_mapLabel == null) {
			return;
		}
		// Keep the type prefix of the value and replace the time part
		m_listXmlParam.get(m_s32TimePosition).setXmlVal(data[0] + "|" + strFinalTime);
		// The value is always stored under "Time", whatever label the clicked row has.
		m_mapLabel.put("Time", data[0] + "|" + strFinalTime);
		m_adapterSetting.notifyDataSetChanged();
	}
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// The picker month is zero-based, hence the +1. The result is a four-digit year, a
		// two-digit month and a two-digit day, each followed by a dot, ready for onTimeSet to
		// append the time.
		m_selectDate = String.format("%04d.%02d.%02d.", year, month + 1, day);
		m_timePickerDialog.setVibrate(false);
		m_timePickerDialog.setCloseOnSingleTapMinute(false);
		m_timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
	}
}
