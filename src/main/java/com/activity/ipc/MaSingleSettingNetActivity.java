/*
 * Reads a device's network parameters, shows them as editable rows and writes them back. onCreate
 * sends GetNetPara with m_handler as receiver; the parsed reply becomes m_mapLabel, which both
 * fills the rows (in GetNetParaLabel order) and is the map later sent as SetNetPara. Row edits,
 * inline through the adapter callback or through SingleSettingEditParaActivity results, write into
 * both the row and m_mapLabel. Saving sends at once when Dhcp is "BOL|F"; otherwise a reboot
 * warning must be confirmed first. The frame animation runs from each save request until its
 * reply.
 */
package com.activity.ipc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.alarmhost.adapter.AdapterXmlParam;
import com.belralin.R;
import com.ndk.manage.NetManageAll;
import com.tech.custom.CallBackListener;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.ButtonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaSingleSettingNetActivity extends MaBaseActivity {
	private AdapterXmlParam m_adapterSetting;
	private Button m_btnSave;
	private AnimationDrawable m_frameAnim;
	private LinearLayout m_llLoadingFrameAnim;
	private List<StructXmlParam> m_listStructXmlParam;
	/**
	 * Null until the first successful GetNetPara reply, then holds every entry of that reply plus
	 * later edits; save is a no-op while it is null.
	 */
	private HashMap<String, String> m_mapLabel;
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	/**
	 * Set only after rows are built from a reply whose Err result is "00", so clicks before that
	 * are ignored.
	 */
	private boolean m_bIsEdit;
	private String m_strDid;
	private final String TAG = "_" + getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ma_setting_net);
		((TextView) findViewById(R.id.tv_title_public)).setText(getString(R.string.set_net_basic));

		ListView lvSetting = findViewById(R.id.lv_list);
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_menu, m_listener);
		m_btnSave.setText(R.string.all_save);
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_listener);
		m_strDid = getIntent().getStringExtra("IT_DID");

		HashMap<String, String> hashMapOffset = new HashMap<String, String>();
		hashMapOffset.put("Offset", "S32,0,65535|0");
		NetManageAll.getSingleton().ReqSimpleSet(m_handler, m_strDid, "Client", "GetNetPara", hashMapOffset, R.array.GetNetParaLabel);

		m_arrayOption = getResources().getStringArray(R.array.GetNetParaOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetNetParaLabel);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterSetting = new AdapterXmlParam(MaSingleSettingNetActivity.this, m_listStructXmlParam);
		lvSetting.setAdapter(m_adapterSetting);
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (m_bIsEdit) {
					// Type 1: free text item, edited in its own screen
					if (m_listStructXmlParam.get(position).getType() == 1) {
						Intent intent = new Intent();
						intent.putExtra("TITLE", m_listStructXmlParam.get(position).getOptionName());
						intent.putExtra("PARA", m_listStructXmlParam.get(position).getXmlVal());
						intent.setClass(MaSingleSettingNetActivity.this, SingleSettingEditParaActivity.class);
						// Row position doubles as request code so the result can be written back
						// to the same row.
						startActivityForResult(intent, position);
					}
				}
			}
		});

		m_adapterSetting.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nAction, int id, String content) {
				switch (nAction) {
				case 0:
					// Rows exist only after m_mapLabel has been assigned from a reply, so the map
					// is non-null whenever this callback can fire.
					m_mapLabel.put(m_listStructXmlParam.get(id).getLabel(), content);
					m_listStructXmlParam.get(id).setXmlVal(content);
					break;
				default:
					break;
				}
			}
		});

		m_llLoadingFrameAnim = findViewById(R.id.ll_frame_anim);
		ImageView ivFrame = findViewById(R.id.iv_frame);
		// Two frames of 120 ms each, looping until stopLoadingAnim stops it.
		m_frameAnim = new AnimationDrawable();
		m_frameAnim.addFrame(getResources().getDrawable(R.drawable.wb_loading_frame1), 120);
		m_frameAnim.addFrame(getResources().getDrawable(R.drawable.wb_loading_frame2), 120);
		m_frameAnim.setOneShot(false);
		ivFrame.setBackgroundDrawable(m_frameAnim);
		ivFrame.setVisibility(View.VISIBLE);
	}

	View.OnClickListener m_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				Log.d(TAG, "Back");
				NetManageAll.getSingleton().registerHandler(null);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.btn_menu:
				Log.d(TAG, "Save");
				if (null != m_mapLabel) {
					// With DHCP off save directly, otherwise ask first (device reboots)
					if (null != m_mapLabel.get("Dhcp") && m_mapLabel.get("Dhcp").equals("BOL|F")) {
						NetManageAll.getSingleton().ReqSimpleSet(m_handler, m_strDid, "Client", "SetNetPara", m_mapLabel,
								R.array.GetNetParaLabel);
						startLoadingAnim();
					} else {
						// With DHCP on or unknown, the request is sent only from the dialog's
						// confirm button.
						dialogDhcpTips();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4660:
				StructDocument stDoc = (StructDocument) msg.obj;
				// A reply with no last label is dropped without stopping the animation.
				if (stDoc.getLastLabel() == null) {
					return;
				}
				stopLoadingAnim();
				if (stDoc.getLastLabel().equals("GetNetPara")) {
					// The whole parsed reply replaces the map, so Err and any extra entries are
					// also included when it is later sent with SetNetPara.
					m_mapLabel = XmlDevice.parseThird(stDoc.getDocument());
					// The read counts as successful only when the Err field resolves to "00";
					// anything else leaves the rows and edit state as they were.
					if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
						// Clearing first keeps a repeated reply from adding the same rows twice.
						m_listStructXmlParam.clear();
						// Index i pairs each label with the option name at the same index; labels
						// missing or null in the reply are skipped, so if only labels 0, 1 and 3
						// come back, three rows appear and each still gets its matching name.
						for (int i = 0; i < m_arrayLabel.length; i++) {
							if (m_mapLabel.containsKey(m_arrayLabel[i]) && null != m_mapLabel.get(m_arrayLabel[i])) {
								StructXmlParam stXmlParam = new StructXmlParam();
								stXmlParam.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
								stXmlParam.setOptionName(m_arrayOption[i]);
								stXmlParam.setLabel(m_arrayLabel[i]);
								m_listStructXmlParam.add(stXmlParam);
							}
						}
						m_adapterSetting.notifyDataSetChanged();
						m_bIsEdit = true;
						m_btnSave.setVisibility(View.VISIBLE);
					}
				} else if (stDoc.getLastLabel().equals("SetNetPara")) {
					HashMap<String, String> hmResult = XmlDevice.parseThird(stDoc.getDocument());
					if (XmlDevice.getLabelResult(hmResult.get("Err")) != null && XmlDevice.getLabelResult(hmResult.get("Err")).equals("00")) {
						ToastUtil.showToastTips(R.string.all_ctrl_success);
					} else {
						ToastUtil.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	protected void startLoadingAnim() {
		// The guards make extra start or stop calls harmless, so overlapping requests and onStop
		// can call these freely.
		if (m_frameAnim != null && !m_frameAnim.isRunning()) {
			m_frameAnim.start();
			m_llLoadingFrameAnim.setVisibility(View.VISIBLE);
		}
	}

	protected void stopLoadingAnim() {
		if (m_frameAnim != null && m_frameAnim.isRunning()) {
			m_frameAnim.stop();
			m_llLoadingFrameAnim.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String strXmlPara = data.getExtras().getString("PARA");
			m_listStructXmlParam.get(requestCode).setXmlVal(strXmlPara);
			m_mapLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), strXmlPara);
			m_adapterSetting.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStop() {
		// Stops the animation and hides its layout when the screen is no longer visible, even if a
		// reply is still pending.
		stopLoadingAnim();
		super.onStop();
	}

	private void dialogDhcpTips() {
		CustomDialog.Builder builder = new CustomDialog.Builder(MaSingleSettingNetActivity.this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.tips_reboot_after_set));
		// The negative button, labelled as confirm, sends the request; the positive button,
		// labelled cancel, only closes the dialog.
		builder.setNegativeButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				NetManageAll.getSingleton().ReqSimpleSet(m_handler, m_strDid, "Client", "SetNetPara", m_mapLabel, R.array.GetNetParaLabel);
				startLoadingAnim();
			}
		});

		builder.setPositiveButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.create().show();
	}
}
