/*
 * Holds compile-time constants for the app: default login values, the alarm push server address
 * and port, feature switches, the push-mode codes with the one selected, and notification ids and
 * a push channel id.
 */
package com.belralin;

public class AppDef {

	/**
	 * 定制前id
	 */
	public static final String IPC_PREFIX = "NTIP";

	// 锁定密码
	public static final String CONFIG_LOCK_PSW = "";

	// 默认密码
	public static final String DEFAULT_USER_PWD = "012345";

	// 默认ID
	public static final String DEFAULT_USER_ID = "admin";


	/***
	 * 是否开通面板锁定功能
	 */
	public static final boolean IS_CONFIG_LOCK = false;

	public static final String SERVER_IP = "203.0.113.10";   //报警推送服务器
	public static final int SERVER_PORT = 18034;             //报警推送端口


	public static final boolean IS_CONFIG_PRE = false;

	/**
	 *  是否配置IPC
	 */
	public static final boolean IS_CONFIG_IPC = true;


	public static final int PUSH_MODE_MEIAN = 0;
	public static final int PUSH_MODE_JIGUANG = 1;
	public static final int PUSH_MODE_XINGE = 2;
	public static final int PUSH_MODE_FCM = 3;

	/**
	 * Selects PUSH_MODE_FCM (3). As a static final int it is inlined into every class that reads
	 * it, so those classes must be rebuilt after changing it.
	 */
	public static final int PUSH_MODE_SELECT = PUSH_MODE_FCM;

	public static final boolean  IS_CONFIG_DOUBLE_PUSH = false;

	public static final int APP_PUSH_NUM = 26;

	public static final int NOTIFICATION_ID = 32768;
	public static final int NOTIFICATION_ALARM_ID = 65296;

	public static final String NOTIFICATION_PUSH_CHANNEL_ID = "ff10";


}
