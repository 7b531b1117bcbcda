/*
 * Menu screen for one camera device that lists five setting entries. Tapping a row opens the
 * matching settings screen and passes along the device id this screen was started with. Row
 * positions map to target screens through m_hmGoToClass, so the item list and the map must stay in
 * the same order.
 */
package com.activity.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.MaBaseActivity;
import com.alarmhost.adapter.MaSimpleEditAdapter;
import com.belralin.R;
import com.tech.struct.StructEditItem;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingIPCNetworkActivity extends MaBaseActivity {
	private Context m_context;
	private String m_strDid;//当前设置的设备DID
	
	private ListView m_lvSetting;	
	private List<StructEditItem> m_listStructEditItem;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	/**
	 * Keys are the list positions as strings, from 0 to 4.
	 */
	private HashMap<String, Class<?>> m_hmGoToClass;
	private LoadingDialog m_loadingDialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = this;
		Intent intent = getIntent();
		// Read under the extra name DID, but forwarded to child screens as IT_DID.
		m_strDid = intent.getStringExtra("DID");
		setContentView(R.layout.activity_setting_system);
		setTitle(R.string.all_ipc);
		setBackButton();
		m_lvSetting = findViewById(R.id.lv_setting_system);
		m_listStructEditItem = new ArrayList<StructEditItem>();

		// Each entry is built with style type 7 and no content text.
		m_listStructEditItem.add(new StructEditItem(getString(R.string.set_net_basic), null, 7));
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_wifi), null, 7));
		m_listStructEditItem.add(new StructEditItem(getString(R.string.all_camera_func_video_setting), null, 7));
		m_listStructEditItem.add(new StructEditItem(getString(R.string.all_ipc_func_time_setting), null, 7));//时区、格式设置
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_info), null, 7));
		
        m_simpleTextAdapter =  new MaSimpleEditAdapter( this, m_listStructEditItem );

		m_lvSetting.setAdapter(m_simpleTextAdapter);
		m_lvSetting.setOnItemClickListener(m_onItemClickListener); 

		// 列表位置对应要跳转的界面
		m_hmGoToClass = new HashMap<String, Class<?>>();
		m_hmGoToClass.put(String.valueOf(0), MaSingleSettingNetActivity.class); 
		m_hmGoToClass.put(String.valueOf(1), SettingDeviceWifiActivity.class); 
		m_hmGoToClass.put(String.valueOf(2), MaSettingIpcCameraVdaXmlActivity.class);
		m_hmGoToClass.put(String.valueOf(3), MaIPCSetTimeActivity.class); //时区、格式设置 	
		m_hmGoToClass.put(String.valueOf(4), SettingDeviceInfoActivity.class);
		
		m_loadingDialog = new LoadingDialog(this);
		m_loadingDialog.setText(getString(R.string.all_please_wait));
	}
	
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("IT_DID", m_strDid);
			// The clicked position becomes its string key to look up the target screen; a list row
			// added without a matching key here has no screen to open.
			intent.setClass(m_context, m_hmGoToClass.get(String.valueOf(position)));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
		}
	};
}
