/*
 * Keeps the start time and the 12- or 24-hour mode given to newInstance and builds a
 * TimePicker-based view with them in onCreateDialog. The chosen time is reported to the
 * OnTimeSetListener only when OK is pressed. Cancel closes the dialog without calling the
 * listener.
 */
package com.tech.custom.DateTimePicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Time picker fragment around the platform's time picker.
 */
public class TimePickerDialog extends DialogFragment {

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int s32HourOfDay, int s32Minute);
	}

	private OnTimeSetListener m_listener;
	private int m_s32Hour;
	private int m_s32Minute;
	private boolean m_bIs24HourMode;

	public static TimePickerDialog newInstance(OnTimeSetListener listener, int s32Hour, int s32Minute,
			boolean bIs24HourMode, boolean bVibrate) {
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.m_listener = listener;
		dialog.m_s32Hour = s32Hour;
		dialog.m_s32Minute = s32Minute;
		dialog.m_bIs24HourMode = bIs24HourMode;
		return dialog;
	}

	/**
	 * The platform picker gives no haptic feedback; kept for the callers.
	 */
	public void setVibrate(boolean bVibrate) {
	}

	/**
	 * The platform picker closes only with its OK button; kept for the callers.
	 */
	public void setCloseOnSingleTapMinute(boolean bCloseOnSingleTapMinute) {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final RadialPickerLayout picker = new RadialPickerLayout(getActivity());
		// The mode changes only how the time is shown; hours stay 0..23 going in and out.
		picker.setIs24HourView(m_bIs24HourMode);
		picker.setHour(m_s32Hour);
		picker.setMinute(m_s32Minute);
		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picker object itself is passed as the view, so the listener can read
						// further state from it.
						m_listener.onTimeSet(picker, picker.getHour(), picker.getMinute());
					}
				})
				.create();
	}
}
