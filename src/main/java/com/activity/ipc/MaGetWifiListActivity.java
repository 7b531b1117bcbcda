/*
 * Fetches the list of Wi-Fi networks seen by the device named in the IT_DID extra, page by page,
 * and returns the one the user taps. reqWifiList asks for the page at offset 0 and shows a wait
 * dialog. Each matching reply goes to processGetWifiList, which clears the gathered state when the
 * page offset is 0 and appends entries that carry an Ssid. It then asks for the next page at
 * offset plus page size until the reported total is reached, and only then dismisses the dialog
 * and refreshes the adapter. Refresh restarts the sequence; back returns RESULT_CANCELED.
 */
package com.activity.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.alarmhost.adapter.AdapterXmlParam;
import com.belralin.R;
import com.ndk.manage.NetManageAll;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaGetWifiListActivity extends MaBaseActivity
{
	private final String			TAG						= "_" + getClass().getSimpleName();
	private static String			m_strSecondLabel		= "Client";
	/**
	 * Sent as the third-level label of every page request and matched against the reply's last
	 * label.
	 */
	private static String			m_strThirdLabelGet		= "GetWiFiList";
	private ListView				m_lvSimpleList;
	private AdapterXmlParam			m_adapterXmlParam;
	private List<StructXmlParam>	m_listStructXmlParam;
	private LoadingDialog			m_dialogWait			= null;
	private Context					m_context;
	private String					m_strDid;
	private HashMap<String, String>	m_editMapLabel			= new HashMap<String, String>();
	/**
	 * Accumulates every raw entry of the current sequence, including entries without an Ssid, plus
	 * the last total and offset received.
	 */
	private StructMuxList			m_stMuxList				= new StructMuxList();
	/**
	 * Counts follow-up page requests in the current sequence; reset when an offset-0 page arrives.
	 */
	private int						m_s32ReqCnt				= 0;
	private Handler					mHandler				= new Handler(new Handler.Callback()
															{
																@Override
																public boolean handleMessage(Message msg)
																{
																	Log.d(TAG, "mHandler 0x" + Integer.toHexString(msg.what));
																	switch (msg.what)
																	{
																		case 4660:
																			StructDocument stDocument = (StructDocument) msg.obj;
																			if (stDocument.getLastLabel() == null)
																			{
																				// Replies without a last label cannot be matched to
																				// a request and are ignored.
																				return false;
																			}
																			else
																			{
																				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLastLabel());
																			}

																			// wifi列表返回
																			if (stDocument.getLastLabel().equals(m_strThirdLabelGet))
																			{
																				processGetWifiList(stDocument);
																			}
																			break;
																		case 12287:
																			// On timeout the dialog closes and no further page
																			// is requested, so rows from pages already received
																			// stay in the list.
																			Toast.makeText(m_context, getString(R.string.all_network_timeout),
																					Toast.LENGTH_SHORT).show();
																			m_dialogWait.dismiss();
																			break;
																		default:
																			Log.e(TAG, "CMD = " + msg.what);
																			break;
																	}
																	return false;
																}
															});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		m_context = this;
		m_strDid = getIntent().getStringExtra("IT_DID");

		setContentView(R.layout.activity_module_list_para);
		m_lvSimpleList = findViewById(R.id.lv_setting_system);

		TextView tv_title = findViewById(R.id.tv_title_public);
		tv_title.setText(getString(R.string.all_wifi_list));

		Button btnRefresh = findViewById(R.id.btn_menu);
		btnRefresh.setText(getString(R.string.all_refresh));
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setBackgroundDrawable(null);
		btnRefresh.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				reqWifiList();
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_lvSimpleList.setAdapter(m_adapterXmlParam);

		m_lvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent it = new Intent();
				// Each row's map is the whole reply entry stored in processGetWifiList.
				HashMap<String, String> hashMap = m_listStructXmlParam.get(position).getMapLabel();

				// Rows are created only for entries with a non-null Ssid, so both SSID extras are
				// always set, while AUTH_MODE is added only if the entry has it.
				if (hashMap.containsKey("Ssid"))
				{
					it.putExtra("PARA_SAVE", hashMap.get("Ssid"));
					it.putExtra("PARA", hashMap.get("Ssid"));
				}
				if (hashMap.containsKey("AuthMode"))
				{
					it.putExtra("AUTH_MODE", hashMap.get("AuthMode"));
				}
				// 返回wifi结果
				setResult(RESULT_OK, it);
				finish();
			}
		});

		// Created before the first reqWifiList call so that the show check there finds a dialog.
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));

		// 请求wifi列表xml
		reqWifiList();
	}

	private void reqWifiList() {
		m_editMapLabel.clear();
		// The Offset value ends with "|" and the start index; 0 asks for the list from its first
		// entry.
		m_editMapLabel.put("Offset", "S32,0,65535|" + 0);
		NetManageAll.getSingleton().ReqSimpleSet(mHandler, m_strDid, m_strSecondLabel, m_strThirdLabelGet, m_editMapLabel, new String[] {"Offset"});

		// Checking isShowing keeps a refresh during a running fetch from calling show again.
		if (m_dialogWait != null && !m_dialogWait.isShowing())
		{
			m_dialogWait.show();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**注释：wifi列表请求结果处理
	 */
	private void processGetWifiList(StructDocument stDocument)
	{
		StructMutilList stMutiList = null;

		stMutiList = XmlDevice.parseMultilListAdd(stDocument.getDocument(), m_strSecondLabel, m_strThirdLabelGet);
		// An unparsable reply ends the sequence: the dialog closes and no further page is
		// requested.
		if (null == stMutiList)
		{
			if (m_dialogWait != null && m_dialogWait.isShowing())
				m_dialogWait.dismiss();
			return;
		}

		// Offset 0 marks a new sequence (first load or refresh), so earlier results are cleared
		// before this page is added; later pages only append.
		if (stMutiList.getOffset() == 0)
		{
			m_s32ReqCnt = 0;
			m_stMuxList.getLabelData().clear();	// 清空
			m_listStructXmlParam.clear();
			m_adapterXmlParam.notifyDataSetChanged();
		}

		// Entries lacking a non-null Ssid are not displayed but are still added to m_stMuxList
		// below.
		for (int i = 0; i < stMutiList.getList().size(); i++)
		{
			HashMap<String, String> hashMap = stMutiList.getList().get(i);
			if (hashMap.containsKey("Ssid") && hashMap.get("Ssid") != null)
			{
				// 添加到适配器显示的list
				StructXmlParam structXmlParam = new StructXmlParam();
				// Rows get type 32 and carry the whole entry map, which the item click handler
				// reads back.
				structXmlParam.setType(32);
				structXmlParam.setMapLabel(hashMap);
				m_listStructXmlParam.add(structXmlParam);
			}
		}
		m_stMuxList.getLabelData().addAll(stMutiList.getList());	// 添加到结构体
		m_stMuxList.setTotal(stMutiList.getTotal());
		m_stMuxList.setOffset(stMutiList.getOffset());

		// Example: total 25 with 10 entries per page gives offsets 0, 10 and 20; after the last
		// page 20 + 5 = 25 is not below 25, so the loop stops.
		int s32Offset = stMutiList.getList().size() + stMutiList.getOffset();
		if (s32Offset < stMutiList.getTotal())
		{
			// 请求下一个列表
			m_s32ReqCnt++;
			m_editMapLabel.clear();
			m_editMapLabel.put("Offset", "S32,0,65535|" + s32Offset);
			NetManageAll.getSingleton().ReqSimpleSet(mHandler, m_strDid, m_strSecondLabel, m_strThirdLabelGet, m_editMapLabel, new String[] { "Offset" });
		}
		else
		{
			if (m_dialogWait != null && m_dialogWait.isShowing())
				m_dialogWait.dismiss();
			// Within a sequence the adapter is refreshed here, on the final page, and on the clear
			// at offset 0, so middle pages stay hidden until the fetch completes.
			m_adapterXmlParam.updateData(m_listStructXmlParam);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}
}
