/*
 * Runs a runtime permission request for an activity, with a PermissionInterface supplying the
 * permission list and request code and receiving success or failure. Call requestPermissions
 * first, and have the activity forward its permission result to requestPermissionsResult, which
 * ignores other request codes.
 */
package com.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
	private final Activity m_activity;
	private final PermissionInterface m_permissionInterface;

	public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
		m_activity = activity;
		m_permissionInterface = permissionInterface;
	}

	/**
	 * Asks for the permissions not yet granted; with all granted, reports success at once.
	 */
	public void requestPermissions() {
		List<String> listDenied = new ArrayList<String>();
		for (String strPermission : m_permissionInterface.getPermissions()) {
			// Only permissions not yet granted go into the request, so a repeat call asks just for
			// what is still missing.
			if (m_activity.checkSelfPermission(strPermission) != PackageManager.PERMISSION_GRANTED) {
				listDenied.add(strPermission);
			}
		}
		if (listDenied.isEmpty()) {
			m_permissionInterface.requestPermissionsSuccess();
		} else {
			m_activity.requestPermissions(listDenied.toArray(new String[0]),
					m_permissionInterface.getPermissionsRequestCode());
		}
	}

	/**
	 * Returns true when the result answers this helper's request.
	 */
	public boolean requestPermissionsResult(int s32RequestCode, String[] permissions, int[] grantResults) {
		if (s32RequestCode != m_permissionInterface.getPermissionsRequestCode()) {
			return false;
		}
		// One denied entry is enough to report failure, while an empty grantResults array falls
		// through to success.
		for (int s32Result : grantResults) {
			if (s32Result != PackageManager.PERMISSION_GRANTED) {
				m_permissionInterface.requestPermissionsFail();
				return true;
			}
		}
		m_permissionInterface.requestPermissionsSuccess();
		return true;
	}
}
