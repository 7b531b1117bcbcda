/*
 * Single-choice picker for one enumerated setting. The caller passes a title and an encoded value
 * string in PARA. XmlDevice splits that string into the value array, the selected index and the
 * prefix. The screen lists the values with the current one ticked. Picking a different value
 * returns RESULT_OK with the prefix joined to the chosen value. Without PARA the list stays empty
 * and only the back button works.
 */
package com.activity.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.MaBaseActivity;
import com.alarmhost.adapter.MaSimpleEditAdapter;
import com.belralin.R;
import com.tech.struct.StructEditItem;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 公用简单的枚举设置
 */
public class SimpleEnuActivity extends MaBaseActivity {

	/**
	 * Encoded setting received from the caller; null leaves the screen without a list.
	 */
	private String mStrPara = null;
	private int mPosition;
	private ListView mLvSimpleList;
	
	private List<StructEditItem> m_listStructEditItem;
	
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private String[] mContentArray;
	/**
	 * Index of the ticked row; it comes from the parsed string, so it is checked against
	 * mContentArray's length before use.
	 */
	private int mSelectedPos;
	private String mEnumXmlPre = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_module_list_para);
		mLvSimpleList = findViewById(R.id.lv_setting_system);


        TextView tvTitle = findViewById(R.id.tv_title_public);
    	Intent intent = getIntent();
    	String strTitle = intent.getStringExtra("TITLE");
        tvTitle.setText(strTitle);	
        
        mPosition = intent.getIntExtra("POSITION", 0);		
		mStrPara = intent.getStringExtra("PARA");
		if(null != mStrPara){
	        
			m_listStructEditItem = new ArrayList<StructEditItem>();		
	        m_simpleTextAdapter =  new MaSimpleEditAdapter( this, m_listStructEditItem);
	
			mLvSimpleList.setAdapter(m_simpleTextAdapter);
			mLvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
					// Taps beyond the value array, or on the row already ticked, do nothing and
					// leave the screen open.
					if((null != mContentArray) && (position < mContentArray.length)){
				        if (position != mSelectedPos) {
				        	if (mSelectedPos < mContentArray.length) {
				        		m_listStructEditItem.get(mSelectedPos).setSelected(false);
				        	}
				        	mSelectedPos = position;
				        	m_listStructEditItem.get(mSelectedPos).setSelected(true);
							m_simpleTextAdapter.notifyDataSetChanged();
	
							Intent intent = new Intent();
							
							if(mStrPara != null){
								// The result keeps the original prefix and swaps in the chosen
								// text; for example, prefix P and choice Off give P|Off, stored
								// under both PARA and PARA_SAVE.
								String strPrePart = mEnumXmlPre + "|" + mContentArray[position];
								intent.putExtra("PARA", strPrePart);
								intent.putExtra("PARA_SAVE", strPrePart);
							}else{
								intent.putExtra("POSITION", mPosition);
								intent.putExtra("SEL_ITEM_POS", position);
								intent.putExtra("CONTENT", m_listStructEditItem.get(position).getTitle());
							}
		                    setResult(RESULT_OK,intent);						
							finish();
				        }
					}
				}
			}); 

			// The listener above reads these fields only when a row is tapped, which happens after
			// onCreate has set them here.
			mContentArray = XmlDevice.getEnumResultArray(mStrPara);
			mSelectedPos = XmlDevice.getEnumSelectPos(mStrPara);		
			mEnumXmlPre = XmlDevice.getXmlStrPrefix(mStrPara);
			
			m_listStructEditItem.clear();
			if(null != mContentArray){
				for(int i=0; i<mContentArray.length; i++){	
					// Every value becomes one row, built with style type 8 and empty content.
					StructEditItem item = new StructEditItem(mContentArray[i], "", 8);
					m_listStructEditItem.add(item); 
				}//for循环结束
			}
			// A selected index at or past the end of the array ticks no row.
			if(null != mContentArray && mSelectedPos < mContentArray.length){
				m_listStructEditItem.get(mSelectedPos).setSelected(true);
			}
			m_simpleTextAdapter.notifyDataSetChanged();
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the screen without setting a result, so the caller receives
				// RESULT_CANCELED.
				finish();
			}
		});
	}


}
