/*
 * Finds an activity's view by id, sets its click listener and returns it. A missing id throws.
 */
package com.util;

import android.app.Activity;
import android.view.View;

public class ViewUtil {

	public static View setViewListener(Activity activity, int s32Id, View.OnClickListener listener) {
		View view = activity.findViewById(s32Id);
		view.setOnClickListener(listener);
		return view;
	}
}
