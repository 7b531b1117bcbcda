/*
 * Supplies what PermissionHelper requests and receives its outcome callbacks.
 */
package com.util;

public interface PermissionInterface {

	int getPermissionsRequestCode();

	String[] getPermissions();

	void requestPermissionsSuccess();

	void requestPermissionsFail();
}
