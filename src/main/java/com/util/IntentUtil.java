/*
 * Holds two Intent action strings used for push.
 */
package com.util;

public class IntentUtil {
	public static final String ACTION_PUSH_NAME = "com.belralin.ACTION_PUSH";
	public static final String ACTION_UPDATE_PUSH = "com.belralin.ACTION_UPDATE_PUSH";
}
