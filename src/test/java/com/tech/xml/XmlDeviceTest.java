/*
 * Plain JUnit tests, without Robolectric, of XmlDevice. They cover reading values of the form
 * "type|value", parsing Root/Host/Client documents and their list pages, and building requests.
 * parse() builds a DOM with the JDK parser, and doc() wraps content in the Root/Host/Client/label
 * nesting that the parsers expect.
 */
package com.tech.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tech.struct.StructMutilList;
import com.tech.struct.StructMuxList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class XmlDeviceTest {

	private static Document parse(String strXml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)));
	}

	private static Document doc(String strThird, String strContent) throws Exception {
		return parse("<Root><Host><Client><" + strThird + ">" + strContent + "</" + strThird + "></Client></Host></Root>");
	}

	@Test
	public void valuesAreReadAfterTheFirstBar() {
		// The value is everything after the first bar, so "STR,8|a|b" keeps "a|b". A bar with
		// nothing after it gives "", and null or a string with no bar gives null.
		assertEquals("00", XmlDevice.getLabelResult("ERR|00"));
		assertEquals("a|b", XmlDevice.getStrResult("STR,8|a|b"));
		assertEquals("", XmlDevice.getLabelResult("STR,8|"));
		assertNull(XmlDevice.getLabelResult(null));
		assertNull(XmlDevice.getLabelResult("no bar"));
		assertEquals(42, XmlDevice.getStringIntValue("S32,0,99|42"));
		// A value that is not a number gives 0 rather than an exception; setS32Value prefixes
		// S32,0,65535.
		assertEquals(0, XmlDevice.getStringIntValue("S32,0,99|x"));
		assertEquals("S32,0,65535|7", XmlDevice.setS32Value(7));
	}

	@Test
	public void enumValuesGiveOptionsPositionAndPrefix() {
		String strVal = "TYP,OPEN,WEP,WPA|WEP";
		// The options follow the type before the bar; WEP sits at index 1.
		assertArrayEquals(new String[] {"OPEN", "WEP", "WPA"}, XmlDevice.getEnumResultArray(strVal));
		assertEquals(1, XmlDevice.getEnumSelectPos(strVal));
		// A value missing from the two options gives 2 here, the option count.
		assertEquals("not listed", 2, XmlDevice.getEnumSelectPos("TYP,OPEN,WEP|NONE"));
		assertEquals("TYP,OPEN,WEP,WPA", XmlDevice.getXmlStrPrefix(strVal));
	}

	@Test
	public void thirdLabelAndItsValuesAreParsed() throws Exception {
		Document doc = doc("GetNetPara", "<Dhcp>BOL|T</Dhcp><Err>ERR|00</Err>");
		assertEquals("GetNetPara", XmlDevice.getHostThirdLabel(doc));
		HashMap<String, String> map = XmlDevice.parseThird(doc);
		// parseThird gives one entry per child of the third label, each keeping its full
		// "type|value" text.
		assertEquals(2, map.size());
		assertEquals("BOL|T", map.get("Dhcp"));
		// A Host without a child gives a null label, and a null document gives an empty map rather
		// than null.
		assertNull(XmlDevice.getHostThirdLabel(parse("<Root><Host/></Root>")));
		assertTrue(XmlDevice.parseThird(null).isEmpty());
	}

	@Test
	public void successNeedsErrZeroInTheNamedLabel() throws Exception {
		assertTrue(XmlDevice.parseReqIsSuccess(doc("SetTime", "<Err>ERR|00</Err>")));
		assertFalse(XmlDevice.parseReqIsSuccess(doc("SetTime", "<Err>ERR|01</Err>")));
		// Success needs an Err of ERR|00, so a missing Err fails; parseSetIsSuccess also needs the
		// label name to match.
		assertFalse(XmlDevice.parseReqIsSuccess(doc("SetTime", "")));
		assertTrue(XmlDevice.parseSetIsSuccess(doc("SetTime", "<Err>ERR|00</Err>"), "Client", "SetTime"));
		assertFalse(XmlDevice.parseSetIsSuccess(doc("SetTime", "<Err>ERR|00</Err>"), "Client", "GetTime"));
	}

	@Test
	public void listPagesAreParsedEntryByEntry() throws Exception {
		// A page gives Total, Offset and Ln, then entries L0 to L(Ln-1), each parsed into its own
		// map.
		Document doc = doc("GetWiFiList", "<Total>S32,0,99|6</Total><Offset>S32,0,99|4</Offset><Ln>S32,0,99|2</Ln>"
				+ "<L0><Ssid>STR,32|A</Ssid></L0><L1><Ssid>STR,32|B</Ssid><AuthMode>TYP,OPEN|OPEN</AuthMode></L1>");
		StructMutilList page = XmlDevice.parseMultilListAdd(doc, "Client", "GetWiFiList");
		assertEquals(6, page.getTotal());
		assertEquals(4, page.getOffset());
		assertEquals(2, page.getList().size());
		assertEquals("STR,32|B", page.getList().get(1).get("Ssid"));
		StructMuxList list = XmlDevice.parseListDataFourLabel(doc, "Client", "GetWiFiList");
		assertEquals(6, list.getTotal());
		assertEquals("TYP,OPEN|OPEN", list.getLabelData().get(1).get("AuthMode"));
		// A document whose label differs from the asked name gives null.
		assertNull(XmlDevice.parseMultilListAdd(doc, "Client", "GetHardDiskList"));
	}

	@Test
	public void requestsFollowTheGivenLabelOrder() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Mirror", "S32,0,3|1");
		map.put("Pos", "S32,0,65535|0");
		map.put("Other", "STR,4|a<b");
		// Elements follow the label array. MdSwitch, absent from the map, becomes an empty
		// element, and Other, not listed, is left out.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><Root><Host><Client><SetCameraPara>"
				+ "<Pos>S32,0,65535|0</Pos><MdSwitch></MdSwitch><Mirror>S32,0,3|1</Mirror>"
				+ "</SetCameraPara></Client></Host></Root>",
				XmlDevice.setSimpleParaOrderly(null, "Client", "SetCameraPara", map, new String[] {"Pos", "MdSwitch", "Mirror"}));
		// With no label array every map entry is written; "a<b" surviving a parse shows the value
		// is escaped.
		Document doc = parse(XmlDevice.setSimpleParaOrderly(null, "Client", "Edit", map, null));
		assertEquals("STR,4|a<b", XmlDevice.parseThird(doc).get("Other"));
		assertEquals(3, XmlDevice.parseThird(doc).size());
		// A null map gives an empty element; the regex strips everything outside Client.
		assertEquals("<Get></Get>", XmlDevice.setSimpleParaOrderly(null, "Client", "Get", null, null)
				.replaceAll(".*<Client>|</Client>.*", ""));
	}

	@Test
	public void trimKeepsTheGivenLabelsThatHoldAValue() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Ssid", "STR,32|A");
		map.put("Err", "ERR|00");
		// Only listed labels that hold a value are kept: Pwd is missing and Err is not listed, so
		// one entry remains.
		HashMap<String, String> mapTrim = XmlDevice.trimXmlData(map, new String[] {"Ssid", "Pwd"});
		assertEquals(1, mapTrim.size());
		assertEquals("STR,32|A", mapTrim.get("Ssid"));
	}
}
