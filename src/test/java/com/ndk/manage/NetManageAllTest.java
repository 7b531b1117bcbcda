/*
 * Tests NetManageAll's ReqSimpleSet through the shared singleton. The reply must arrive only after
 * the call returns, once the main looper runs, as message what 4660 carrying a StructDocument
 * whose last label is the request name. Values set by one request are read back by a later Get, so
 * state carries over within a test. An unknown DID instead yields message 12287 after
 * NetManageAll.TIMEOUT_MS.
 */
package com.ndk.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belralin.R;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetManageAllTest {
	static final String DID = "NTIP000001ABCDE";

	private final List<Message> m_listMessage = new ArrayList<Message>();
	private final Handler m_handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The looper recycles a message once it has been dispatched, so a copy is kept;
			// returning true marks the message as handled.
			m_listMessage.add(Message.obtain(msg));
			return true;
		}
	});

	private HashMap<String, String> request(String strThird, HashMap<String, String> map, String... labels) {
		// Clearing first lets reply() demand exactly one message for this request.
		m_listMessage.clear();
		NetManageAll.getSingleton().ReqSimpleSet(m_handler, DID, "Client", strThird, map, labels);
		return reply(strThird);
	}

	private HashMap<String, String> reply(String strThird) {
		assertTrue("the reply comes after the caller returns", m_listMessage.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, m_listMessage.size());
		assertEquals(4660, m_listMessage.get(0).what);
		StructDocument stDocument = (StructDocument) m_listMessage.get(0).obj;
		assertEquals(strThird, stDocument.getLastLabel());
		return XmlDevice.parseThird(stDocument.getDocument());
	}

	@Test
	public void getReplyReachesTheHandlerWithItsLabelAndValues() {
		// This overload takes the label list as an array resource id instead of strings.
		NetManageAll.getSingleton().ReqSimpleSet(m_handler, DID, "Client", "GetNetPara", null, R.array.GetNetParaLabel);
		HashMap<String, String> map = reply("GetNetPara");
		assertEquals("00", XmlDevice.getLabelResult(map.get("Err")));
		assertEquals("IPA,16|255.255.255.0", map.get("Mask"));
		assertTrue(NetManageAll.getSingleton().getIpcInfo(DID) != null);
		// getIpcInfo gives an entry for a DID that has been requested and null for one never used.
		assertNull(NetManageAll.getSingleton().getIpcInfo("NEVER-ADDRESSED"));
	}

	@Test
	public void setStoresIntoTheMatchingGet() {
		HashMap<String, String> mapSet = new HashMap<String, String>();
		mapSet.put("Dns2", "IPA,16|9.9.9.9");
		assertEquals("00", XmlDevice.getLabelResult(request("SetNetPara", mapSet, "Dhcp", "Dns2").get("Err")));
		assertEquals("IPA,16|9.9.9.9", request("GetNetPara", null).get("Dns2"));
		assertEquals("BOL|T", request("GetNetPara", null).get("Dhcp"));
	}

	@Test
	public void userEditChecksTheOldPassword() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("OldPwd", "PWD,32|wrong");
		map.put("NewPwd", "PWD,32|abc");
		// A wrong old password answers Err 01; the old password 012345 answers 00.
		assertEquals("01", XmlDevice.getLabelResult(request("UserEdit", map, "OldPwd", "NewPwd").get("Err")));
		map.put("OldPwd", "PWD,32|012345");
		map.put("NewPwd", "PWD,32|012345");
		assertEquals("00", XmlDevice.getLabelResult(request("UserEdit", map, "OldPwd", "NewPwd").get("Err")));
	}

	@Test
	public void unknownDidTimesOutWithAnEmptyDocument() {
		NetManageAll.getSingleton().ReqSimpleSet(m_handler, "NO-SUCH-DID", "Client", "GetNetPara", null, new String[0]);
		// One millisecond short of the timeout nothing has arrived; the final millisecond delivers
		// 12287 with a document that has no last label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetManageAll.TIMEOUT_MS - 1));
		assertTrue(m_listMessage.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(12287, m_listMessage.get(0).what);
		assertNull(((StructDocument) m_listMessage.get(0).obj).getLastLabel());
	}

	@Test
	public void registeringNoHandlerDropsRepliesUnderWay() {
		NetManageAll.getSingleton().ReqSimpleSet(m_handler, DID, "Client", "GetDevName", null, new String[0]);
		// Registering null before the looper runs means the pending GetDevName reply is never
		// delivered. request() then passes m_handler again, and a new request is answered
		// normally.
		NetManageAll.getSingleton().registerHandler(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m_listMessage.isEmpty());
		request("GetDevName", null);
	}
}
