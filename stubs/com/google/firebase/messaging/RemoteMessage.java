package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google's Firebase client: a push message, its data the string extras it came with.
 */
public class RemoteMessage {
	private final Map<String, String> m_mapData = new HashMap<String, String>();

	public RemoteMessage(Bundle bundle) {
		if (bundle != null) {
			for (String strKey : bundle.keySet()) {
				if (bundle.get(strKey) instanceof String) {
					m_mapData.put(strKey, bundle.getString(strKey));
				}
			}
		}
	}

	public Map<String, String> getData() {
		return m_mapData;
	}
}
