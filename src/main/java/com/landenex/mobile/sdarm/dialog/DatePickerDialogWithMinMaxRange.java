/*
 * Date picker dialog that keeps the chosen date between a minimum and a maximum calendar. The
 * constructor copies the three calendars and caches the year, month and day of each bound. When
 * GlobalUtil.isGingerbread() returns true, the bounds go to the picker itself. Otherwise fired is
 * set, so that onDateChanged() clamps each change by pushing the nearest bound back into the
 * picker.
 */
package com.landenex.mobile.sdarm.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.Calendar;

public class DatePickerDialogWithMinMaxRange extends DatePickerDialog {
	private static final String CLASSNAME = DatePickerDialogWithMinMaxRange.class.getSimpleName();
	// min
	private Calendar minDateCal;
	private int minYear = 0;
	private int minMonth = 0;
	private int minDate = 0;
	// max
	private Calendar maxDateCal;
	private int maxYear = 0;
	private int maxMonth = 0;
	private int maxDate = 0;
	// current
	private Calendar currentCal;
	private boolean fired = false;

	
	public DatePickerDialogWithMinMaxRange(Context context, OnDateSetListener callBack, Calendar minDateCalendar, Calendar maxDateCalendar, Calendar currentCalendar) {
		super(context, callBack, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
		
		// The clones stop later changes to the caller's calendars from moving the bounds;
		// onDateChanged() reuses currentCal as scratch space.
		this.minDateCal = (Calendar) minDateCalendar.clone();
		this.maxDateCal = (Calendar) maxDateCalendar.clone();
		this.currentCal = (Calendar) currentCalendar.clone();
		
		minYear = minDateCal.get(Calendar.YEAR);
		minMonth = minDateCal.get(Calendar.MONTH);
		minDate = minDateCal.get(Calendar.DAY_OF_MONTH);

		maxYear = maxDateCal.get(Calendar.YEAR);
		maxMonth = maxDateCal.get(Calendar.MONTH);
		maxDate = maxDateCal.get(Calendar.DAY_OF_MONTH);
		
		try {
			if(GlobalUtil.isGingerbread()) {
				fired = false;
				// set max and min date
				getDatePicker().setMaxDate(maxDateCal.getTime().getTime());
				getDatePicker().setMinDate(minDateCal.getTime().getTime());
			} else {
				// can't set min and max, clamp the date in onDateChanged()
				fired = true;
			}
		} catch (Exception e) {
			// When the picker rejects the range, the bounds and the start date are logged as epoch
			// milliseconds.
			Logger.d(CLASSNAME, "maxDateCalendar " + maxDateCal.getTime().getTime());
			Logger.d(CLASSNAME, "minDateCalendar " + minDateCal.getTime().getTime());
			Logger.d(CLASSNAME, "calendar " + currentCal.getTime().getTime());
			
			e.printStackTrace();
		}
	}	
	
	 @Override
	public void onDateChanged(DatePicker view, int year, int month, int date) {
		 final String tag = CLASSNAME+".onDateChanged()";
		 super.onDateChanged(view, year, month, date);
		 
		// fired is true only on the branch where the picker got no bounds, so native limits and
		// this clamping never both run.
		if (fired) {
			currentCal.set(Calendar.YEAR, year);
			currentCal.set(Calendar.MONTH, month);
			currentCal.set(Calendar.DAY_OF_MONTH, date);					
					
			// Example: with a maximum of 15 June 2020, picking 1 July 2020 puts currentCal past
			// the bound, so the picker is reset to year 2020, month 5, day 15.
			if (currentCal.after(maxDateCal)) {
				fired = true;
				
				// Calendar months run from 0 to 11, and the cached month is capped to that range
				// before it reaches updateDate().
				if(maxMonth > 11) {
					maxMonth = 11;
				}
				
				view.updateDate(maxYear, maxMonth, maxDate);
				Logger.d(tag, "fired==>"+fired);
				
			// earlier than the minimum, reset to the minimum date
			} else if (currentCal.before(minDateCal)) {
				fired = true;
				
				if(minMonth > 11) {
					minMonth = 11;
				}
				
				view.updateDate(minYear, minMonth, minDate);
				Logger.d(tag, "fired==>"+fired);
				
			} else {
				fired = true;
				view.updateDate(year, month, date);
				Logger.d(tag, "fired==>"+fired);
			}

		} else {
			Logger.d(tag, "fired==>"+fired);
		}
	 }
}
