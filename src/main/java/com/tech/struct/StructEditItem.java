package com.tech.struct;

/**
 * A row of a simple list: type 7 opens another screen, type 8 is a choice with a check mark.
 */
public class StructEditItem {
	private final String m_strTitle;
	private final String m_strContent;
	private final int m_s32Type;
	private boolean m_bSelected;

	public StructEditItem(String strTitle, String strContent, int s32Type) {
		m_strTitle = strTitle;
		m_strContent = strContent;
		m_s32Type = s32Type;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public String getContent() {
		return m_strContent;
	}

	public int getType() {
		return m_s32Type;
	}

	public boolean isSelected() {
		return m_bSelected;
	}

	public void setSelected(boolean bSelected) {
		m_bSelected = bSelected;
	}
}
