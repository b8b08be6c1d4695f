/*
 * Shows a month calendar in a square dialog and reports a tapped day to the host activity as a
 * year-month-day string. onCreateDialog either restores the month fields from saved state or
 * derives them from the current time through initCalendarParams. It then builds the grid with
 * createCalendarGrid and wires the buttons in inflateView. The fields year, month, date, beginDay
 * and daysInMonth are shared state: the previous, next and today buttons move calendarDate,
 * recompute those fields and rebuild the whole grid from them. The host must implement
 * CalendarMonthDialogFragmentListener, which onAttach checks before any date can be picked.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class CalendarMonthDialogFragment extends DialogFragment implements OnClickListener {
	private static final String CLASSNAME = CalendarMonthDialogFragment.class.getSimpleName();

	/**
	 * Created in onCreateDialog, then used by onResume to size the window and by the cancel button
	 * and day-cell listeners to close it.
	 */
	private Dialog dialog;
	
	private TextView monthYearObj;
	private Button btnPrevObj;
	private Button btnNextObj;
	private Button btnCancelObj;
	private Button btnTodayObj;
	
	private TableLayout calendarGrid;
	
	/**
	 * Month state derived from calendarDate by initCalendarParams. month is zero-based as in
	 * Calendar, and date is the day to highlight (-1 when today is not in the shown month).
	 * beginDay is the weekday of the 1st, with Sunday as 1 under Calendar's constants, and
	 * daysInMonth is the length of the shown month.
	 */
	private int year = 0;
	private int month = 0;
	private int date = 0;
	private int beginDay = 0;
	private int daysInMonth = 0;
	/**
	 * After initCalendarParams this points at day 1 of the shown month, so adding or subtracting a
	 * month never clamps the day, as moving forward from the 31st into a 30-day month would.
	 */
	private Calendar calendarDate;
	
	/**
	 * The host activity, set in onAttach; it receives the formatted date when a day cell is
	 * tapped.
	 */
	private CalendarMonthDialogFragmentListener activityCallback;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)	 {
		String methodName = CLASSNAME + ".onCreateDialog()";
		Logger.v(methodName, methodName);
		Logger.v(methodName, "saved state: " + savedInstanceState);
		
		// Restoring copies back the values written by onSaveInstanceState instead of recomputing
		// them, so the same month and highlighted day reappear after recreation; keys absent from
		// the bundle leave the field defaults.
		if(savedInstanceState != null) {
			if (savedInstanceState.containsKey("calendarDate")) {
				calendarDate = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
				calendarDate.setTimeInMillis(savedInstanceState.getLong("calendarDate"));
			}
			if (savedInstanceState.containsKey("year")) {
				year = savedInstanceState.getInt("year");
			}
			if (savedInstanceState.containsKey("month")) {
				month = savedInstanceState.getInt("month");
			}
			if (savedInstanceState.containsKey("date")) {
				date = savedInstanceState.getInt("date");
			}
			if (savedInstanceState.containsKey("beginDay")) {
				beginDay = savedInstanceState.getInt("beginDay");
			}
			if (savedInstanceState.containsKey("daysInMonth")) {
				daysInMonth = savedInstanceState.getInt("daysInMonth");
			}
		} else {
			// Fresh start: begin at the current time and derive the month fields before the grid
			// reads them.
			calendarDate = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
			initCalendarParams();
		}
		
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.calendar_month);
	    monthYearObj = (TextView)dialog.findViewById(R.id.calendar_month_year_text);
	    calendarGrid = (TableLayout)dialog.findViewById(R.id.calendar_grid);
	    // The grid writes into monthYearObj and calendarGrid, so it is built only after both are
	    // looked up.
	    createCalendarGrid();
	    
	    btnPrevObj = (Button) dialog.findViewById(R.id.btnPrev);
	    btnNextObj = (Button) dialog.findViewById(R.id.btnNext);
	    btnTodayObj = (Button) dialog.findViewById(R.id.btnToday);
	    btnCancelObj = (Button) dialog.findViewById(R.id.btnCancel);
	    
	    // Listeners are attached only after all four buttons are found, since inflateView
	    // dereferences each of them.
	    inflateView();
	    
	    btnPrevObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_left, R.string.btn_label_previous));
	    btnNextObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_right, R.string.btn_label_next));
	    btnCancelObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_close, R.string.btn_label_cancel));
	    btnTodayObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_calendar_check_o, R.string.btn_label_today));
	    
	    return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		String methodName = CLASSNAME + ".onSaveInstanceState()";
		super.onSaveInstanceState(outState);
		
		// The calendar is stored as epoch milliseconds and rebuilt with the default locale on
		// restore; the derived int fields are stored too, so onCreateDialog can skip
		// initCalendarParams.
		outState.putLong("calendarDate", calendarDate.getTimeInMillis());
		outState.putInt("year", year);
		outState.putInt("month", month);
		outState.putInt("date", date);
		outState.putInt("beginDay", beginDay);
		outState.putInt("daysInMonth", daysInMonth);
		Logger.v(methodName, "saved instance: " + outState);
	}
	
	@Override
	public void onClick(View v) {
		String methodName = CLASSNAME + ".onClick()";
		int id = v.getId();
		switch (id) {
			default:
				break;
		}		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		String methodName = CLASSNAME + ".onAttach()";
		Logger.d(methodName, "activity: " + activity.getClass().getName());
		
		// The cast makes a host that does not implement the listener fail at attach time with a
		// descriptive ClassCastException, rather than later when a day is tapped.
		try {  
			activityCallback = (CalendarMonthDialogFragmentListener)activity;  
		} catch (ClassCastException e) {  
			throw new ClassCastException(activity.toString() + " must implement CalendarDialogFragmentListener");  
		}
	}

	@Override
	public void onResume() {
		String methodName = CLASSNAME + ".onResume()";
		Logger.v(methodName, methodName);
		super.onResume();

		WindowManager wm = getActivity().getWindowManager();
		boolean isPortraitMode = DisplayUtil.isPortraitMode(wm);
		boolean isTablet = DisplayUtil.isTablet();
		Logger.v(methodName, "is tablet: " + isTablet);
		// Keeps the dialog square by scaling the shorter screen side in each orientation, 0.5 on
		// tablets and 0.8 otherwise; for example, a phone in portrait that is 1080 pixels wide
		// gets an 864 by 864 window.
		int width;
		int height;
		if (isTablet) {
			if (isPortraitMode) {
				width = (int)(DisplayUtil.getDisplayWidth(wm) * 0.5);
				height = width;
			} else {
				height = (int)(DisplayUtil.getDisplayHeight(wm) * 0.5);
				width = height;
			}
		} else {
			if (isPortraitMode) {
				width = (int)(DisplayUtil.getDisplayWidth(wm) * 0.8);
				height = width;
			} else {
				height = (int)(DisplayUtil.getDisplayHeight(wm) * 0.8);
				width = height;
			}
		}
		
		dialog.getWindow().setLayout(width, height);
	}
	
	
	
	// Private methods =======================================================================
	private void initCalendarParams() {
		String methodName = CLASSNAME + ".inflateView()";
		Logger.v(methodName, methodName);
		Logger.v(methodName, "calendar date: " + calendarDate);

		// date is read before the calendar is moved to the 1st, so it keeps the original day of
		// month.
		year = calendarDate.get(Calendar.YEAR);
		month = calendarDate.get(Calendar.MONTH);
		date = calendarDate.get(Calendar.DAY_OF_MONTH);
		// Moving to day 1 gives the weekday the month starts on and keeps later month arithmetic
		// from clamping the day.
		calendarDate.set(Calendar.DAY_OF_MONTH, 1);
		beginDay = calendarDate.get(Calendar.DAY_OF_WEEK);
		Logger.v(methodName, "begin day: " + beginDay);
		// getActualMaximum accounts for month length and leap years, giving 29 for February in a
		// leap year.
		daysInMonth = calendarDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		Logger.v(methodName, "days in month: " + daysInMonth);
	}
	
	/**
	 * After navigation, initCalendarParams leaves date at 1 because calendarDate sits on the 1st.
	 * This replaces it with today's day when the shown year and month are the current ones, and
	 * with -1 otherwise, which no cell number matches, so nothing is highlighted.
	 */
	private void checkDateValue() {
		String methodName = CLASSNAME + ".checkDateValue()";
		Logger.v(methodName, methodName);

		Calendar nowDate = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
		int nowYear = nowDate.get(Calendar.YEAR);
		int nowMonth = nowDate.get(Calendar.MONTH);
		int nowDate2 = nowDate.get(Calendar.DAY_OF_MONTH);
		
		if (nowYear == year && month == nowMonth) {
			date = nowDate2;
		} else {
			date = -1;
		}		
	}
	

	private void inflateView() {
		String methodName = CLASSNAME + ".inflateView()";
		Logger.v(methodName, methodName);

		btnCancelObj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String methodName = CLASSNAME + ".btnCancelObj.onClick()";
				Logger.d(methodName, "close calendar");
				dialog.cancel();
			}
		});
		btnPrevObj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String methodName = CLASSNAME + ".btnPrevObj.onClick()";
				Logger.d(methodName, "view prev month");
				// Navigation stays inside the shown year: at January (month 0) the previous button
				// does nothing, and at December (month 11) the next button does nothing.
				if (month != 0) {
					// calendarDate is moved first, then the fields are derived from it, then date
					// is corrected, and only then is the grid redrawn from those fields.
					calendarDate.add(Calendar.MONTH, -1);
					initCalendarParams();
					checkDateValue();
					createCalendarGrid();
				}
			}
		});
		btnNextObj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String methodName = CLASSNAME + ".btnNextObj.onClick()";
				Logger.d(methodName, "view next month");
				if (month != 11) {
					calendarDate.add(Calendar.MONTH, 1);
					initCalendarParams();
					checkDateValue();
					createCalendarGrid();
				}
			}
		});
		btnTodayObj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String methodName = CLASSNAME + ".btnTodayObj.onClick()";
				Logger.d(methodName, "view current month");
				// No checkDateValue call is needed here, because initCalendarParams already takes
				// date from the current time, which is today.
				calendarDate = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
				initCalendarParams();
				createCalendarGrid();
			}
		});
	}	

	private void createCalendarGrid() {
		String methodName = CLASSNAME + ".createCalendarGrid()";
		Logger.v(methodName, methodName);
		
		String[] months = ResourcesUtil.getStringArray(R.array.months);
		String[] weekdays = ResourcesUtil.getStringArray(R.array.weekdays_letter);
		
		try {
			// Clearing first makes each call replace the previous month's rows instead of
			// appending below them; any exception is logged and shown to the user in a message
			// dialog.
			calendarGrid.removeAllViews();
			createCalendarGridForMonth(months, weekdays);
		} catch (Exception e) {
			String errMsg = "Exception creating calendar grid: " + e.getMessage();
			Logger.e(methodName, errMsg);
			DialogUtil.createMsgDialog(getActivity(), errMsg);
		}
	}
	
	private void createCalendarGridForMonth(String[] months, String[] weekdays) {
		String methodName = CLASSNAME + ".createCalendarGridForMonth()";
		Logger.v(methodName, methodName);

		// months is indexed by the zero-based month, so the array must list months in calendar
		// order starting from January.
		monthYearObj.setText(months[month] + " " + year);
		try {
			TableRow row = createTableRow();
			TextView textView;
			int i = 0;
			int count = 0;

			// The first row holds one header cell per weekday letter; their text parses to 0 in
			// createTableCell, so they are never marked as the current date.
			for (i = 0; i < weekdays.length; i++) {
				textView = createTableCell(weekdays[i], "", true);
				row.addView(textView);
			}
			calendarGrid.addView(row);
			
			// Leading blanks fill the weekdays before the 1st: beginDay 4 adds three blank cells
			// and count becomes 3, so the 1st lands in the fourth column.
			if (beginDay > 1) {
				row = createTableRow();
				for (i = 1; i < beginDay; i++) {
					textView = createTableCell("", "", false);
					row.addView(textView);
					count++;
				}				
			}
			for (i = 1; i <= daysInMonth; i++) {
				String cellValue = String.valueOf(i);
				// A new row starts whenever count reaches a multiple of 7. The finished row is
				// added only from day 2 on, because when beginDay is 1 there is no pending row at
				// day 1, the header row having already been added.
				if (count%7 == 0) {
					if (i > 1) {
						calendarGrid.addView(row);
					}
					row = createTableRow();
				}
				textView = createTableCell(cellValue, cellValue, false);
				// Only numbered cells get the click listener, and their tag holds the day text.
				textView.setOnClickListener(new CalendarDateOnClickListener());
				row.addView(textView);
				count++;
			}
			// Trailing blanks complete the last row. With beginDay 4 and 30 days, count ends at 33
			// and 33 % 7 is 5, so 2 cells are added; when count is a multiple of 7 the result is 7
			// and the check skips padding.
			int addCellCount = 7 - (count%7);
			Logger.d(methodName, "add cell count: " + addCellCount);
			if (addCellCount > 0 && addCellCount < 7) {
				for (i = 0; i < addCellCount; i++) {
					textView = createTableCell("", 0, false);
					row.addView(textView);
				}
			}
			// The last row is added here, since the loop only adds a row when starting the next
			// one.
			calendarGrid.addView(row);
		} catch (Exception e) {
			String errMsg = "Exception creating calendar grid: " + e.getMessage();
			Logger.e(methodName, errMsg);
			DialogUtil.createMsgDialog(getActivity(), errMsg);
		}
	}
	
	private TableRow createTableRow() {
		String methodName = CLASSNAME + ".createTableRow()";
		TableRow row = new TableRow(getActivity());
		// Every row gets the same layout weight of 1, so the rows split the table's space equally.
		row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 1));
		return row;
	}
	
	/**
	 * Builds one centered, clickable cell with white text; header cells get the action bar
	 * background. If any step throws, the error is logged and the unstyled TextView created before
	 * the try is returned, so the grid keeps its cell count.
	 */
	private TextView createTableCell(String text, Object tag, boolean isRowHeader) {
		String methodName = CLASSNAME + ".createTableCell()";
		TextView textView = new TextView(getActivity());
		
		try {
			textView = new TextView(getActivity());
			textView.setClickable(true);
			textView.setText(text);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			if (isRowHeader) {
				textView.setBackgroundColor(ResourcesUtil.getColor(R.color.actionbar_bkgd));
			}
			
			// NumberUtils.toInt gives 0 for empty or non-numeric text, so blank and header cells
			// never match date, which is a day of the month or -1; a matching day is drawn
			// inverted in bold.
			int tmpInt = NumberUtils.toInt(text);
			if (tmpInt == date) {
				Logger.i(methodName, "current date: " + text);
				textView.setTextColor(Color.BLACK);
				textView.setTypeface(null, Typeface.BOLD);
				textView.setBackgroundColor(Color.WHITE);
			}
			
			textView.setTag(tag);
		} catch (Exception e) {
			String errMsg = "Exception creating bible chapter grid: " + e.getMessage();
			Logger.e(methodName, errMsg);
		}

		return textView;
	}
	
	
	
	// Inner class implementation ============================================================
	private class CalendarDateOnClickListener implements OnClickListener {
		private String classname = CalendarDateOnClickListener.class.getSimpleName();
		
		public CalendarDateOnClickListener() {
			
		}
		
		/**
		 * Closes the dialog, then builds year-month-day from the shown year, the zero-based month
		 * plus one, and the tapped cell's text, padding month and day to two digits, and passes
		 * the result to the host. For example, month index 2 with cell text 5 gives the parts 03
		 * and 05.
		 */
		@Override
		public void onClick(View v) {
			String methodName = classname + ".onClick()";
			dialog.cancel();
			TextView selectedView = (TextView)v;
			String sblDate = selectedView.getText().toString();
			Logger.v(methodName, "selected date: " + sblDate);
			
			StringBuilder dateStr = new StringBuilder();
			dateStr.append(year)
				.append("-")
				.append(StringUtils.leftPad(String.valueOf(month + 1), 2, "0"))
				.append("-")
				.append(StringUtils.leftPad(String.valueOf(sblDate), 2, "0"));
			Logger.v(methodName, "sbl date: " + dateStr);

			// callback to the activity with the date string
			activityCallback.processCalendarMonthDialogDate(dateStr.toString());
		}
	}
	
    // Interface ========================================================
    public interface CalendarMonthDialogFragmentListener {
    	/**
    	 * Receives the selected date as year-month-day text with a two-digit month and day.
    	 */
    	public void processCalendarMonthDialogDate(String date);
    }
}
