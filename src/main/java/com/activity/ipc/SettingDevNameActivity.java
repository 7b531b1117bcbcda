/*
 * Shows and edits an IPC device's name. onCreate builds the list and immediately requests
 * "GetDevName", and the reply rebuilds the list as a single Name row. Tapping that row opens
 * SettingEditParaActivity. On return, the row is updated and a "SetDevName" request is sent; a
 * successful reply stores the returned name in NetManageAll's cached device info. Both requests
 * share m_editMapLabel, which is cleared before each, and share m_handler, which tells the replies
 * apart by their last label.
 */
package com.activity.ipc;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.alarmhost.SettingEditParaActivity;
import com.alarmhost.adapter.AdapterXmlParam;
import com.belralin.R;
import com.ndk.manage.NetManageAll;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingDevNameActivity extends MaBaseActivity {

	private Context m_context;

	private LinearLayout m_headView;
	private String m_strDid;

	private List<StructXmlParam> m_listStructXmlParam;
	private ListView m_listView;
	private AdapterXmlParam m_adapterSetting;

	/**
	 * Shared request map; reqGetDevName sends it empty and reqSetDevName sends only Name.
	 */
	private HashMap<String, String> m_editMapLabel = new HashMap<String, String>();
	/**
	 * Labels sent with each request, matched against the reply's last label to pick the branch.
	 */
	private static String m_strThirdLabelGet = "GetDevName";
	private static String m_strThirdLabelSet = "SetDevName";

	//加载动画
	private LinearLayout m_llLoadingFrameAnim;
	private AnimationDrawable m_frameAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		m_strDid = getIntent().getStringExtra("IT_DID");


		m_context = this;
		setContentView(R.layout.activity_module_list_para);
		TextView tvTitle = findViewById(R.id.tv_title_public);
		tvTitle.setText(getString(R.string.set_dev_name));
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_listView = findViewById(R.id.lv_setting_system);

		m_adapterSetting = new AdapterXmlParam(this, m_listStructXmlParam);
		m_adapterSetting.setContentEditMode(false);
		m_listView.setAdapter(m_adapterSetting);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// There is no type check, so every row opens the editor; the list only ever holds
				// the Name row.
				Intent intent = new Intent();
				intent.putExtra("TITLE", m_listStructXmlParam.get(position).getOptionName());
				intent.putExtra("PARA", m_listStructXmlParam.get(position).getXmlVal());
				intent.setClass(m_context, SettingEditParaActivity.class);
				// The position becomes the request code that onActivityResult uses to find the
				// row.
				startActivityForResult(intent, position);
			}   // 事件处理
		});

		// The menu button is hidden because saving happens as soon as the editor returns.
		findViewById(R.id.btn_menu).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetManageAll.getSingleton().registerHandler(null);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		//显示加载动画
		m_llLoadingFrameAnim = findViewById(R.id.ll_frame_anim);
		ImageView image = findViewById(R.id.iv_frame);
		m_frameAnim = new AnimationDrawable();
		m_frameAnim.addFrame(getResources().getDrawable(R.drawable.wb_loading_frame1), 120);
		m_frameAnim.addFrame(getResources().getDrawable(R.drawable.wb_loading_frame2), 120);
		m_frameAnim.setOneShot(false);
		image.setBackgroundDrawable(m_frameAnim);
		image.setVisibility(View.VISIBLE);
		// Sent last, after the animation views exist, so startLoadingAnim has both m_frameAnim and
		// m_llLoadingFrameAnim.
		reqGetDevName();
	}
	protected void startLoadingAnim() {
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

	private Handler m_handler = new Handler (new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch(message.what){
				case 4660: // document reply
					StructDocument struDoc = (StructDocument)message.obj;
					// The animation stops for any document that has a last label, whichever
					// request it answers.
					if (struDoc != null && struDoc.getLastLabel() != null){
						stopLoadingAnim();
						if (struDoc.getLastLabel().equals(m_strThirdLabelSet)) {
							HashMap<String, String> hashMapThird;
							hashMapThird = XmlDevice.parseThird(struDoc.getDocument());
							if (XmlDevice.getLabelResult(hashMapThird.get("Err")) != null
									&& XmlDevice.getLabelResult (hashMapThird.get("Err")).equals("00")) {
								// The cached name is updated only if the reply includes Name and
								// the device info still exists.
								if(hashMapThird.containsKey("Name") && (hashMapThird.get("Name") != null)
										&& NetManageAll.getSingleton().getIpcInfo(m_strDid) != null) {
									String strName = XmlDevice.getLabelResult ((hashMapThird.get("Name")));
									NetManageAll.getSingleton().getIpcInfo (m_strDid).setName (strName);
								}
								ToastUtil.showToastTips(R.string.all_ctrl_success);
							} else {
								ToastUtil.showToastTips(R.string.all_ctrl_fail);
							}
						}
						else if (struDoc.getLastLabel().equals(m_strThirdLabelGet)) {
							HashMap<String, String> hashMapThird;
							hashMapThird = XmlDevice.parseThird(struDoc.getDocument());
							if (XmlDevice.getLabelResult(hashMapThird.get("Err")) != null
									&& XmlDevice.getLabelResult(hashMapThird.get("Err")) != null
									&& XmlDevice.getLabelResult (hashMapThird.get("Err")).equals("00")) {
								// The list is cleared only on success; a failed get leaves it
								// unchanged (empty at first) and shows no toast.
								m_listStructXmlParam.clear();

								// Without a Name entry the list stays empty, leaving nothing to
								// tap.
								if (hashMapThird.containsKey("Name") && (hashMapThird.get("Name") != null)) {
									StructXmlParam structXmlParam = new StructXmlParam();
									structXmlParam.setXmlVal(hashMapThird.get("Name"));
									structXmlParam.setOptionName(getString(R.string.all_name) + ":");
									structXmlParam.setLabel("Name");
									m_listStructXmlParam.add(structXmlParam);
								}
								m_adapterSetting.notifyDataSetChanged();
							}
						}
					}
					break;
				case 12287: // network timeout
					ToastUtil.showToastTips(R.string.all_network_timeout);
					stopLoadingAnim();
					break;
			}
			return false;
		}
	});

		private void reqGetDevName() {
			if (m_editMapLabel != null) {
				m_editMapLabel.clear();
				// The empty map plus the label array {"Name"} forms the get request.
				NetManageAll.getSingleton().ReqSimpleSet2(m_handler, m_strDid, "Client", m_strThirdLabelGet, m_editMapLabel, new String[]{"Name"});
				startLoadingAnim();
			}
		}

		private void reqSetDevName(String name) {
			if (m_editMapLabel != null) {
				m_editMapLabel.clear();
				m_editMapLabel.put("Name", name);
				NetManageAll.getSingleton().ReqSimpleSet2(m_handler, m_strDid, "Client", m_strThirdLabelSet, m_editMapLabel, new String[]{"Name"});
				startLoadingAnim();
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (resultCode) {
				case RESULT_OK:
					// PARA_SAVE is what gets sent, while PARA is what the row shows. The row
					// changes before the device confirms, so a failed set still shows the edited
					// value.
					String strName = data.getExtras().getString("PARA_SAVE");
					String strPara = data.getExtras().getString("PARA");
					m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
					reqSetDevName(strName);
					m_adapterSetting.notifyDataSetChanged();
					break;
			}
		}

		@Override
		protected void onStop()
		{
			super.onStop();
			// Hides the animation when the screen stops; a later reply is still handled.
			stopLoadingAnim();
		}
}
