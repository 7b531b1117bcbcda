/*
 * Shows a settings list for one device whose id arrives in the "IT_DID" extra. The first four rows
 * open other screens with that same id, and the fifth sends a "CheckUpdate" request through the
 * NetManageAll singleton. Replies come back on m_handler. There, the document's last label decides
 * between an update dialog and a result toast, and the 12287 case shows a timeout toast. A looping
 * frame animation runs while a request is pending; a reply, a timeout or onStop stops it.
 */
package com.activity.ipc;

import android.content.Context;
import android.content.DialogInterface;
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
import com.alarmhost.adapter.MaSimpleEditAdapter;
import com.belralin.R;
import com.ndk.manage.NetManageAll;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SettingDeviceInfoActivity extends MaBaseActivity {
	
	private ListView m_lvSetting;
	private List<StructEditItem> m_listStructEditItem;	
	private Context m_context;
	private String m_strDid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		// checkUpdate and reqUpdate send this map as the request's label map and skip the request
		// entirely if it is null, so it must exist before any row can be clicked.
		m_editMapLabel = new HashMap<String, String>();
		setContentView(R.layout.activity_module_list_para);
		TextView tvTitle = findViewById(R.id.tv_title_public);
		tvTitle.setText(getString(R.string.setting_info));
		m_lvSetting = findViewById(R.id.lv_setting_system);
		Button btn = findViewById(R.id.btn_menu);
		btn.setVisibility(View.INVISIBLE);
		//初始化设置列表并用Adapter加载
		m_listStructEditItem = new ArrayList<StructEditItem>();
		// Row order is the contract with mItemClickListener: list positions 0 to 4 are switch
		// cases 0 to 4, so inserting a row here shifts every case. All five rows use null content
		// and type 7.
		m_listStructEditItem.add(new StructEditItem(getString(R.string.set_dev_name), 
				null, 7));
		m_listStructEditItem.add(new StructEditItem(getString(R.string.set_admin_pwd), 
				null, 7));
		m_listStructEditItem.add(new StructEditItem(getString(R.string.set_harddisk), 
				null, 7));
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_info), 
				null, 7));	
		//增加软件更新
		m_listStructEditItem.add(new StructEditItem(getString(R.string.update_check), 
				null, 7));	
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_listStructEditItem);
		m_lvSetting.setAdapter(m_simpleTextAdapter);
		m_lvSetting.setOnItemClickListener(mItemClickListener); 
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Passes null to the singleton's registerHandler before closing. The exit
				// transition mirrors the slide-in used when opening sub-screens.
				NetManageAll.getSingleton().registerHandler(null);
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
			
		});
		
		m_context = this;
		Intent intent = getIntent();
		// May be null if the extra is absent. It is forwarded unchanged to every sub-screen and
		// request.
		m_strDid = intent.getStringExtra("IT_DID");
		
		m_llLoadingFrameAnim = findViewById(R.id.ll_frame_anim);
		ImageView ivAnim = findViewById(R.id.iv_frame);
		// Two frames of 120 ms each, looping, give a 240 ms cycle. The container stays as laid out
		// until startLoadingAnim or stopLoadingAnim changes it.
		m_frameAnim = new AnimationDrawable();  	
		//为AnimationDrawable添加动画帧  
		m_frameAnim.addFrame(getResources().getDrawable(R.drawable.wb_loading_frame1), 120);
		m_frameAnim.addFrame(getResources().getDrawable(R.drawable.wb_loading_frame2), 120);  		    
		m_frameAnim.setOneShot(false);   
		ivAnim.setBackgroundDrawable(m_frameAnim);
		ivAnim.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The running check lets repeated requests leave an active animation alone instead of
	 * restarting it.
	 */
	protected void startLoadingAnim()
	{
		if(m_frameAnim != null)
		{
			if(!m_frameAnim.isRunning())
			{
				m_frameAnim.start();
				m_llLoadingFrameAnim.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The container is hidden only when the animation was running; otherwise its visibility is
	 * left untouched.
	 */
	protected void stopLoadingAnim()
	{
		if(m_frameAnim != null)
		{
			if(m_frameAnim.isRunning())
			{
				m_frameAnim.stop();
				m_llLoadingFrameAnim.setVisibility(View.GONE);
			}
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() 
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// A fresh intent per click, so every target screen receives the current device id.
			Intent intent = new Intent();
			intent.putExtra("IT_DID", m_strDid);
			switch (position) 
			{
			case 0:
				intent.setClass(m_context, SettingDevNameActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case 1:
				intent.setClass(m_context, SettingAdminPwdActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case 2:
				intent.setClass(m_context, SettingHddActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case 3:
				intent.setClass(m_context, MaDeviceInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
				
			//增加更新操作
			case 4:
				// The fifth row starts no screen; it sends the update check.
				checkUpdate();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Guards checkUpdate. It is set after a request is sent and cleared by a daemon Timer thread
	 * 2000 ms later. Example: a tap at 0 s sends the request, taps before 2 s are ignored, and a
	 * tap after 2 s sends again.
	 */
	private boolean m_bIsSetting = false;
	//增加软件更新
	/**
	 * 检查软件是否有更新操作
	 */
	private void checkUpdate() 
	{
		if(!m_bIsSetting)
		{
			//2秒内不重复发送请求
			Timer timer_setting = new Timer(true);
			timer_setting.schedule(new TimerTask()
			{
				@Override
				public void run() 
				{
					m_bIsSetting = false;
				}
				
			}, 2000);
			
			if(m_editMapLabel != null)
			{
				m_editMapLabel.clear();
				String strFragMainKey = "CheckUpdate";
				String strFragKey = "Update";
				// Sends the "CheckUpdate" main key with an empty label map and the single fragment
				// key "Update", whose value the handler reads back.
				NetManageAll.getSingleton().ReqSimpleSet2(m_handler, m_strDid, "Client", strFragMainKey, m_editMapLabel,
						new String[]{strFragKey});
				startLoadingAnim();
			}
			m_bIsSetting = true;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the animation when the screen leaves the foreground, since a reply arriving later
		// would only stop it again.
		stopLoadingAnim();
	}

	private HashMap<String, String> m_editMapLabel;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what)
			{
			// A null document or null last label is ignored, so the animation keeps running until
			// a timeout or onStop.
			case 4660:
			{
				StructDocument resultDoc = (StructDocument)msg.obj;
				if(resultDoc != null && resultDoc.getLastLabel() != null)
				{	
					stopLoadingAnim();
					//检查更新返回
					if(resultDoc.getLastLabel().equals("CheckUpdate"))
					{
						HashMap<String, String> map = XmlDevice.parseThird(resultDoc.getDocument());
						// Only a result of exactly "T" for "Update" counts as a new version. A
						// missing field or any other value shows the no-update dialog.
						if(XmlDevice.getLabelResult(map.get("Update")) != null && XmlDevice.getLabelResult(map.get("Update")).equals("T"))
						{
							showUpdateDialog(true);
						}
						else
						{
							showUpdateDialog(false);
						}
					}
					//升级返回
					else if(resultDoc.getLastLabel().equals("Update"))
					{
						// The reply to reqUpdate is reported only as a toast built from the
						// document.
						XmlDevice.showXmlResultToastTips(resultDoc);
					}
				}
			}
				break;		
			// A timeout shows a toast and stops the loading animation.
			case 12287:
				ToastUtil.showToastTips(R.string.all_network_timeout);
				stopLoadingAnim();
				break;	
			}
			// Returns false for every message, including unhandled ones.
			return false;
		}
	});
	private LinearLayout m_llLoadingFrameAnim;
	private AnimationDrawable m_frameAnim;

	/**
	 * 请求软件更新
	 */
	private void reqUpdate() 
	{
		if(m_editMapLabel != null)
		{
			m_editMapLabel.clear();
			String strFragMainKey = "Update";
			NetManageAll.getSingleton().ReqSimpleSet2(m_handler, m_strDid, "Client", strFragMainKey, m_editMapLabel,
					null);
			startLoadingAnim();
		}
	}

	/**
	 * 软件更新弹出对话框
	 */
	public void showUpdateDialog(boolean bNewVersion) 
	{
		// In the new-version branch, the all_sure label sits on the negative button and calls
		// reqUpdate, while all_cancel on the positive button only dismisses. The no-update branch
		// has one all_save button that just dismisses.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		if(bNewVersion)
		{
			builder.setMessage(getString(R.string.soft_update_info));
			builder.setNegativeButton(R.string.all_sure,
					new android.content.DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.cancel();
					reqUpdate();
				}
			});

			builder.setPositiveButton(R.string.all_cancel,
					new android.content.DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.cancel();
				}
			});
		}
		else
		{
			builder.setMessage(getString(R.string.soft_update_no));
			builder.setPositiveButton(R.string.all_save,
					new android.content.DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.cancel();
				}
			});
		}
		builder.create().show();
	}
}
