package com.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	public void setText(String strText) {
		setMessage(strText);
	}
}
