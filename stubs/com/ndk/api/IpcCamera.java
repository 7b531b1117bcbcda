package com.ndk.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the IP cameras that the app reaches by DID (a device, not rebuilt here).
 * It keeps its cameras in stubs/ipc_camera.xml: a request whose third label names an element
 * of the camera is answered with that element (lists by pages of PAGE_SIZE from Offset); a
 * Set... stores its values into the matching Get..., keeping a stored value's TYPE...| prefix;
 * UserEdit checks OldPwd against the camera's password. Every answer carries Err (00 for success). A DID no camera has gets no
 * answer (null).
 */
public class IpcCamera {
	public static final int PAGE_SIZE = 4;

	private static IpcCamera s_ipcCamera;

	private final Document m_data;

	private IpcCamera() throws Exception {
		InputStream inputStream = IpcCamera.class.getResourceAsStream("/ipc_camera.xml");
		m_data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
		inputStream.close();
	}

	public static synchronized IpcCamera getInstance() {
		if (s_ipcCamera == null) {
			try {
				s_ipcCamera = new IpcCamera();
			} catch (Exception e) {
				throw new IllegalStateException("stubs/ipc_camera.xml", e);
			}
		}
		return s_ipcCamera;
	}

	private static List<Element> children(Node node) {
		List<Element> list = new ArrayList<Element>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) child);
			}
		}
		return list;
	}

	private static Element child(Node node, String strName) {
		for (Element element : children(node)) {
			if (element.getTagName().equals(strName)) {
				return element;
			}
		}
		return null;
	}

	private static String result(Element element) {
		if (element == null) {
			return "";
		}
		String strText = element.getTextContent();
		return strText.substring(strText.indexOf('|') + 1);
	}

	private static boolean isList(Element element) {
		return !children(element).isEmpty() && children(element).get(0).getTagName().matches("L\\d+");
	}

	private static void addLabel(Document doc, Element parent, String strName, String strValue) {
		Element element = doc.createElement(strName);
		element.setTextContent(strValue);
		parent.appendChild(element);
	}

	/**
	 * Answers the request document strXml sent to strDid; null when no camera has that DID.
	 */
	public synchronized String request(String strDid, String strXml) {
		try {
			Element camera = null;
			for (Element element : children(m_data.getDocumentElement())) {
				if (element.getAttribute("Did").equals(strDid)) {
					camera = element;
				}
			}
			if (camera == null) {
				return null;
			}
			Document req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)));
			Element reqSecond = children(children(req.getDocumentElement()).get(0)).get(0);
			Element reqThird = children(reqSecond).get(0);
			String strThird = reqThird.getTagName();

			Document reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = reply.createElement("Root");
			Element host = reply.createElement("Host");
			Element second = reply.createElement(reqSecond.getTagName());
			Element third = reply.createElement(strThird);
			reply.appendChild(root);
			root.appendChild(host);
			host.appendChild(second);
			second.appendChild(third);

			String strErr = "00";
			Element data = child(camera, strThird);
			Element get = strThird.startsWith("Set") ? child(camera, "Get" + strThird.substring(3)) : null;
			if (strThird.equals("UserEdit")) {
				if (result(child(reqThird, "OldPwd")).equals(camera.getAttribute("Pwd"))) {
					camera.setAttribute("Pwd", result(child(reqThird, "NewPwd")));
				} else {
					strErr = "01";
				}
			} else if (data != null && isList(data)) {
				List<Element> entries = children(data);
				int s32Offset = 0;
				if (child(reqThird, "Offset") != null && !result(child(reqThird, "Offset")).isEmpty()) {
					s32Offset = Integer.parseInt(result(child(reqThird, "Offset")));
				}
				int s32End = Math.min(entries.size(), s32Offset + PAGE_SIZE);
				addLabel(reply, third, "Total", "S32,0,65535|" + entries.size());
				addLabel(reply, third, "Offset", "S32,0,65535|" + s32Offset);
				addLabel(reply, third, "Ln", "S32,0,65535|" + Math.max(0, s32End - s32Offset));
				for (int i = s32Offset; i < s32End; i++) {
					Element entry = (Element) reply.importNode(entries.get(i), true);
					reply.renameNode(entry, null, "L" + (i - s32Offset));
					third.appendChild(entry);
				}
			} else if (data != null) {
				for (Element element : children(data)) {
					third.appendChild(reply.importNode(element, true));
				}
			} else if (get != null) {
				Element target = get;
				if (isList(get)) {
					String strPos = result(child(reqThird, "Pos"));
					target = children(get).get(strPos.isEmpty() ? 0 : Integer.parseInt(strPos));
				}
				for (Element element : children(reqThird)) {
					if (element.getTextContent().isEmpty() || element.getTagName().equals("Pos")) {
						continue;
					}
					Element stored = child(target, element.getTagName());
					if (stored == null) {
						addLabel(m_data, target, element.getTagName(), element.getTextContent());
					} else {
						// The camera keeps its own TYPE...| definition and takes the value after '|'.
						String strOld = stored.getTextContent();
						stored.setTextContent(strOld.contains("|")
								? strOld.substring(0, strOld.indexOf('|') + 1) + result(element) : element.getTextContent());
					}
					third.appendChild(reply.importNode(element, true));
				}
			} else {
				strErr = "01";
			}
			addLabel(reply, third, "Err", "ERR|" + strErr);

			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(reply), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException("bad request: " + strXml, e);
		}
	}
}
