package com.tech.struct;

/**
 * What the app knows of a camera it has addressed by DID.
 */
public class StructP2pDevInfo {
	private int m_s32DevNum;
	private String m_strName;

	public int getDevNum() {
		return m_s32DevNum;
	}

	public void setName(String strName) {
		m_strName = strName;
	}
}
