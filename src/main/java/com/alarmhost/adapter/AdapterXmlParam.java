/*
 * Turns each StructXmlParam into one row of a single recycled layout. The param's type decides
 * which views show, and they are filled from its value, title or label map. getDisplayValue
 * decodes the stored value string for text rows, and the two mode flags change how every value is
 * drawn. Switch and list-button events go back to the CallBackListener with the row position.
 * updateData swaps the whole list and redraws; the flags and the listener take effect on the next
 * getView.
 */
package com.alarmhost.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.belralin.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.StringUtil;

import java.util.List;

/**
 * Rows of device parameters by type: 0 a switch, 1 text, 3 a named choice, 15 a date and time,
 * 24 three columns, 30 an enum value, 31 the SSID with a Wi-Fi list button, 32 a Wi-Fi network.
 */
public class AdapterXmlParam extends BaseAdapter {
	private final LayoutInflater m_inflater;
	private List<StructXmlParam> m_listXmlParam;
	private CallBackListener m_callBackListener;
	private boolean m_bContentEditMode = true;
	private boolean m_bTextDisplayFull = false;

	public AdapterXmlParam(Context context, List<StructXmlParam> listXmlParam) {
		m_inflater = LayoutInflater.from(context);
		m_listXmlParam = listXmlParam;
	}

	/**
	 * False shows the values greyed, as text that is not edited in the row.
	 */
	public void setContentEditMode(boolean bContentEditMode) {
		m_bContentEditMode = bContentEditMode;
	}

	/**
	 * True shows long values on several lines instead of cutting them.
	 */
	public void setTextDisplayFull(boolean bTextDisplayFull) {
		m_bTextDisplayFull = bTextDisplayFull;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		m_callBackListener = callBackListener;
	}

	public void updateData(List<StructXmlParam> listXmlParam) {
		m_listXmlParam = listXmlParam;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_listXmlParam.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listXmlParam.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Gives the text shown for a value; a value whose result part getLabelResult cannot find shows
	 * as empty.
	 */
	private String getDisplayValue(StructXmlParam param) {
		String strVal = param.getXmlVal();
		String strResult = XmlDevice.getLabelResult(strVal);
		if (strResult == null) {
			return "";
		}
		// The type is the part before the first comma of the prefix that XmlDevice returns for the
		// value.
		String strType = XmlDevice.getXmlStrPrefix(strVal).split(",")[0];
		switch (param.getType()) {
		case 3:
			String[] names = param.getSelectorNames();
			int s32Pos = param.getSelPosition();
			// A stored index outside the names, such as 5 with three names, shows the raw value
			// instead.
			return s32Pos >= 0 && s32Pos < names.length ? names[s32Pos] : strResult;
		case 15:
			return StringUtil.formatDateTime(strResult);
		default:
			if (strType.equals("PWD")) {
				// Each character is replaced by one star, so the length of the secret still shows.
				return strResult.replaceAll(".", "*");
			} else if (strType.equals("GBA")) {
				// GBA and UTF values arrive as hex and are decoded with GB2312 or UTF-8
				// respectively.
				return StringUtil.HexStringToFormatCode(strResult, "GB2312");
			} else if (strType.equals("UTF")) {
				return StringUtil.HexStringToFormatCode(strResult, "UTF-8");
			}
			return strResult;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the previous row's visibility, text and listeners, so every one of
		// them is set again below.
		View view = convertView != null ? convertView : m_inflater.inflate(R.layout.item_xml_param, parent, false);
		StructXmlParam param = m_listXmlParam.get(position);
		TextView tvName = view.findViewById(R.id.tv_name);
		TextView tvValue = view.findViewById(R.id.tv_value);
		TextView tvValue2 = view.findViewById(R.id.tv_value2);
		Switch swValue = view.findViewById(R.id.sw_value);
		View btnSelect = view.findViewById(R.id.btn_select);

		tvValue.setSingleLine(!m_bTextDisplayFull);
		tvValue.setEllipsize(m_bTextDisplayFull ? null : TextUtils.TruncateAt.END);
		tvValue.setEnabled(m_bContentEditMode);
		tvValue.setVisibility(param.getType() == 0 ? View.GONE : View.VISIBLE);
		tvValue2.setVisibility(param.getType() == 24 ? View.VISIBLE : View.GONE);
		swValue.setVisibility(param.getType() == 0 ? View.VISIBLE : View.GONE);
		btnSelect.setVisibility(param.getType() == 31 ? View.VISIBLE : View.GONE);

		// Listeners are cleared before setChecked so that moving a recycled switch to its new
		// state does not fire the old row's listener with the old position.
		swValue.setOnCheckedChangeListener(null);
		btnSelect.setOnClickListener(null);
		switch (param.getType()) {
		case 0:
			tvName.setText(param.getOptionName());
			// Only the result "T" turns the switch on; any other or missing result leaves it off.
			swValue.setChecked("T".equals(XmlDevice.getLabelResult(param.getXmlVal())));
			swValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean bIsChecked) {
					if (m_callBackListener != null) {
						m_callBackListener.onVideoCallBack(0, position, bIsChecked ? "BOL|T" : "BOL|F");
					}
				}
			});
			break;
		case 24:
			tvName.setText(param.getTitle());
			tvValue.setText(param.getContent());
			tvValue2.setText(param.getContent2());
			break;
		case 32:
			// Wi-Fi rows read Ssid and AuthMode from the label map; without AuthMode the value is
			// empty.
			tvName.setText(XmlDevice.getLabelResult(param.getMapLabel().get("Ssid")));
			tvValue.setText(param.getMapLabel().containsKey("AuthMode")
					? XmlDevice.getLabelResult(param.getMapLabel().get("AuthMode")) : "");
			break;
		case 31:
			btnSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_callBackListener != null) {
						m_callBackListener.onVideoCallBack(4, position, null);
					}
				}
			});
			// fall through: the SSID is shown like any text row
		default:
			tvName.setText(param.getOptionName());
			tvValue.setText(getDisplayValue(param));
			break;
		}
		return view;
	}
}
