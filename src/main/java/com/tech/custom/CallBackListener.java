package com.tech.custom;

/**
 * Row events of AdapterXmlParam: 0 a switch changed (content "BOL|T" or "BOL|F"), 4 the SSID
 * row's list button was pressed (content null).
 */
public interface CallBackListener {
	void onVideoCallBack(int s32Action, int s32Position, String strContent);
}
