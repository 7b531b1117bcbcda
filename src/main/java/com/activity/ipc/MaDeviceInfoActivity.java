/*
 * Requests device information once, for the DID passed in the intent, and shows it as a read-only
 * list. A loading animation runs from the request until a timeout or a reply reaches the handler.
 * For a reply whose last label matches the request label and whose "Err" result is "00", the
 * handler rebuilds the shared row list. It pairs each resource label found in the reply with the
 * display option at the same index, then tells the adapter wrapping that same list to redraw.
 */
package com.activity.ipc;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.alarmhost.adapter.AdapterXmlParam;
import com.belralin.R;
import com.ndk.manage.NetManageAll;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaDeviceInfoActivity extends MaBaseActivity
{
	/**
	 * Sent as the third-level label of the request and compared with a reply's last label to
	 * recognise the answer.
	 */
	private final static String	m_thirdLabelGet	= "P2pDevInfo";
	private AnimationDrawable m_animLoad;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam		m_adapterSetting;
	private ListView			m_lvAboutVersion;
	private HashMap<String, String> m_mapLabel;
	private ImageView			m_ivLoading;
	private String m_strDid;	// 设备DID
	/**
	 * Parallel arrays: m_arrayLabel[i] is the key looked up in the reply and m_arrayOption[i] the
	 * name shown for it, so the option array must be at least as long as the label array and in
	 * the same order.
	 */
	private String[] m_arrayOption, m_arrayLabel;
	private boolean				m_bIsDestroy		= false;
	private HashMap<String, String> m_editMapLabel	= new HashMap<String, String>();
	private Context m_context;

	private Handler					m_handler			= new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			LogUtil.d("m_handler 0x" + Integer.toHexString(msg.what));
			// Once this flag is set, messages are dropped before any view is touched.
			if (m_bIsDestroy)
			{
				return false;
			}
			int s32NetEvent = msg.what;
			switch (s32NetEvent)
			{
				// Timeout path: hide the spinner and tell the user; the list keeps whatever it
				// showed before.
				case 12287:
					changeState(0);
					ToastUtil.showToastTips(R.string.all_network_timeout);
					break;
				case 4660:
					// The spinner stops for any document reply, even one whose label does not
					// match.
					changeState(0);
					StructDocument stDocument = (StructDocument) msg.obj;
					String strGetLabel;
					if (stDocument.getLastLabel() != null)
					{
						strGetLabel = stDocument.getLastLabel();
						if (strGetLabel.equals(m_thirdLabelGet))
						{
							m_mapLabel = XmlDevice.parseThird(stDocument.getDocument());

							// Only a result of "00" rebuilds the list; any other result or a
							// missing "Err" leaves the old rows and shows nothing.
							if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
									&& XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00"))
							{
								m_listStructXmlParam.clear();
								for (int i = 0; i < m_arrayLabel.length; i++)
								{
									// Example: labels {A,B,C} with a reply holding non-null A and
									// C give two rows named m_arrayOption[0] and m_arrayOption[2];
									// B is skipped.
									if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel.get(m_arrayLabel[i]) != null)
									{
										StructXmlParam stXmlParam = new StructXmlParam();
										stXmlParam.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
										stXmlParam.setOptionName(m_arrayOption[i]);
										m_listStructXmlParam.add(stXmlParam);
									}
								}
								// The adapter was built on this same list instance, so notifying
								// is enough to show the new rows.
								m_adapterSetting.notifyDataSetChanged();
							}
						}
					}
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

		// If the extra is missing the DID is null and is passed unchanged into the request.
		m_strDid = getIntent().getStringExtra("IT_DID");

		setContentView(R.layout.activity_module_list_para);
		TextView tv_title = findViewById(R.id.tv_title_public);
		tv_title.setText(getString(R.string.all_camera_version_title_tip));

		m_ivLoading = findViewById(R.id.loading_icon);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_animLoad = (AnimationDrawable) m_ivLoading.getBackground();

		m_arrayOption = getResources().getStringArray(R.array.GetP2PDevInfoOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetP2PDevInfoLabel);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_lvAboutVersion = findViewById(R.id.lv_setting_system);

		// Rows are display-only and show their full text, not editable fields.
		m_adapterSetting = new AdapterXmlParam(this, m_listStructXmlParam);
		m_adapterSetting.setContentEditMode(false);
		m_adapterSetting.setTextDisplayFull(true);
		m_lvAboutVersion.setAdapter(m_adapterSetting);

		View vMenu = findViewById(R.id.btn_menu);
		vMenu.setVisibility(View.INVISIBLE);
		View vBack = findViewById(R.id.btn_back);
		vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NetManageAll.getSingleton().registerHandler(null);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		if (m_editMapLabel != null)
		{
			m_editMapLabel.clear();
			// The parameter map is emptied before sending, and the label array's resource id is
			// handed over with it.
			NetManageAll.getSingleton().ReqSimpleSet(m_handler, m_strDid, "Client", m_thirdLabelGet, m_editMapLabel,
					R.array.GetP2PDevInfoLabel);
		}
		// Started after the request is sent; only a timeout or document reply in the handler stops
		// it.
		changeState(1);
	}

	/**
	 * 0 stops and hides the animation, 1 shows and starts it; any other value does nothing.
	 */
	private void changeState(int s32State)
	{
		switch (s32State)
		{
			case 0:
				m_animLoad.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				break;
			case 1:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_animLoad.start();
				break;
		}
	}
}
