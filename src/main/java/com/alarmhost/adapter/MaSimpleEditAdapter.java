/*
 * Draws each StructEditItem as a title and content with a check box that shows only for type 8
 * rows, reusing recycled views. The adapter keeps the caller's list object and reads it on each
 * getView, so changes to the items appear when the list is redrawn.
 */
package com.alarmhost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belralin.R;
import com.tech.struct.StructEditItem;

import java.util.List;

/**
 * Rows of StructEditItem: type 7 opens another screen, type 8 is a choice with a check mark.
 */
public class MaSimpleEditAdapter extends BaseAdapter {
	private final LayoutInflater m_inflater;
	private final List<StructEditItem> m_listItem;

	public MaSimpleEditAdapter(Context context, List<StructEditItem> listItem) {
		m_inflater = LayoutInflater.from(context);
		m_listItem = listItem;
	}

	@Override
	public int getCount() {
		return m_listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : m_inflater.inflate(R.layout.item_simple_edit, parent, false);
		StructEditItem item = m_listItem.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.tv_content)).setText(item.getContent());
		CheckBox cbSelected = view.findViewById(R.id.cb_selected);
		cbSelected.setVisibility(item.getType() == 8 ? View.VISIBLE : View.GONE);
		// The checked state is set even when the box is hidden, so a recycled view never carries
		// another row's check mark.
		cbSelected.setChecked(item.isSelected());
		return view;
	}
}
