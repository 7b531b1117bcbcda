/*
 * Shows the storage disks of one device as a three-column list (total, free, status) and lets the
 * user format a disk by long-pressing its row. onCreate sends the first list request through the
 * NetManageAll singleton, with m_handler as the callback. Replies with message code 4660 are
 * routed by their last label. A list reply goes to processGetHdd, which adds rows and keeps
 * requesting the next offset until the reported total is reached. A format reply goes to a result
 * toast. A format request starts the loading frame animation, and a labelled reply or a timeout
 * stops it.
 */
package com.activity.ipc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingHddActivity extends MaBaseActivity {
	private final String TAG = "_" + getClass().getSimpleName();
	
	private LinearLayout m_llPullHeadView;
	private ListView m_lvSettingSystem;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterSetting;
	/**
	 * Request parameter map reused by every request; each request clears it before filling it, so
	 * keys from an earlier request are not sent again.
	 */
	private HashMap<String, String> m_stEditMapLabel; 
	/**
	 * Collects the raw per-disk maps from every paged reply, plus the latest Total and Offset.
	 */
	private StructMuxList m_stMutlHashMapList;
	private Button m_btnSave;
	/**
	 * Second and third labels of the request path; handleMessage also compares a reply's last
	 * label with the third label to recognise a list reply.
	 */
	private static String m_strSecondLabel = "Client";
	private static String m_strThirdLabelGet = "GetHardDiskList";
	
	private LinearLayout m_llLoadingFrameAnim;
	private ImageView m_ivImage;

	private AnimationDrawable m_frameAnim;//加载progress帧动画
	private AnimationDrawable m_animLoading;//动画资源	
	
    private Context m_context;
	private String m_strDid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_stEditMapLabel = new HashMap<String, String>();
		
		m_stMutlHashMapList = new StructMuxList();
		
		Intent intent = getIntent();
		m_strDid = intent.getStringExtra("IT_DID");//当前正在设置的设备

		m_context = this;
		
		setContentView(R.layout.activity_module_list_para);
		
		int nBgColor = getResources().getColor(R.color.white);
		findViewById(R.id.layout_all).setBackgroundColor(nBgColor);

		TextView tvTitle = findViewById(R.id.tv_title_public);
        tvTitle.setText(getString(R.string.set_harddisk));//存储设备
        m_llPullHeadView = findViewById(R.id.ll_inside_head); 
        View childView = LayoutInflater.from(this).inflate(R.layout.item_head_three_column, null);
		TextView tv1 = childView.findViewById(R.id.tv1);
		tv1.setText(getString(R.string.hdd_total_vol));
		TextView tv2 = childView.findViewById(R.id.tv2);
		tv2.setText(getString(R.string.hdd_leave_vol));
		TextView tv3 = childView.findViewById(R.id.tv3);
		tv3.setText(getString(R.string.all_status));
		m_llPullHeadView.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)); 
        m_lvSettingSystem = findViewById(R.id.lv_setting_system);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		/* 实例化一个Adapter */
		m_adapterSetting =  new AdapterXmlParam( this, m_listStructXmlParam );

		/* 将Adapter加载到ListView中 */
		m_lvSettingSystem.setAdapter(m_adapterSetting);
		m_lvSettingSystem.setOnItemLongClickListener(mLongClickListener);

		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetManageAll.getSingleton().registerHandler(null);
				finish();
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
		});

		m_btnSave = findViewById(R.id.btn_menu);
		// The title bar's menu button is hidden because this screen has nothing to save.
		m_btnSave.setVisibility(View.INVISIBLE);

		//请求硬盘信息
        if (null != m_stEditMapLabel) {
			m_stEditMapLabel.clear();
			// First page request: an empty parameter map plus the field names Total, Offset and
			// Ln. The reply comes back to m_handler and starts the paging in processGetHdd.
			NetManageAll.getSingleton().ReqSimpleSet2(m_handler, m_strDid, m_strSecondLabel, m_strThirdLabelGet, m_stEditMapLabel,new String[]{"Total","Offset","Ln"});
		}
        
        m_llLoadingFrameAnim = findViewById(R.id.ll_frame_anim);
        ImageView ivAnim = findViewById(R.id.iv_frame);
		// Two-frame loading animation at 120 ms per frame that loops until stopLoadingAnim; it is
		// not started here, only by reqHddFormat.
		m_frameAnim = new AnimationDrawable();		
		m_frameAnim.addFrame(getResources().getDrawable(R.drawable.wb_loading_frame1), 120);
		m_frameAnim.addFrame(getResources().getDrawable(R.drawable.wb_loading_frame2), 120);
		m_frameAnim.setOneShot(false);
		ivAnim.setBackgroundDrawable(m_frameAnim);
		ivAnim.setVisibility(View.VISIBLE);
	}


	/**
	 * Returns early if the animation is already running, so repeated calls change nothing.
	 */
	protected void startLoadingAnim() {
		if (null != m_frameAnim) {
			if (m_frameAnim.isRunning()) {
				return;
			}

			m_frameAnim.start();
			m_llLoadingFrameAnim.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Stops and hides the animation only while it runs, so calls from every reply and from onStop
	 * do nothing when no format is pending.
	 */
	protected void stopLoadingAnim() {
		if (null != m_frameAnim) {
			if (!m_frameAnim.isRunning()) {
				return;
			}

			m_frameAnim.stop();
			m_llLoadingFrameAnim.setVisibility(View.GONE);
		}
	}

	AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			showUserDialog(position);
			// Returning true consumes the long press, so no normal click follows it.
			return true;
		}
	};

	private void showUserDialog(final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		String info = "";
		info += getString(R.string.hdd_tips_format);
		info += " ";
		// The message shows a one-based disk number; for example, a long press on the first row
		// reads as disk 1 while reqHddFormat still receives 0.
		info += String.valueOf(position+1);
		info += "?";
		builder.setMessage(info);
		// The negative button carries the confirm label and starts the format; the positive button
		// carries the cancel label and only closes the dialog.
		builder.setNegativeButton(R.string.all_sure,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						reqHddFormat(position);
					}
				});
		builder.setPositiveButton(R.string.all_cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	private void reqHddFormat(int position) {
		if (null != m_stEditMapLabel) {
			m_stEditMapLabel.clear();
			// The zero-based row index is appended after the fixed prefix and '|'; for example,
			// the third row sends the prefix followed by |2.
			m_stEditMapLabel.put("Pos", "S32,0,65535|" + position);//硬盘位置
			NetManageAll.getSingleton().ReqSimpleSet2(m_handler, m_strDid, m_strSecondLabel, "FormatHardDisk", m_stEditMapLabel,new String[]{"Pos"});
			startLoadingAnim();//loading动画
		}
	}
	
	/**
	 * Receives the replies for every request sent with it, and always returns false.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 4660:
				StructDocument stDocument = (StructDocument) msg.obj;
				// A reply without a last label is ignored, and any running loading animation keeps
				// running.
				if(stDocument.getLastLabel() == null){
					return false;
				}
				
				// Any labelled reply stops the animation, whether it answers the list request or
				// the format.
				stopLoadingAnim();//loading动画
				if(stDocument.getLastLabel().equals(m_strThirdLabelGet)){
					
					processGetHdd(stDocument);
					
				}else if(stDocument.getLastLabel().equals("FormatHardDisk")){
					XmlDevice.showXmlResultToastTips(stDocument);
				}
				break;
			// Code 12287 is treated as a network timeout: show the toast and stop the animation.
			case 12287:
				ToastUtil.showToastTips(R.string.all_network_timeout);
				stopLoadingAnim();
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	private void processGetHdd(StructDocument stDocument) {
		// Parses the Client/GetHardDiskList entries out of the reply; if the result is null, no
		// row is added and no further page is requested.
		StructMuxList stMutlHashMapList = XmlDevice.parseListDataFourLabel(stDocument.getDocument(),m_strSecondLabel, m_strThirdLabelGet);
		if(stMutlHashMapList == null){
			return;
		}
		// Status values index this resource array; a value at or past its length leaves the status
		// column empty.
		String arrayStatusName[] = this.getResources().getStringArray(R.array.HddStatusName);
		for(int i =0; i <stMutlHashMapList.getLabelData().size(); i++ ){
			HashMap<String, String> hashMap = stMutlHashMapList.getLabelData().get(i);
			StructXmlParam structXmlPara = new StructXmlParam();
			structXmlPara.m_strUsingScene = "HardDiskDisplayStatus";
			// A disk entry without TotalVol gets no row at all.
			if(hashMap.containsKey("TotalVol") && hashMap.get("TotalVol") != null){
				structXmlPara.setTitle(XmlDevice.getStrResult(hashMap.get("TotalVol")));
				structXmlPara.setType(24);
			}else{
				continue;
			}
			if(hashMap.containsKey("UnusedVol") && hashMap.get("UnusedVol") != null){
				structXmlPara.setContent(XmlDevice.getStrResult(hashMap.get("UnusedVol")));
			}
			if(hashMap.containsKey("Status") && hashMap.get("Status") != null){
				int nStatus = XmlDevice.getStringIntValue(hashMap.get("Status"));
				structXmlPara.m_s32DiskRunStatus = nStatus;
				if( nStatus<arrayStatusName.length){
					structXmlPara.setContent2(arrayStatusName[nStatus]);
				}
			}
			m_listStructXmlParam.add(structXmlPara);
		}
		m_stMutlHashMapList.getLabelData().addAll(stMutlHashMapList.getLabelData());
		m_stMutlHashMapList.setTotal(stMutlHashMapList.getTotal());
		m_stMutlHashMapList.setOffset(stMutlHashMapList.getOffset());
		// 未取完则从下一个偏移量继续请求，否则刷新列表
		int nOffset = stMutlHashMapList.getLabelData().size() + stMutlHashMapList.getOffset();
		if(nOffset < stMutlHashMapList.getTotal()){
			m_stEditMapLabel.clear();
			m_stEditMapLabel.put("Offset", "S32,0,65535|" + nOffset);//起始偏移量
			// Only the Offset field is sent for follow-up pages; the reply comes back through
			// handleMessage into this method again and adds to the same lists.
			NetManageAll.getSingleton().ReqSimpleSet2(m_handler, m_strDid, m_strSecondLabel, m_strThirdLabelGet, m_stEditMapLabel,new String[]{"Offset"});
		}else{
			// The adapter is refreshed once, after the last page, with every row collected so far.
			m_adapterSetting.updateData(m_listStructXmlParam);
		}
    }

	@Override
	protected void onStop() {
		// Stops the loading loop when the screen is no longer visible.
		stopLoadingAnim();
		super.onStop();
	}

}
