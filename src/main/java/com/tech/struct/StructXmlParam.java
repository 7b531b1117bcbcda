package com.tech.struct;

import com.tech.xml.XmlDevice;

import java.util.HashMap;

/**
 * One row of a parameter list. The row type follows the value (see setXmlVal); a row given
 * selector names is a list choice (type 3).
 */
public class StructXmlParam {
	public String m_strUsingScene;
	public int m_s32DiskRunStatus;

	private String m_strXmlVal;
	private String m_strOptionName;
	private String m_strLabel;
	private int m_s32Type = -1;
	private String[] m_selectorNames;
	private HashMap<String, String> m_mapLabel;
	private String m_strTitle;
	private String m_strContent;
	private String m_strContent2;

	public String getXmlVal() {
		return m_strXmlVal;
	}

	/**
	 * BOL is a switch (0), DTM a date and time (15), TYP an enum (30) and the text and number
	 * types are edited as text (1).
	 */
	public void setXmlVal(String strXmlVal) {
		m_strXmlVal = strXmlVal;
		if (m_selectorNames != null || strXmlVal == null) {
			return;
		}
		String strType = XmlDevice.getXmlStrPrefix(strXmlVal).split(",")[0];
		if (strType.equals("BOL")) {
			m_s32Type = 0;
		} else if (strType.equals("DTM")) {
			m_s32Type = 15;
		} else if (strType.equals("TYP")) {
			m_s32Type = 30;
		} else {
			m_s32Type = 1;
		}
	}

	public String getOptionName() {
		return m_strOptionName;
	}

	public void setOptionName(String strOptionName) {
		m_strOptionName = strOptionName;
	}

	public String getLabel() {
		return m_strLabel;
	}

	public void setLabel(String strLabel) {
		m_strLabel = strLabel;
	}

	public int getType() {
		return m_s32Type;
	}

	public void setType(int s32Type) {
		m_s32Type = s32Type;
	}

	public String[] getSelectorNames() {
		return m_selectorNames;
	}

	public void setSelectorNames(String[] selectorNames) {
		m_selectorNames = selectorNames;
		m_s32Type = 3;
	}

	public int getSelPosition() {
		return XmlDevice.getStringIntValue(m_strXmlVal);
	}

	public HashMap<String, String> getMapLabel() {
		return m_mapLabel;
	}

	public void setMapLabel(HashMap<String, String> mapLabel) {
		m_mapLabel = mapLabel;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}

	public String getContent() {
		return m_strContent;
	}

	public void setContent(String strContent) {
		m_strContent = strContent;
	}

	public String getContent2() {
		return m_strContent2;
	}

	public void setContent2(String strContent2) {
		m_strContent2 = strContent2;
	}
}
