package com.tech.struct;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Address of a server. Its byte form is the domain in DOMAIN_LEN bytes (ASCII, zero padded)
 * followed by the port as a 4-byte big-endian int.
 */
public class StructNetInfo {
	public static final int DOMAIN_LEN = 64;

	private String m_strDomain;
	private int m_s32Port;

	public void setDomain(String strDomain) {
		m_strDomain = strDomain;
	}

	public void setPort(int s32Port) {
		m_s32Port = s32Port;
	}

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte[] domain = new byte[DOMAIN_LEN];
		byte[] src = m_strDomain.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(src, 0, domain, 0, Math.min(src.length, DOMAIN_LEN - 1));
		dos.write(domain);
		dos.writeInt(m_s32Port);
		dos.flush();
		return bos;
	}
}
