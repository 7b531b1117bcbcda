/*
 * Builds one check-mark row per STRING_LIST entry and marks the current position. A tap returns
 * PARA as the prefix, then "|", then the tapped index. Leaving by the back button sets no result,
 * so the caller gets RESULT_CANCELED.
 */
package com.alarmhost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
 * Picks one of STRING_LIST. The current entry is PARA's value ("S32,min,max|i"), or SEL_ITEM_POS
 * without PARA; the result PARA is PARA's prefix, or "S32,0,n-1" for n entries, then "|" and the
 * chosen index.
 */
public class SimpleListActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_title_public)).setText(intent.getStringExtra("TITLE"));
		final String[] arrayName = intent.getStringArrayExtra("STRING_LIST");
		String strPara = intent.getStringExtra("PARA");
		// Without PARA the prefix is made from the list size: three entries give "S32,0,2", so
		// tapping the third row returns "S32,0,2|2".
		final String strPrefix = strPara != null ? XmlDevice.getXmlStrPrefix(strPara) : "S32,0," + (arrayName.length - 1);
		int s32SelPos = strPara != null ? XmlDevice.getStringIntValue(strPara) : intent.getIntExtra("SEL_ITEM_POS", 0);

		List<StructEditItem> listItem = new ArrayList<StructEditItem>();
		for (int i = 0; i < arrayName.length; i++) {
			// Type 8 makes MaSimpleEditAdapter show the check box; the content stays empty.
			StructEditItem item = new StructEditItem(arrayName[i], "", 8);
			// A position outside 0..n-1 leaves every row unchecked.
			item.setSelected(i == s32SelPos);
			listItem.add(item);
		}
		ListView lvList = findViewById(R.id.lv_setting_system);
		lvList.setAdapter(new MaSimpleEditAdapter(this, listItem));
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("PARA", strPrefix + "|" + position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setBackButton();
	}
}
