/*
 * Shows a camera's video settings (motion-detect switch and mirror) as rows read from the device,
 * lets the user edit them, and writes them back. onCreate builds the list and adapter, sends a
 * GetCameraPara request through NetManageAll with m_handler as receiver, and shows the loading
 * animation. m_handler turns the MdSwitch and Mirror values of the reply into rows, copies them
 * into m_hmSetLabel and only then allows editing. Edits, whether from the adapter callback or from
 * a SimpleListActivity result, update both the row and m_hmSetLabel, and the save button sends
 * that map as SetCameraPara with Pos set to 0.
 */
package com.activity.ipc;

import android.content.Context;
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

import com.activity.MaBaseActivity;
import com.alarmhost.SimpleListActivity;
import com.alarmhost.adapter.AdapterXmlParam;
import com.belralin.R;
import com.ndk.manage.NetManageAll;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.ButtonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaSettingIpcCameraVdaXmlActivity extends MaBaseActivity {

	private ListView m_lvSetting;
	private AdapterXmlParam m_adapterXmlParam;
	private Button m_btnSave;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Context m_context;
	/**
	 * Label-to-value map that the save button sends; filled from the GetCameraPara reply and then
	 * overwritten by each edit.
	 */
	private HashMap<String, String> m_hmSetLabel;
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	private String[] m_arrayMirrorTypeName;
	private List<StructXmlParam> m_listStructXmlParam;
	/**
	 * Stays false until a successful GetCameraPara reply is parsed, so row clicks do nothing while
	 * the list is still loading or after a failed read.
	 */
	private boolean m_bIsEdit;
	private String m_strDid;
	private String m_strDevId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_module_list_para);
		((TextView) findViewById(R.id.tv_title_public)).setText(getString(R.string.all_camera_func_video_setting));
		m_context = MaSettingIpcCameraVdaXmlActivity.this;
		m_strDid = getIntent().getStringExtra("IT_DID");
		m_lvSetting = findViewById(R.id.lv_setting_system);
		m_ivLoading = findViewById(R.id.loading_icon);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_menu, m_onClickListener);
		m_btnSave.setText(R.string.all_save);
		m_hmSetLabel = new HashMap<String, String>();

		m_arrayOption = m_context.getResources().getStringArray(R.array.GetCameraParaOption);
		m_arrayLabel = m_context.getResources().getStringArray(R.array.GetCameraParaLabel);
		m_arrayMirrorTypeName = m_context.getResources().getStringArray(R.array.GetIpcScreenOption);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(MaSettingIpcCameraVdaXmlActivity.this, m_listStructXmlParam);
		m_lvSetting.setAdapter(m_adapterXmlParam);
		m_lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!m_bIsEdit) {
					return;
				}
				// Type 3: item chosen from a list of options
				if (m_listStructXmlParam.get(position).getType() == 3) {
					Intent intent = new Intent(MaSettingIpcCameraVdaXmlActivity.this, SimpleListActivity.class);
					// The row position is also used as the request code, so onActivityResult can
					// find the edited row again from requestCode alone.
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE", m_listStructXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
					intent.putExtra("PARA", m_listStructXmlParam.get(position).getXmlVal());
					startActivityForResult(intent, position);
				}
			}
		});

		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nAction, int id, String content) {
				if (nAction == 0) {
					// Action 0 is the adapter reporting a changed value; keying the map by the
					// row's label is what makes the new value part of the next save.
					m_hmSetLabel.put(m_listStructXmlParam.get(id).getLabel(), content);
					m_listStructXmlParam.get(id).setXmlVal(content);
				}
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetManageAll.getSingleton().registerHandler(null);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		HashMap<String, String> hashMapOffset = new HashMap<String, String>();
		hashMapOffset.put("Offset", "S32,0,65535|0");

		XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "GetCameraPara", hashMapOffset, m_arrayLabel);
		// The reply arrives in m_handler as message 4660; changeState(1) keeps the loading icon up
		// and the save button hidden until then.
		NetManageAll.getSingleton().ReqSimpleSet(m_handler, m_strDid, "Client", "GetCameraPara", hashMapOffset, R.array.GetCameraParaLabel);
		changeState(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the row and the map unchanged; requestCode is the row position
		// passed at startActivityForResult.
		if (resultCode == RESULT_OK) {
			String strXmlPara = data.getExtras().getString("PARA");
			m_listStructXmlParam.get(requestCode).setXmlVal(strXmlPara);
			m_hmSetLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), strXmlPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_menu:
				if (null == m_hmSetLabel) {
					return;
				}
				// Pos is always sent as an S32 value of 0, added to the same map as the edited
				// values just before sending.
				String strPos = XmlDevice.setS32Value(0);
				m_hmSetLabel.put("Pos", strPos);
				// Only Pos, MdSwitch and Mirror are given as the ordered label list here, while
				// the whole map is passed to the request below.
				XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "SetCameraPara", m_hmSetLabel, new String[] { "Pos", "MdSwitch", "Mirror" });
				NetManageAll.getSingleton().ReqSimpleSet(m_handler, m_strDid, "Client", "SetCameraPara", m_hmSetLabel, R.array.SetCameraParaLabel);
				changeState(1);
				break;
			default:
				break;
			}
		}
	};

	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both the read and the save replies arrive as 4660 and are told apart by the last
			// label of the document.
			case 4660:
				StructDocument stDocPara = (StructDocument) msg.obj;
				Document document = stDocPara.getDocument();
				// The loading state ends before any parsing, so the save button is shown again
				// even when the reply fails or has no list data.
				changeState(0);

				if (stDocPara.getLastLabel().equals("GetCameraPara")) {
					if (XmlDevice.parseReqIsSuccess(document)) {
						StructMuxList structMuxList = XmlDevice.parseListDataFourLabel(document, "Client", "GetCameraPara");
						if (null == structMuxList) {
							return;
						}
						// Each entry of the reply may carry MdSwitch, Mirror or both, and every
						// present, non-null value appends one row, MdSwitch before Mirror.
						for (int i = 0; i < structMuxList.getLabelData().size(); i++) {
							HashMap<String, String> hashMapData = structMuxList.getLabelData().get(i);

							if (hashMapData.containsKey("MdSwitch") && null != hashMapData.get("MdSwitch")) {
								StructXmlParam structMdSwitch = new StructXmlParam();
								structMdSwitch.setXmlVal(hashMapData.get("MdSwitch"));
								// Option names come by fixed index from GetCameraParaOption: index
								// 0 for MdSwitch, index 1 for Mirror.
								structMdSwitch.setOptionName(m_arrayOption[0]);
								structMdSwitch.setLabel("MdSwitch");
								m_hmSetLabel.put("MdSwitch", hashMapData.get("MdSwitch"));
								m_listStructXmlParam.add(structMdSwitch);
							}
							if (hashMapData.containsKey("Mirror") && null != hashMapData.get("Mirror")) {
								StructXmlParam structMirror = new StructXmlParam();
								structMirror.setXmlVal(hashMapData.get("Mirror"));
								structMirror.setOptionName(m_arrayOption[1]);
								structMirror.setLabel("Mirror");
								// Only the Mirror row gets selector names, taken from
								// GetIpcScreenOption; these are the choices passed to
								// SimpleListActivity on click.
								structMirror.setSelectorNames(m_arrayMirrorTypeName);
								m_hmSetLabel.put("Mirror", hashMapData.get("Mirror"));
								m_listStructXmlParam.add(structMirror);
							}
						}
						m_adapterXmlParam.notifyDataSetChanged();
						// Editing turns on only after a reply whose request succeeded and whose
						// list data could be parsed.
						m_bIsEdit = true;
					}
				} else if (stDocPara.getLastLabel().equals("SetCameraPara")) {
					XmlDevice.showXmlResultToastTips(stDocPara);
				}
				break;

			default:
				break;
			}
		}
	};

	// 1: request pending, show loading; 0: done, show save button
	private void changeState(int nState) {
		// Any value other than 1 or 0 leaves the views unchanged.
		switch (nState) {
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case 0:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
