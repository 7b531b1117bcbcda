package com.tech.xml;

import com.belralin.AppDef;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Documents sent to the push server.
 */
public class XmlServer {

	/**
	 * The registration of this app (AppDef.APP_PUSH_NUM) under the given id.
	 */
	public static byte[] pushRegister(String strId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Id", "STR,64|" + strId);
		map.put("AppNum", XmlDevice.setS32Value(AppDef.APP_PUSH_NUM));
		String strXml = XmlDevice.setSimpleParaOrderly(null, "Server", "PushRegister", map, new String[] {"Id", "AppNum"});
		return strXml.getBytes(StandardCharsets.UTF_8);
	}
}
