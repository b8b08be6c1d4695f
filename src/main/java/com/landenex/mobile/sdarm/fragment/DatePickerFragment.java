/*
 * Shows the platform date picker opened on today's date, limited to a fixed range of selectable
 * days, with the fragment itself as the listener for the chosen date. onDateSet only logs the
 * picked year, month and day, so nothing is passed back to the host.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private static final String CLASSNAME = DatePickerFragment.class.getSimpleName();

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		String methodName = CLASSNAME + ".onCreateDialog()";
		
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		Logger.d(methodName, "set calendar to year/month/day: " + year + "/" + month + "/" + day);
		
		// Create a new instance of DatePickerDialog and return it
		DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), this, year, month, day);
		DatePicker dp = dpDialog.getDatePicker();
		
		// set max date of 12/28/2015
		Calendar maxDate = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
		// Calendar.set with year, month and day changes only the date fields, so the limit keeps
		// the current time of day; the month argument is zero-based.
		maxDate.set(2015, 11, 28);
		// getTime().getTime() converts the calendar to epoch milliseconds, the unit that
		// setMaxDate and setMinDate take.
		dp.setMaxDate(maxDate.getTime().getTime());
		
		// set min date of 12/28/1997
		Calendar minDate = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
		minDate.set(1997, 11, 28);
		dp.setMinDate(minDate.getTime().getTime());

		return dpDialog;
    }
	
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
    	String methodName = CLASSNAME + ".onDateSet()";
    	Logger.d(methodName, "year/month/day: " + year + "/" + month + "/" + day);
    }
}
