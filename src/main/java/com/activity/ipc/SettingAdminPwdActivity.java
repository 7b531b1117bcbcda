/*
 * Lets the user change an IPC device's admin password through three password rows, each edited in
 * SettingEditParaActivity. onCreate seeds m_editMapLabel with a starting value for each row, plus
 * fixed user fields. A tapped row opens the editor with its position as the request code, and
 * onActivityResult writes the returned value into both the row and the map. The menu button sends
 * the whole map as a "UserEdit" request through NetManageAll, but only when the two new-password
 * values match. m_handler then stops the loading animation and shows success or failure based on
 * the reply's Err field.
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
import android.widget.Button;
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
import com.tech.struct.StructP2pDevInfo;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingAdminPwdActivity extends MaBaseActivity
{
	private Context m_context;

	private LinearLayout m_headView;
	/**
	 * Device id from the "IT_DID" extra; used both to look up device info and as the target of the
	 * request.
	 */
	private String m_strDid;
	/**
	 * Stays 0 when no device info is found; it is sent as the UserNo value.
	 */
	private int m_s32DevNum;

	private List<StructXmlParam> m_listStructXmlParam;
	private ListView m_lvList;
	private AdapterXmlParam m_adapterSetting;

	/**
	 * Label-to-value map sent in the request; each password entry is replaced by the editor's
	 * result.
	 */
	private HashMap<String, String> m_editMapLabel = new HashMap<String, String>();
	/**
	 * Label sent with the request; m_handler only handles replies whose last label equals it.
	 */
	private String m_strThirdLabelSet = "UserEdit";

	//加载动画
	private LinearLayout m_llLoadingFrameAnim;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim, m_frameAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		m_strDid = getIntent().getStringExtra("IT_DID");

		m_context = this;

		// With no info for this id, UserNo below becomes "S32,0,16|0".
		StructP2pDevInfo info = NetManageAll.getSingleton().getIpcInfo(m_strDid);
		if(info != null)
		{
			m_s32DevNum = info.getDevNum();
		}

		setContentView(R.layout.activity_module_list_para);
		TextView tvTitle = findViewById(R.id.tv_title_public);
		tvTitle.setText(getString(R.string.set_admin_pwd));

		changeToSave();

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_lvList = findViewById(R.id.lv_setting_system);

		m_adapterSetting = new AdapterXmlParam(this, m_listStructXmlParam);
		m_adapterSetting.setContentEditMode(false);
		m_lvList.setAdapter(m_adapterSetting);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// only items of type 1 open the editor
				if ((m_listStructXmlParam.get(position).getType()) == 1) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_listStructXmlParam.get(position).getOptionName());
					intent.putExtra("PARA", m_listStructXmlParam.get(position).getXmlVal());
					intent.setClass(m_context, SettingEditParaActivity.class);
					// The row position doubles as the request code, so onActivityResult can find
					// the row; this holds because the list is never reordered after onCreate.
					startActivityForResult(intent, position);
				}
			}   // 事件处理
		});

		Button btnMenu = findViewById(R.id.btn_menu);
		btnMenu.setVisibility(View.VISIBLE);
		btnMenu.setOnClickListener(m_onClickListener);

		findViewById(R.id.btn_back).setOnClickListener(m_onClickListener);

		StructXmlParam structXmlParam1 = new StructXmlParam();
		// Each password row and its map entry start with the same value; a returned PARA replaces
		// both together.
		structXmlParam1.setXmlVal("PWD,32|");
		m_editMapLabel.put("OldPwd", "PWD,32|");
		structXmlParam1.setOptionName(getString(R.string.old_pwd));
		structXmlParam1.setLabel("OldPwd");
		m_listStructXmlParam.add(structXmlParam1);

		StructXmlParam structXmlParam2 = new StructXmlParam();
		structXmlParam2.setXmlVal("PWD,32|");
		m_editMapLabel.put("NewPwd", "PWD,32|");
		structXmlParam2.setOptionName(getString(R.string.new_pwd));
		structXmlParam2.setLabel("NewPwd");
		m_listStructXmlParam.add(structXmlParam2);

		StructXmlParam structXmlParam3 = new StructXmlParam();
		structXmlParam3.setXmlVal("PWD,32|");
		m_editMapLabel.put("NewPwdAgain", "PWD,32|");
		structXmlParam3.setOptionName(getString(R.string.verify_new_pwd));
		structXmlParam3.setLabel("NewPwdAgain");
		m_listStructXmlParam.add(structXmlParam3);

		// Fixed fields sent along with the passwords; the device number is appended after the
		// separator, e.g. device 3 gives "S32,0,16|3".
		m_editMapLabel.put("UserNo", "S32,0,16|" + m_s32DevNum);
		m_editMapLabel.put("UserId", "STR,5|admin");
		m_editMapLabel.put("UserStatus", "TYP,Active|1");
		m_adapterSetting.notifyDataSetChanged();


		//显示加载动画
		m_llLoadingFrameAnim = findViewById(R.id.ll_frame_anim);
		ImageView image = findViewById(R.id.iv_frame);
		// Two frames of 120 ms each, looping; it is built here but only started by
		// startLoadingAnim.
		m_frameAnim = new AnimationDrawable();
		m_frameAnim.addFrame(getResources().getDrawable(R.drawable.wb_loading_frame1), 120);
		m_frameAnim.addFrame(getResources().getDrawable(R.drawable.wb_loading_frame2), 120);
		m_frameAnim.setOneShot(false);
		image.setBackgroundDrawable(m_frameAnim);
		image.setVisibility(View.VISIBLE);
	}

	protected void startLoadingAnim() {
		// The running check makes repeated calls no-ops, so the overlay is only toggled on a real
		// state change.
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


	/**
	 * Handles replies to reqSetPwd: 4660 carries a StructDocument, and 12287 reports a timeout.
	 */
	private Handler m_handler = new Handler (new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch(message.what){
				case 4660: // document reply
					StructDocument structDocument = (StructDocument)message.obj;
					if(structDocument != null && structDocument.getLastLabel() != null){
						stopLoadingAnim();
						// A document with any other last label only stops the animation.
						if (structDocument.getLastLabel().equals(m_strThirdLabelSet))
						{
							HashMap<String, String> hashMapThird;
							hashMapThird = XmlDevice.parseThird(structDocument.getDocument());

							// Success requires the Err result to be exactly "00"; a null or any
							// other result shows the failure toast.
							if (XmlDevice.getLabelResult (hashMapThird.get("Err")) != null
									&& XmlDevice.getLabelResult (hashMapThird.get("Err")).equals("00")) {
								ToastUtil.showToastTips(R.string.all_ctrl_success);
								String oldUserId = SharedPreferencesUtil.getLoginUserId();
								if (oldUserId.equals("admin")) {
								}
							} else {
								ToastUtil.showToastTips(R.string.all_ctrl_fail);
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

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_menu://保存
					reqSetPwd();
					break;
				case R.id.btn_back://返回
					// Passes null to NetManageAll's handler registration before finishing.
					NetManageAll.getSingleton().registerHandler(null);
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
			}
		}
	};

	private void reqSetPwd()
	{
		if (m_editMapLabel != null)
		{
			// The old password is not checked here; only the two new-password values are compared.
			// If either is null or they differ, nothing is sent.
			String strNewPwd = XmlDevice.getStrResult (m_editMapLabel.get("NewPwd"));
			String strNewPwdAgain = XmlDevice.getStrResult (m_editMapLabel.get("NewPwdAgain"));
			if (strNewPwd != null && strNewPwdAgain != null && strNewPwd.equals(strNewPwdAgain)) {
				// Sends every map entry, including UserNo, UserId and UserStatus; the animation
				// runs until a reply, a timeout or onStop.
				NetManageAll.getSingleton().ReqSimpleSet(m_handler, m_strDid, "Client", m_strThirdLabelSet, m_editMapLabel, R.array.UserEditLabel);
				startLoadingAnim();
			} else {
				ToastUtil.showToastTips(R.string.all_input_pwd_diff);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled edit leaves the row and the map unchanged;
		// requestCode is the row index.
		switch (resultCode) {
			case RESULT_OK:
				String strPara = data.getExtras().getString("PARA");
				m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
				// Keying by the row's label keeps the map in sync, so reqSetPwd sends the edited
				// values.
				m_editMapLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), strPara);
				m_adapterSetting.notifyDataSetChanged();
				break;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the animation when the screen is hidden; a reply arriving later still goes to
		// m_handler.
		stopLoadingAnim();
	}
}
