package com.tech.struct;

import org.w3c.dom.Document;

/**
 * A device or server XML document with the name of its third-level label.
 */
public class StructDocument {
	private String m_strLastLabel;
	private Document m_document;

	public String getLastLabel() {
		return m_strLastLabel;
	}

	public void setLastLabel(String strLastLabel) {
		m_strLastLabel = strLastLabel;
	}

	public Document getDocument() {
		return m_document;
	}

	public void setDocument(Document document) {
		m_document = document;
	}
}
