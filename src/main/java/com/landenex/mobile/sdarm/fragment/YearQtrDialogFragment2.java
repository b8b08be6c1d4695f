/*
 * Shows a date picker dialog that opens on today's date, read from a calendar in the app's default
 * calendar locale, and only logs the date the user picks. When the fragment attaches, it casts the
 * hosting activity to the listener interface, so the host must implement it. The private helpers
 * work on the year and quarter fields: one sets maxYear from the calendarDate field and works out
 * the end date of the current quarter, one compares the held year with maxYear, and one wires a
 * cancel button to the held dialog.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.util.DateUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.Calendar;

public class YearQtrDialogFragment2 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private static final String CLASSNAME = YearQtrDialogFragment2.class.getSimpleName();
	
	private int		minYear = 1998;
	private int 	minQtr = 1;
	private int 	maxYear;
	private int 	maxQtr;
	
	/**
	 * Both start at zero.
	 */
	private int year = 0;
	private int qtr = 0;
	private Calendar calendarDate;
	private Calendar endOfQtr; // the last day of the last quarter
	
	private YearQtrDialogFragmentListener activityCallback;
	 
	private Button btnCancelObj;
	private Button btnViewObj;
	private TextView yearObj;
	private TextView qtrObj;
	private Dialog dialog;
	
    /**
     * Callback the hosting activity must implement; quarter and year are passed as strings,
     * quarter first.
     */
    public interface YearQtrDialogFragmentListener {
        public void displayQuarterly(String qtr, String year);
    }
	
	public YearQtrDialogFragment2() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String fullMethodName = CLASSNAME + ".onCreateDialog()";
		Logger.v(fullMethodName, fullMethodName);
		Logger.v(fullMethodName, "saved state: " + savedInstanceState);
	
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
		// Calendar.MONTH is zero-based, and DatePickerDialog takes a zero-based month too, so the
		// value passes through unchanged.
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		DatePickerDialog d = new DatePickerDialog(getActivity(), this, year, month, day);
		return d;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		String fullMethodName = CLASSNAME + ".onSaveInstanceState()";
		super.onSaveInstanceState(outState);
		Logger.v(fullMethodName, "saved instance: " + outState);
	}

	/**
	 * Called by the DatePickerDialog with the picked date; the month arrives zero-based, so a pick
	 * in March logs month 2.
	 */
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Logger.v("DatePicker", "Date: " + year + "-" + month + "-" + day);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		String fullMethodName = CLASSNAME + ".onAttach()";
		Logger.d(fullMethodName, "activity: " + activity.getClass().getName());

        // Casting here makes a host without the listener fail as soon as the fragment attaches;
        // the rethrow adds the activity's description to the message.
        try {
        	activityCallback = (YearQtrDialogFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement YearQtrDialogFragmentListener");
        }
	}

	@Override
	public void onResume() {
		String fullMethodName = CLASSNAME + ".onResume()";
		Logger.v(fullMethodName, fullMethodName);
		super.onResume();
	}
	
	/**
	 * maxYear comes from the calendarDate field rather than from currDate, so calendarDate must be
	 * set first. The clone gives DateUtil.getQtr its own copy, so any change it makes stays off
	 * the caller's calendar.
	 */
	private void initMaxYearQtr(Calendar currDate) {
		String fullMethodName = CLASSNAME + ".initMaxYearQtr()";
		Logger.v(fullMethodName, fullMethodName);
		maxYear = calendarDate.get(Calendar.YEAR);
		
		Calendar tmpCurrDate = (Calendar) currDate.clone();
		int qtr = DateUtil.getQtr(tmpCurrDate);
		Logger.v(fullMethodName, "current qtr: " + qtr);
		Calendar endOfQtr = DateUtil.calculateEndOfQtrDate(maxYear, qtr);
		Logger.v(fullMethodName, "end of qtr date: " + endOfQtr.getTime());
	}
	
	/**
	 * With maxYear and year both still at their initial zero, this returns true.
	 */
	private boolean isMaxYear() {
		String fullMethodName = CLASSNAME + ".isMaxYear()";
		Logger.v(fullMethodName, fullMethodName);
		return maxYear == year;
	}
	
	private void initCalendarParams() {
		String fullMethodName = CLASSNAME + ".inflateView()";
		Logger.v(fullMethodName, fullMethodName);
	}
	
	private void checkDateValue() {
		String fullMethodName = CLASSNAME + ".checkDateValue()";
		Logger.v(fullMethodName, fullMethodName);
		// Month here is zero-based, as with Calendar.MONTH in onCreateDialog.
		Calendar now = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
		int mYear = now.get(Calendar.YEAR);
		int mMonth = now.get(Calendar.MONTH);
		int mDay = now.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * btnCancelObj and dialog must both be assigned before this runs, or it throws
	 * NullPointerException.
	 */
	private void inflateView() {
		String fullMethodName = CLASSNAME + ".inflateView()";
		Logger.v(fullMethodName, fullMethodName);
		this.btnCancelObj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String fullMethodName = CLASSNAME + ".btnCancelObj.onClick()";
				Logger.d(fullMethodName, "close calendar");
				
				// cancel() fires the dialog's cancel listener before dismissing it.
				dialog.cancel();
			}
		});
	}
	
}
