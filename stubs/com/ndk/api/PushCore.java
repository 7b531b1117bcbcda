package com.ndk.api;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Replacement for the native client library of the app's push server. A handle connects over TCP
 * to the address set with XPSetNetInfo (64 bytes of domain, zero padded, then a 4-byte big-endian
 * port), sends the registration set with XPSetMeiInfo and hands every message it receives to the
 * callback object's XPCallBack(byte[]). Each message, both ways, is a 4-byte big-endian length
 * and that many bytes. While running it reconnects after RECONNECT_MS; XPStopRun ends it.
 */
public class PushCore {
	public static final int RECONNECT_MS = 1000;

	private static final HashMap<Long, Client> s_mapClient = new HashMap<Long, Client>();
	private static long s_s64NextHandle = 1;

	private static class Client implements Runnable {
		private Object m_callBack;
		private String m_strDomain;
		private int m_s32Port;
		private byte[] m_meiInfo;
		private volatile boolean m_bRunning;
		private volatile Socket m_socket;
		private Thread m_thread;

		@Override
		public void run() {
			while (m_bRunning) {
				try (Socket socket = new Socket()) {
					m_socket = socket;
					socket.connect(new InetSocketAddress(m_strDomain, m_s32Port), 5000);
					DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
					dos.writeInt(m_meiInfo.length);
					dos.write(m_meiInfo);
					dos.flush();
					DataInputStream dis = new DataInputStream(socket.getInputStream());
					while (m_bRunning) {
						byte[] data = new byte[dis.readInt()];
						dis.readFully(data);
						Method method = m_callBack.getClass().getMethod("XPCallBack", byte[].class);
						method.invoke(m_callBack, (Object) data);
					}
				} catch (Exception e) {
					// connection lost or refused: try again while running
				}
				try {
					Thread.sleep(RECONNECT_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static synchronized Client getClient(long s64Handle) {
		return s_mapClient.get(s64Handle);
	}

	public static synchronized long XPOpenHandle() {
		long s64Handle = s_s64NextHandle++;
		s_mapClient.put(s64Handle, new Client());
		return s64Handle;
	}

	public static void XPSetCallBack(long s64Handle, Object callBack) {
		getClient(s64Handle).m_callBack = callBack;
	}

	public static void XPSetNetInfo(long s64Handle, byte[] data, int s32Len) {
		Client client = getClient(s64Handle);
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data, 0, s32Len));
			byte[] domain = new byte[64];
			dis.readFully(domain);
			int s32End = 0;
			while (s32End < domain.length && domain[s32End] != 0) {
				s32End++;
			}
			client.m_strDomain = new String(domain, 0, s32End, StandardCharsets.US_ASCII);
			client.m_s32Port = dis.readInt();
		} catch (IOException e) {
			throw new IllegalArgumentException("bad net info", e);
		}
	}

	public static void XPSetMeiInfo(long s64Handle, byte[] data, int s32Len) {
		byte[] meiInfo = new byte[s32Len];
		System.arraycopy(data, 0, meiInfo, 0, s32Len);
		getClient(s64Handle).m_meiInfo = meiInfo;
	}

	public static void XPStartRun(long s64Handle) {
		Client client = getClient(s64Handle);
		if (client != null && !client.m_bRunning) {
			client.m_bRunning = true;
			client.m_thread = new Thread(client, "PushCore-" + s64Handle);
			client.m_thread.setDaemon(true);
			client.m_thread.start();
		}
	}

	public static void XPStopRun(long s64Handle) {
		Client client = getClient(s64Handle);
		if (client != null && client.m_bRunning) {
			client.m_bRunning = false;
			client.m_thread.interrupt();
			try {
				if (client.m_socket != null) {
					client.m_socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized void XPCloseHandle(long s64Handle) {
		s_mapClient.remove(s64Handle);
	}
}
