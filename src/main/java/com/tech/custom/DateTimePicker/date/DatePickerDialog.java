/*
 * Stores the start date and year range given before showing, then builds the platform date picker
 * dialog from them in onCreateDialog. The picked date is relayed to the OnDateSetListener. The
 * setters must run before the dialog is created, since onCreateDialog reads the fields only then.
 */
package com.tech.custom.DateTimePicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker fragment around the platform's date picker dialog.
 */
public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int s32Year, int s32Month, int s32Day);
	}

	private OnDateSetListener m_listener;
	private int m_s32Year;
	private int m_s32Month;
	private int m_s32Day;
	private int m_s32MinYear = 1900;
	private int m_s32MaxYear = 2100;

	public static DatePickerDialog newInstance(OnDateSetListener listener, int s32Year, int s32Month, int s32Day,
			boolean bVibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.m_listener = listener;
		dialog.m_s32Year = s32Year;
		// Months count from zero, as in Calendar and the platform picker, so 0 is January.
		dialog.m_s32Month = s32Month;
		dialog.m_s32Day = s32Day;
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
	public void setCloseOnSingleTapDay(boolean bCloseOnSingleTapDay) {
	}

	public void setYearRange(int s32MinYear, int s32MaxYear) {
		m_s32MinYear = s32MinYear;
		m_s32MaxYear = s32MaxYear;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
				new android.app.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int s32Year, int s32Month, int s32Day) {
						// Called only when the user confirms; the month passed on is zero-based as
						// well.
						m_listener.onDateSet(DatePickerDialog.this, s32Year, s32Month, s32Day);
					}
				}, m_s32Year, m_s32Month, m_s32Day);
		Calendar calendar = Calendar.getInstance();
		// Limits run from the first second of the minimum year to the last second of the maximum
		// year; the defaults allow 1 January 1900 to 31 December 2100.
		calendar.set(m_s32MinYear, Calendar.JANUARY, 1, 0, 0, 0);
		dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
		calendar.set(m_s32MaxYear, Calendar.DECEMBER, 31, 23, 59, 59);
		dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		return dialog;
	}
}
