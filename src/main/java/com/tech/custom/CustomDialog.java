/*
 * Thin wrapper over the platform AlertDialog.Builder. Each setter passes its value on and returns
 * the builder for chaining, and create builds the dialog without showing it.
 */
package com.tech.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's question dialog: a title, a message and up to two buttons.
 */
public class CustomDialog {

	public static class Builder {
		private final AlertDialog.Builder m_builder;

		public Builder(Context context) {
			m_builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(int s32TitleId) {
			m_builder.setTitle(s32TitleId);
			return this;
		}

		public Builder setMessage(String strMessage) {
			m_builder.setMessage(strMessage);
			return this;
		}

		public Builder setNegativeButton(int s32TextId, DialogInterface.OnClickListener listener) {
			m_builder.setNegativeButton(s32TextId, listener);
			return this;
		}

		public Builder setPositiveButton(int s32TextId, DialogInterface.OnClickListener listener) {
			m_builder.setPositiveButton(s32TextId, listener);
			return this;
		}

		/**
		 * The caller shows the dialog; a button without a listener still dismisses it when
		 * pressed.
		 */
		public AlertDialog create() {
			return m_builder.create();
		}
	}
}
