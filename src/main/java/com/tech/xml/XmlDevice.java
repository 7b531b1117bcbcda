package com.tech.xml;

import com.belralin.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructMuxList;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and builds the device documents &lt;Root&gt;&lt;Host&gt;&lt;second&gt;&lt;third&gt;, whose
 * fourth labels carry values of the form "TYPE[,args]|value".
 */
public class XmlDevice {

	private static List<Element> getChildElements(Node node) {
		List<Element> list = new ArrayList<Element>();
		if (node != null) {
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					list.add((Element) child);
				}
			}
		}
		return list;
	}

	private static Element getChild(Node node, String strName) {
		for (Element element : getChildElements(node)) {
			if (strName == null || element.getTagName().equals(strName)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * The third-level element; with labels given, only one of those names.
	 */
	private static Element getThirdElement(Document doc, String strSecond, String strThird) {
		if (doc == null) {
			return null;
		}
		Element host = getChild(doc.getDocumentElement(), null);
		return getChild(getChild(host, strSecond), strThird);
	}

	private static HashMap<String, String> parseChildren(Element element) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Element child : getChildElements(element)) {
			map.put(child.getTagName(), child.getTextContent());
		}
		return map;
	}

	public static String getHostThirdLabel(Document doc) {
		Element third = getThirdElement(doc, null, null);
		return third == null ? null : third.getTagName();
	}

	/**
	 * Maps each fourth label to its text.
	 */
	public static HashMap<String, String> parseThird(Document doc) {
		return parseChildren(getThirdElement(doc, null, null));
	}

	/**
	 * The part of a value after the first "|", or null.
	 */
	public static String getLabelResult(String strValue) {
		if (strValue == null || strValue.indexOf('|') < 0) {
			return null;
		}
		return strValue.substring(strValue.indexOf('|') + 1);
	}

	public static String getStrResult(String strValue) {
		return getLabelResult(strValue);
	}

	/**
	 * The value as an int; 0 when it is no number.
	 */
	public static int getStringIntValue(String strValue) {
		try {
			return Integer.parseInt(getLabelResult(strValue).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * The part of a value before the first "|".
	 */
	public static String getXmlStrPrefix(String strValue) {
		int s32Index = strValue.indexOf('|');
		return s32Index < 0 ? strValue : strValue.substring(0, s32Index);
	}

	/**
	 * The options of "TYP,a,b,c|b": {a, b, c}.
	 */
	public static String[] getEnumResultArray(String strValue) {
		String[] parts = getXmlStrPrefix(strValue).split(",");
		String[] options = new String[parts.length - 1];
		System.arraycopy(parts, 1, options, 0, options.length);
		return options;
	}

	/**
	 * The index of the current option of "TYP,a,b,c|b" (1 here); the option count when it is not
	 * listed.
	 */
	public static int getEnumSelectPos(String strValue) {
		String[] options = getEnumResultArray(strValue);
		String strCurrent = getLabelResult(strValue);
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(strCurrent)) {
				return i;
			}
		}
		return options.length;
	}

	public static String setS32Value(int s32Value) {
		return "S32,0,65535|" + s32Value;
	}

	private static boolean isErrSuccess(Element element) {
		return "00".equals(getLabelResult(parseChildren(element).get("Err")));
	}

	public static boolean parseReqIsSuccess(Document doc) {
		return isErrSuccess(getThirdElement(doc, null, null));
	}

	public static boolean parseSetIsSuccess(Document doc, String strSecond, String strThird) {
		return isErrSuccess(getThirdElement(doc, strSecond, strThird));
	}

	/**
	 * Reads a list page: Total, Offset and one element per entry (L0, L1, ...), each entry's
	 * labels as one map. Null when the document has no such third label.
	 */
	public static StructMutilList parseMultilListAdd(Document doc, String strSecond, String strThird) {
		Element third = getThirdElement(doc, strSecond, strThird);
		if (third == null) {
			return null;
		}
		HashMap<String, String> map = parseChildren(third);
		StructMutilList list = new StructMutilList(getStringIntValue(map.get("Total")),
				getStringIntValue(map.get("Offset")));
		for (Element entry : getChildElements(third)) {
			if (entry.getTagName().matches("L\\d+")) {
				list.getList().add(parseChildren(entry));
			}
		}
		return list;
	}

	public static StructMuxList parseListDataFourLabel(Document doc, String strSecond, String strThird) {
		StructMutilList page = parseMultilListAdd(doc, strSecond, strThird);
		if (page == null) {
			return null;
		}
		StructMuxList list = new StructMuxList();
		list.getLabelData().addAll(page.getList());
		list.setTotal(page.getTotal());
		list.setOffset(page.getOffset());
		return list;
	}

	/**
	 * Builds a request: one fourth label per name of arrayOrder, in that order, holding the map's
	 * value or nothing. Without an order the map's own labels are used.
	 */
	public static String setSimpleParaOrderly(String strDevId, String strSecond, String strThird,
			HashMap<String, String> map, String[] arrayOrder) {
		HashMap<String, String> mapValue = map == null ? new HashMap<String, String>() : map;
		String[] labels = arrayOrder == null ? mapValue.keySet().toArray(new String[0]) : arrayOrder;
		StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Root><Host><");
		builder.append(strSecond).append("><").append(strThird).append(">");
		for (String strLabel : labels) {
			String strValue = mapValue.get(strLabel);
			builder.append("<").append(strLabel).append(">");
			if (strValue != null) {
				builder.append(strValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			}
			builder.append("</").append(strLabel).append(">");
		}
		builder.append("</").append(strThird).append("></").append(strSecond).append("></Host></Root>");
		return builder.toString();
	}

	/**
	 * Keeps the entries of the given labels that hold a value.
	 */
	public static HashMap<String, String> trimXmlData(HashMap<String, String> map, String[] arrayLabel) {
		HashMap<String, String> mapTrim = new HashMap<String, String>();
		for (String strLabel : arrayLabel) {
			if (map.get(strLabel) != null) {
				mapTrim.put(strLabel, map.get(strLabel));
			}
		}
		return mapTrim;
	}

	public static void showXmlResultToastTips(StructDocument stDocument) {
		if (parseReqIsSuccess(stDocument.getDocument())) {
			ToastUtil.showToastTips(R.string.all_ctrl_success);
		} else {
			ToastUtil.showToastTips(R.string.all_ctrl_fail);
		}
	}
}
