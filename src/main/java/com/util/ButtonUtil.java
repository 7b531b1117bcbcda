/*
 * Wires a click listener to an activity's view through ViewUtil and returns it cast to Button.
 */
package com.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

public class ButtonUtil {

	public static Button setButtonListener(Activity activity, int s32Id, View.OnClickListener listener) {
		return (Button) ViewUtil.setViewListener(activity, s32Id, listener);
	}
}
