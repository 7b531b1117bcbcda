package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a device list: its entries, the list's total and this page's offset.
 */
public class StructMutilList {
	private final List<HashMap<String, String>> m_list = new ArrayList<HashMap<String, String>>();
	private final int m_s32Total;
	private final int m_s32Offset;

	public StructMutilList(int s32Total, int s32Offset) {
		m_s32Total = s32Total;
		m_s32Offset = s32Offset;
	}

	public List<HashMap<String, String>> getList() {
		return m_list;
	}

	public int getTotal() {
		return m_s32Total;
	}

	public int getOffset() {
		return m_s32Offset;
	}
}
