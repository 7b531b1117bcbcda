package com.ndk.manage;

import android.os.Handler;
import android.os.Looper;

import com.MaApplication;
import com.ndk.api.IpcCamera;
import com.tech.struct.StructDocument;
import com.tech.struct.StructP2pDevInfo;
import com.tech.xml.XmlDevice;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Sends the screens' requests to the cameras by DID. A reply reaches the handler given with the
 * request as message 4660 with a StructDocument; a camera that does not answer within
 * TIMEOUT_MS gives message 12287 with an empty StructDocument. Both go through the main Looper.
 */
public class NetManageAll {
	public static final int TIMEOUT_MS = 5000;

	private static NetManageAll s_netManageAll;

	private final HashMap<String, StructP2pDevInfo> m_mapIpcInfo = new HashMap<String, StructP2pDevInfo>();
	/**
	 * Counts the registrations of no handler; a reply sent before the latest one is dropped.
	 */
	private int m_s32DropCount;

	public static synchronized NetManageAll getSingleton() {
		if (s_netManageAll == null) {
			s_netManageAll = new NetManageAll();
		}
		return s_netManageAll;
	}

	/**
	 * Replies go to the handler given with each request; registering null drops the replies
	 * still under way.
	 */
	public void registerHandler(Handler handler) {
		if (handler == null) {
			m_s32DropCount++;
		}
	}

	public StructP2pDevInfo getIpcInfo(String strDid) {
		return m_mapIpcInfo.get(strDid);
	}

	public void ReqSimpleSet(Handler handler, String strDid, String strSecond, String strThird,
			HashMap<String, String> map, int s32ArrayRes) {
		String[] arrayLabel = MaApplication.getContext().getResources().getStringArray(s32ArrayRes);
		ReqSimpleSet(handler, strDid, strSecond, strThird, map, arrayLabel);
	}

	public void ReqSimpleSet(final Handler handler, String strDid, String strSecond, String strThird,
			HashMap<String, String> map, String[] arrayLabel) {
		if (!m_mapIpcInfo.containsKey(strDid)) {
			m_mapIpcInfo.put(strDid, new StructP2pDevInfo());
		}
		String strXml = XmlDevice.setSimpleParaOrderly(strDid, strSecond, strThird, map, arrayLabel);
		final String strReply = IpcCamera.getInstance().request(strDid, strXml);
		final int s32DropCount = m_s32DropCount;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (s32DropCount != m_s32DropCount) {
					return;
				}
				StructDocument stDocument = new StructDocument();
				if (strReply != null) {
					try {
						Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
								.parse(new ByteArrayInputStream(strReply.getBytes(StandardCharsets.UTF_8)));
						stDocument.setDocument(doc);
						stDocument.setLastLabel(XmlDevice.getHostThirdLabel(doc));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				handler.obtainMessage(strReply == null ? 12287 : 4660, stDocument).sendToTarget();
			}
		};
		Handler handlerMain = new Handler(Looper.getMainLooper());
		if (strReply == null) {
			handlerMain.postDelayed(runnable, TIMEOUT_MS);
		} else {
			handlerMain.post(runnable);
		}
	}

	public void ReqSimpleSet2(Handler handler, String strDid, String strSecond, String strThird,
			HashMap<String, String> map, String[] arrayLabel) {
		ReqSimpleSet(handler, strDid, strSecond, strThird, map, arrayLabel);
	}
}
