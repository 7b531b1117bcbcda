package com.tech.custom.DateTimePicker.time;

import android.content.Context;
import android.widget.TimePicker;

/**
 * The time picker view shown by TimePickerDialog.
 */
public class RadialPickerLayout extends TimePicker {

	public RadialPickerLayout(Context context) {
		super(context);
	}
}
