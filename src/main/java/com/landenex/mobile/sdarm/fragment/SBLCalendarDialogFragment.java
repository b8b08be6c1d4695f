/*
 * Shows a dialog holding a month calendar grid where the user picks a day between a fixed minimum
 * of 28 November 1997 and a maximum taken from the end of the current quarter, and sends the pick
 * to the host activity as a yyyyMMdd string. onCreateDialog either restores the navigation state
 * from the saved bundle or seeds it from today, then builds the grid and wires the buttons. Each
 * navigation button moves the shared calendarDate and then calls initCalendarParams and
 * createCalendarGrid in that order, so each redraw uses freshly derived year, month, beginDay and
 * daysInMonth. The host must implement SBLCalendarDialogFragmentListener, which onAttach checks.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.DateUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SBLCalendarDialogFragment extends DialogFragment implements OnClickListener 
{
   private static final String CLASSNAME = SBLCalendarDialogFragment.class.getSimpleName();
   
   /**
    * Callback the host activity implements to receive the picked day as a yyyyMMdd string, for
    * example "20150307".
    */
   public interface SBLCalendarDialogFragmentListener {
      public void processCalendarDate(String dateString);
   }
   
   /**
    * Host activity cast in onAttach; CalendarDateOnClickListener sends the picked date through it.
    */
   private SBLCalendarDialogFragmentListener activityCallback;
   /**
    * Dialog built in onCreateDialog; day cells and the Cancel button cancel it, and onResume sizes
    * its window.
    */
   private Dialog dialog;
   private TextView yearObj;
   private TextView monthObj;
   private Button btnYearBeginObj;
   private Button btnYearPrevObj;
   private Button btnYearNextObj;
   private Button btnYearEndObj;
   private Button btnPrevObj;
   private Button btnNextObj;
   private Button btnCancelObj;
   private Button btnTodayObj;
   private TableLayout calendarGrid;
   
   // min and max dates that are available
   // these are defaulted below, but will be
   // set at runtime for max date
   private int minYear = 1997;
   /**
    * Calendar months are zero-based, so this is November; with minYear and minDate it forms the
    * earliest pickable day, 19971128 in getMinDate form.
    */
   private int minMonth = Calendar.NOVEMBER;
   private int minDate = 28;
   /**
    * The max fields are filled by initMaxDate on a fresh start or read back from the saved bundle,
    * and bound forward navigation and pickable days.
    */
   private int maxYear;
   private int maxMonth;
   private int maxDate;
   private Calendar endOfQtr;
   
   // date values that are manipulated as the user
   // moves through calendar
   private Calendar calendarDate;
   /**
    * Fields of the month on screen, derived from calendarDate by initCalendarParams; month is
    * zero-based and date is the day to highlight, or -1 when none.
    */
   private int year = 0;
   private int month = 0;
   private int date = 0;
   /**
    * Weekday of the 1st of the month as Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday,
    * so beginDay - 1 blank cells lead the first week.
    */
   private int beginDay = 0;
   private int daysInMonth = 0;
   
   /**
    * Listener put on each pickable day cell; it turns the cell text into a full date and hands it
    * to the host.
    */
   private class CalendarDateOnClickListener implements OnClickListener 
   {
      private String classname = CalendarDateOnClickListener.class.getSimpleName();
      
      @Override
      public void onClick(View view) 
      {
         String tag = classname + ".onClick()";
         // cancel out of the dialog
         dialog.cancel();
         
         // this is the date selected from the calendar
         String date = ((TextView) view).getText().toString();
         Logger.v(tag, "selected date: " + date);
         
         StringBuilder dateStr = new StringBuilder();
         // Builds yyyyMMdd: year 2015, zero-based month 2 becomes "03", day "7" becomes "07",
         // giving "20150307".
         dateStr.append(year)
                .append(StringUtils.leftPad(String.valueOf(SBLCalendarDialogFragment.this.month + 1), 2, "0"))
                .append(StringUtils.leftPad(String.valueOf(date), 2, "0"));
         
         Logger.v(tag, "sbl date: " + dateStr);
         
         // send the date string to the host activity
         activityCallback.processCalendarDate(dateStr.toString());
      }
   }
   
   /**
    * On restore the state comes back key by key and nothing is recomputed; otherwise calendarDate
    * starts at now, the max date and month fields are derived from it, and the end of quarter is
    * computed. The layout is then loaded, the grid built and the buttons wired.
    */
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) 
   {
      String tag = CLASSNAME + ".onCreateDialog()";
      Logger.v(tag, tag);
      Logger.v(tag, "saved state: " + savedInstanceState);
      
      // check for saved instance state
      if (savedInstanceState != null)
      {
         if (savedInstanceState.containsKey("maxYear")) {
            this.maxYear = savedInstanceState.getInt("maxYear");
         }
         
         if (savedInstanceState.containsKey("maxMonth")) {
            this.maxMonth = savedInstanceState.getInt("maxMonth");
         }

         if (savedInstanceState.containsKey("maxDate")) {
            this.maxDate = savedInstanceState.getInt("maxDate");
         }
         
         if (savedInstanceState.containsKey("endOfQtr")) {
            // Calendars are stored as epoch milliseconds and rebuilt with the same locale used
            // when they were first created.
            this.endOfQtr = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
            this.endOfQtr.setTimeInMillis(savedInstanceState.getLong("endOfQtr"));
         }
         
         if (savedInstanceState.containsKey("calendarDate")) {
            this.calendarDate = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
            this.calendarDate.setTimeInMillis(savedInstanceState.getLong("calendarDate"));
         }
         
         if (savedInstanceState.containsKey("year")) {
            this.year = savedInstanceState.getInt("year");
         }
         
         if (savedInstanceState.containsKey("month")) {
            this.month = savedInstanceState.getInt("month");
         }
         
         if (savedInstanceState.containsKey("date")) {
            this.date = savedInstanceState.getInt("date");
         }
         
         if (savedInstanceState.containsKey("beginDay")) {
            this.beginDay = savedInstanceState.getInt("beginDay");
         }
         
         if (savedInstanceState.containsKey("daysInMonth")) {
            this.daysInMonth = savedInstanceState.getInt("daysInMonth");
         }
      }
      else
      {
         // initialize the calendar
         this.calendarDate = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
         // Must run before initCalendarParams, which moves calendarDate to the 1st; the year is
         // still read as today's year either way.
         this.initMaxDate(this.calendarDate);
         
         // there is no saved instance, so initialize
         // the calendar parameters
         this.initCalendarParams();
         
         // get the end of quarter
         int qtr = DateUtil.getQtr(this.calendarDate);
         this.endOfQtr = DateUtil.calculateEndOfQtrDate(this.year, qtr);
         Logger.d(tag, "end of qtr: " + this.endOfQtr.getTime());
      }
      
      // initialize the dialog
      this.dialog = new Dialog(getActivity());
      // A window feature must be requested before content is set on a Dialog, hence this order
      // before setContentView.
      this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.dialog.setContentView(R.layout.calendar_sbl);

      // initialize the fragment elements
      this.yearObj = (TextView) dialog.findViewById(R.id.calendar_year_text);
      this.monthObj = (TextView) dialog.findViewById(R.id.calendar_month_text);
      this.calendarGrid = (TableLayout) dialog.findViewById(R.id.calendar_grid);
      
      // create the table rows for the calendar grid
      this.createCalendarGrid();
      
      btnYearBeginObj = (Button) dialog.findViewById(R.id.btnYearBegin);
      btnYearPrevObj = (Button) dialog.findViewById(R.id.btnYearPrev);
      btnYearNextObj = (Button) dialog.findViewById(R.id.btnYearNext);
      btnYearEndObj = (Button) dialog.findViewById(R.id.btnYearEnd);
      btnPrevObj = (Button) dialog.findViewById(R.id.btnPrev);
      btnNextObj = (Button) dialog.findViewById(R.id.btnNext);
      btnTodayObj = (Button) dialog.findViewById(R.id.btnToday);
      btnCancelObj = (Button) dialog.findViewById(R.id.btnCancel);
      
      // inflate the view
      this.inflateView();

      // add button fonts
      // year navigation buttons
      btnYearPrevObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_left, R.string.btn_label_previous));
      btnYearNextObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_right, R.string.btn_label_next));
      btnYearBeginObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_step_backward, R.string.btn_label_first));
      btnYearEndObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_step_forward, R.string.btn_label_last));
      
      // month navigation, cancel and today buttons
      btnPrevObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_left, R.string.btn_label_previous));
      btnNextObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_right, R.string.btn_label_next));
      btnCancelObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_close, R.string.btn_label_cancel));
      btnTodayObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_calendar_check_o, R.string.btn_label_today));

      return dialog;
   }
   
   /**
    * Stores the max bounds, both calendars as milliseconds and the derived month fields so
    * onCreateDialog can redraw the same month without recomputing; endOfQtr and calendarDate must
    * be non-null here.
    */
   @Override
   public void onSaveInstanceState(Bundle outState) 
   {   
      String tag = CLASSNAME + ".onSaveInstanceState()";
      super.onSaveInstanceState(outState);

      // max dates
      outState.putInt("maxYear", this.maxYear);
      outState.putInt("maxMonth", this.maxMonth);
      outState.putInt("maxDate", this.maxDate);
      outState.putLong("endOfQtr", this.endOfQtr.getTimeInMillis());
      
      // date components
      outState.putLong("calendarDate", this.calendarDate.getTimeInMillis());
      outState.putInt("year", year);
      outState.putInt("month", month);
      outState.putInt("date", date);
      outState.putInt("beginDay", beginDay);
      outState.putInt("daysInMonth", daysInMonth);
      
      Logger.v(tag, "saved instance: " + outState);
   }
   
   @Override
   public void onClick(View v) 
   {
      String tag = CLASSNAME + ".onClick()";
      int vid = v.getId();
   }
   
   /**
    * Fails fast with a ClassCastException when the host does not implement the listener, instead
    * of failing later on the first date tap.
    */
   @Override
   public void onAttach(Activity activity) 
   {
      super.onAttach(activity);
      
      String tag = CLASSNAME + ".onAttach()";
      Logger.d(tag, "activity: " + activity.getClass().getName());
      
      // Verify that the host activity implements the callback interface
      try {
          // Instantiate the CalendarDialogFragmentListener so we can send events to the host
    	  activityCallback = (SBLCalendarDialogFragmentListener) activity;
      } catch (ClassCastException e) {
          // The activity doesn't implement the interface, throw exception
          throw new ClassCastException(activity.toString() + " must implement CalendarDialogFragmentListener");
      }
   }

   /**
    * Sizes the dialog window from the display each time it resumes, so a rotation picks new
    * proportions; for example a 1200x1920 portrait tablet gets 600x1344.
    */
   @Override
   public void onResume() 
   {
      String tag = CLASSNAME + ".onResume()";
      Logger.v(tag, tag);
      
      super.onResume();
      
      // determine the width and the height of the
      // screen and use this to set dialog layout
      WindowManager mgr = getActivity().getWindowManager();
      final boolean isPortrait = DisplayUtil.isPortraitMode(mgr);
      final boolean isTablet = DisplayUtil.isTablet();
      
      int width;
      int height;
      
      Logger.v(tag, "is tablet: " + isTablet);
      
      // Tablets get 50% width and 70% height in portrait, 70% width and 50% height in landscape;
      // other devices get 80% of each.
      if (isTablet)
      {
         if (isPortrait)
         {
            width = (int) ( DisplayUtil.getDisplayWidth(mgr) * 0.5);
            height = (int) ( DisplayUtil.getDisplayHeight(mgr) * .7);
         }
         else
         {
            width = (int) ( DisplayUtil.getDisplayWidth(mgr) * 0.7);
            height = (int) ( DisplayUtil.getDisplayHeight(mgr) * .5);
         }
      }
      else
      {
         // all others
         width = (int) ( DisplayUtil.getDisplayWidth(mgr) * 0.8);
         height = (int) ( DisplayUtil.getDisplayHeight(mgr) * .8);
      }

      this.dialog.getWindow().setLayout(width, height);
   }
   
   /**
    * Sets maxYear, maxMonth and maxDate to the end of the quarter holding the given date, using
    * DateUtil for the quarter number and its end date.
    */
   private void initMaxDate(Calendar currDate)
   {
      String tag = CLASSNAME + ".initMaxDate()";
      Logger.v(tag, tag);
      
      // The year is read from the calendarDate field rather than the parameter; the only caller
      // passes that same calendar as currDate.
      this.maxYear = this.calendarDate.get(Calendar.YEAR);
      
      // get the quarter to which the date belongs
      Calendar tmpCurrDate = (Calendar) currDate.clone();
      int qtr = DateUtil.getQtr(tmpCurrDate);
      Logger.v(tag, "current qtr: " + qtr);
      
      // get the end of quarter date to use for max date
      Calendar endOfQtr = DateUtil.calculateEndOfQtrDate(this.maxYear, qtr);
      Logger.v(tag, "end of qtr date: " + endOfQtr.getTime());
      
      this.maxMonth = endOfQtr.get(Calendar.MONTH);
      this.maxDate = endOfQtr.get(Calendar.DAY_OF_MONTH);
      
      Logger.v(tag, "max date: " + this.getMaxDate());
   }
   
   /**
    * True when the shown month is the minimum month; both sides are built as "year-month" strings,
    * for example "1997-10", and the hyphen keeps pairs like 2011/1 and 201/11 from matching.
    */
   private boolean isMinYearMonth()
   {
      String tag = CLASSNAME + ".isMinYearMonth()";
      Logger.v(tag, tag);
      
      String minYearMonth = new StringBuilder().append(this.minYear).append("-").append(this.minMonth).toString(); 
      String currYearMonth = new StringBuilder().append(this.year).append("-").append(this.month).toString();
      
      return minYearMonth.equals(currYearMonth);
   }
   
   /**
    * Same check against the max bounds; createCalendarGrid uses it to pick the grid builder that
    * greys out days past maxDate.
    */
   private boolean isMaxYearMonth()
   {
      String tag = CLASSNAME + ".isMaxYearMonth()";
      Logger.v(tag, tag);
      
      String maxYearMonth = new StringBuilder().append(this.maxYear).append("-").append(this.maxMonth).toString(); 
      String currYearMonth = new StringBuilder().append(this.year).append("-").append(this.month).toString();
      
      return maxYearMonth.equals(currYearMonth);
   }
   
   /**
    * Derives year, month, date, beginDay and daysInMonth from calendarDate, and leaves
    * calendarDate on the 1st of its month as a side effect.
    */
   private void initCalendarParams()
   {
      String tag = CLASSNAME + ".inflateView()";
      Logger.v(tag, tag);
      
      Logger.v(tag, "calendar date: " + this.calendarDate);
      
      // save the current values of date components
      this.year = this.calendarDate.get(Calendar.YEAR);
      this.month = this.calendarDate.get(Calendar.MONTH);
      this.date = this.calendarDate.get(Calendar.DATE);

      // get the weekday of the first day of the month
      this.calendarDate.set(Calendar.DAY_OF_MONTH, 1);
      this.beginDay = this.calendarDate.get(Calendar.DAY_OF_WEEK);
      Logger.v(tag, "begin day: " + this.beginDay);
      
      // get the days in the month
      this.daysInMonth = this.calendarDate.getActualMaximum(Calendar.DAY_OF_MONTH);   
      Logger.v(tag, "days in month: " + this.daysInMonth);
   }
   
   /**
    * Sets date to today's day when the shown month is the current month and to -1 otherwise, so
    * createTableCell highlights only today and no other day.
    */
   private void checkDateValue()
   {
      String tag = CLASSNAME + ".checkDateValue()";
      Logger.v(tag, tag);
            
      Calendar now = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
      int currYear = now.get(Calendar.YEAR);
      int currMonth = now.get(Calendar.MONTH);
      int currDate = now.get(Calendar.DATE);
      
      if ((currYear == this.year) && (this.month == currMonth)) {
         this.date = currDate;
      } else {
         this.date = -1;
      }
   }
   
   private void inflateView()
   {
      String tag = CLASSNAME + ".inflateView()";
      Logger.v(tag, tag);

      // buttons at the top
      btnYearBeginObj.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View view) 
         {
            String tag = CLASSNAME + ".btnYearPrevObj.onClick()";
            
            Logger.d(tag, "view begin year");

            // Jumps to the minimum month; the day is already the 1st from initCalendarParams, so
            // setting the month cannot roll it over.
            calendarDate.set(Calendar.YEAR, minYear);
            calendarDate.set(Calendar.MONTH, minMonth);

            // initialize the calendar parameters
            // and create the calendar grid
            initCalendarParams();
            checkDateValue();
            createCalendarGrid();
         }
      });
      
      btnYearEndObj.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View view) 
         {
            String tag = CLASSNAME + ".btnYearNextObj.onClick()";
            
            Logger.d(tag, "view end year");

            // Jumps to the month that holds the quarter-end maximum.
            calendarDate.set(Calendar.YEAR, maxYear);
            calendarDate.set(Calendar.MONTH, maxMonth);

            // initialize the calendar parameters
            // and create the calendar grid
            initCalendarParams();
            checkDateValue();
            createCalendarGrid();
         }
      });
      
      btnYearPrevObj.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View view) 
         {
            String tag = CLASSNAME + ".btnYearPrevObj.onClick()";
            
            Logger.d(tag, "view prev year");

            // only allow calendar to move backward 
            // to minimum year
            if (year != minYear) 
            {
               // back up a year
               calendarDate.add(Calendar.YEAR, -1);
               
               // stay within the minimum month
               if ((calendarDate.get(Calendar.YEAR) == minYear) && (calendarDate.get(Calendar.MONTH) < minMonth))
               {
                  calendarDate.set(Calendar.MONTH, minMonth);
               }
               
               // initialize the calendar parameters
               // and create the calendar grid
               initCalendarParams();
               checkDateValue();
               createCalendarGrid();
            }
         }
      });

      btnYearNextObj.setOnClickListener(new OnClickListener() 
      {
         public void onClick(View view) 
         {
            String tag = CLASSNAME + ".btnYearNextObj.onClick()";
            
            Logger.d(tag, "view next year");

            // only allow forward to maximum year
            if (year != maxYear) 
            {
               // add one to the current calendar year
               calendarDate.add(Calendar.YEAR, 1);
               
               // stay within the maximum month
               if ((calendarDate.get(Calendar.YEAR) == maxYear) && (calendarDate.get(Calendar.MONTH) > maxMonth))
               {
                  calendarDate.set(Calendar.MONTH, maxMonth);
               }

               // initialize the calendar parameters
               // and create the calendar grid
               initCalendarParams();
               checkDateValue();
               createCalendarGrid();
            }
         }
      });

      // bottom left button
      btnCancelObj.setOnClickListener(new OnClickListener() 
      {
         public void onClick(View view) 
         {
            String tag = CLASSNAME + ".btnCancelObj.onClick()";
            Logger.d(tag, "close calendar");

            // cancel out of the dialog
            dialog.cancel();
         }
      });

      // buttons at the bottom
      btnPrevObj.setOnClickListener(new OnClickListener() 
      {
         public void onClick(View view) 
         {
            String tag = CLASSNAME + ".btnPrevObj.onClick()";
            
            Logger.d(tag, "view prev month");

            // only allow previous month if 
            // not at the min month
            if ((minYear != year) || (minMonth != month)) 
            {
               // subtract a month from the calendar
               calendarDate.add(Calendar.MONTH, -1);

               // initialize the calendar parameters
               // and create the calendar grid
               initCalendarParams();
               checkDateValue();
               createCalendarGrid();
            }
         }
      });

      btnNextObj.setOnClickListener(new OnClickListener() 
      {
         public void onClick(View view) 
         {
            String tag = CLASSNAME + ".btnNextObj.onClick()";
            
            Logger.d(tag, "view next month");

            // allow calendar to move up to max month
            if ((maxYear != year) || (maxMonth != month)) 
            {
               calendarDate.add(Calendar.MONTH, 1);

               // initialize the calendar parameters
               // and create the calendar grid
               initCalendarParams();
               checkDateValue();
               createCalendarGrid();
            }
         }
      });

      // bottom right button
      btnTodayObj.setOnClickListener(new OnClickListener() 
      {
         public void onClick(View view) 
         {
            String tag = CLASSNAME + ".btnTodayObj.onClick()";
            
            Logger.d(tag, "view current month");
            
            // set setup to display the current month
            calendarDate = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
            
            // initialize the calendar parameters
            // and create the calendar grid
            initCalendarParams();
            createCalendarGrid();
         }
      });
   }
   
   /**
    * Clears the grid and rebuilds it for the current month fields, using the min/max builder when
    * the month is at a bound; any exception is logged and shown in a message dialog.
    */
   private void createCalendarGrid()
   {
      String tag = CLASSNAME + ".createCalendarGrid()";
      Logger.v(tag, tag);
      
      // get month and weekday names from resources
      String[] months = ResourcesUtil.getStringArray(R.array.months);
      String[] weekdays = ResourcesUtil.getStringArray(R.array.weekdays_letter);
      
      try 
      {
         // remove any old views from previous
         // table
         calendarGrid.removeAllViews();
         
         boolean isMinMonth = this.isMinYearMonth();
         boolean isMaxMonth = this.isMaxYearMonth();
         Logger.v(tag, "is min/max month: " + isMinMonth + "/" + isMaxMonth);
         
         if (isMinMonth || isMaxMonth)
         {
            this.createCalendarGridForMinMaxMonth(months, weekdays, isMinMonth);
         }
         else
         {
            this.createCalendarGridForMonth(months, weekdays);
         }
      }
      catch (Exception e)
      {
         String msg = "Exception creating calendar grid: " + e.getMessage();
         Logger.e(tag, msg);
         DialogUtil.createMsgDialog(getActivity(), msg);
      }
   }
   
   /**
    * Like createCalendarGridForMonth, but in the minimum month days before minDate, and in the
    * maximum month days after maxDate, are drawn dark grey and get no click listener. isMinMonth
    * chooses which bound applies.
    */
   private void createCalendarGridForMinMaxMonth(String[] months, String[] weekdays, boolean isMinMonth)
   {
      String tag = CLASSNAME + ".createCalendarGridForMinMaxMonth()";
      Logger.v(tag, tag);
      
      // set the years and months
      yearObj.setText(String.valueOf(year));
      monthObj.setText(months[month]);
      
      try 
      { 
         TableRow row = this.createTableRow();
         
         TextView cell;
         int i;
         
         // first row in header is weekdays
         for (i=0; i < weekdays.length; i++)
         {
            cell = this.createTableCell(weekdays[i], "", true);
            row.addView(cell);
         }

         // add the top row to the calendar grid
         calendarGrid.addView(row);
         
         // second row is typically empty blank cells 
         // until we reach the begin day
         int cellCount = 0;
         // Leading blanks fill the weekdays before the 1st; with beginDay 4 (Wednesday) three
         // blanks are added and cellCount starts at 3.
         if (beginDay > 1) 
         {
            row = this.createTableRow();
            
            for (i = 1; i < beginDay; i++) 
            {
               // create the table cell
               cell = this.createTableCell("", "", false);
               
               // add to the view
               row.addView(cell);
               
               // update the cell count
               ++cellCount;
            }
         }

         for (i = 1; i <= daysInMonth; i++) 
         {
            String value = String.valueOf(i);
            
            if (cellCount % 7 == 0) 
            {
               // When beginDay is 1 no blank row exists and row still points at the already added
               // header row; the i > 1 check keeps it from being added again.
               if (i > 1) 
               {
                  // add an existing row
                  calendarGrid.addView(row);
               }
               
               // create a new row
               row = this.createTableRow();
            }
            
            cell = this.createTableCell(value, value, false);
            
            // add button listener to cell
            // if min or max and the date selected
            // is out of bounds, then don't
            // add the listener
            if (isMinMonth && (i < minDate))
            {
               cell.setTextColor(Color.DKGRAY);
            }
            else if (!isMinMonth && (i > maxDate))
            {
               cell.setTextColor(Color.DKGRAY);
            }
            else
            {
               cell.setOnClickListener(new CalendarDateOnClickListener());
            }
            
            row.addView(cell);
            cellCount++;
         }

         // Pads the last week to seven cells; with three leading blanks and 30 days cellCount is
         // 33, 33 % 7 is 5, so two blanks are added. A result of 7 means the week is already full
         // and nothing is added.
         int addCellCount = 7 - (cellCount % 7);
         Logger.d(tag, "add cell count: " + addCellCount);
         
         if ((addCellCount > 0) && (addCellCount < 7)) 
         {
            for (i = 0; i < addCellCount; i++) 
            {
               cell = this.createTableCell("", 0, false);
               row.addView(cell);
            }
         }

         // Adds the final week row, which the loop leaves pending.
         calendarGrid.addView(row);
      }
      catch (Exception e)
      {
         String msg = "Exception creating calendar grid: " + e.getMessage();
         Logger.e(tag, msg);
         DialogUtil.createMsgDialog(getActivity(), msg);
      }
   }
   
   /**
    * Draws the weekday header, beginDay - 1 leading blanks, one clickable cell per day with a new
    * row every seven cells, and trailing blanks to finish the last week.
    */
   private void createCalendarGridForMonth(String[] months, String[] weekdays)
   {
      String tag = CLASSNAME + ".createCalendarGridForMonth()";
      Logger.v(tag, tag);
      
      // set the years and months
      yearObj.setText(String.valueOf(year));
      monthObj.setText(months[month]);
      
      try 
      {
         TextView cell;
         TableRow row = this.createTableRow();
         int i;
         
         for (i=0; i < weekdays.length; i++)
         {
            cell = this.createTableCell(weekdays[i], "", true);
            row.addView(cell);
         }
         
         // add the row to the grid
         calendarGrid.addView(row);
         
         int cellCount = 0;
         if (beginDay > 1) 
         {
            row = this.createTableRow();
            for (i = 1; i < beginDay; i++) 
            {
               cell = this.createTableCell("", "", false);
               
               row.addView(cell);
               cellCount++;
            }
         }

         for (i = 1; i <= daysInMonth; i++) 
         {
            String value = String.valueOf(i);
            
            // A cell count divisible by 7 starts a new week; the row just filled is added to the
            // grid first.
            if (cellCount % 7 == 0) 
            {
               if (i > 1) 
               {
                  // add an existing row
                  calendarGrid.addView(row);
               }
               
               // create a new row
               row = this.createTableRow();
            }
            
            cell = this.createTableCell(value, value, false);
            
            // add button listener to cell
            cell.setOnClickListener(new CalendarDateOnClickListener());
            row.addView(cell);
            cellCount++;
         }

         int addCellCount = 7 - (cellCount % 7);
         Logger.d(tag, "add cell count: " + addCellCount);
         
         if ((addCellCount > 0) && (addCellCount < 7)) 
         {
            for (i = 0; i < addCellCount; i++) 
            {
               cell = this.createTableCell("", 0, false);
               row.addView(cell);
            }
         }

         calendarGrid.addView(row);
      }
      catch (Exception e)
      {
         String msg = "Exception creating calendar grid: " + e.getMessage();
         Logger.e(tag, msg);
         DialogUtil.createMsgDialog(getActivity(), msg);
      }
   }
   
   /**
    * Rows use MATCH_PARENT with layout weight 1, so every week row, and the header, takes an equal
    * share of the grid height.
    */
   private TableRow createTableRow()
   {
      String tag = CLASSNAME + ".createTableRow()";
      
      TableRow row = new TableRow(getActivity());
      LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1); 
      row.setLayoutParams(rowParams);
      
      return row;
   }
   
   /**
    * Builds one cell: 17dip white text, centered, with the action bar color when addBkgdColor is
    * set; the cell whose number equals the date field is drawn bold black on white.
    */
   private TextView createTableCell(String textValue, Object tagValue, boolean addBkgdColor)
   {
      String tag = CLASSNAME + ".createTableCell()";
      
      TextView cell = new TextView(getActivity());
      
      try 
      {
         cell = new TextView(getActivity());
         
         // make the cell clickable
         cell.setClickable(true);

         // set the date value
         cell.setText(textValue);
         
         // adjust text size
         cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
         cell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
         cell.setTextColor(Color.WHITE);
         
         if (addBkgdColor)
         {
            cell.setBackgroundColor(ResourcesUtil.getColor(R.color.actionbar_bkgd));
         }
         
         // set the font for the current date
         if (NumberUtils.toInt(textValue) == this.date) 
         {
            Logger.i(tag, "current date: " + textValue);
            
            // black bold text on a white background
            cell.setTextColor(Color.BLACK);
            cell.setTypeface(null, Typeface.BOLD);
            cell.setBackgroundColor(Color.WHITE);
         }

         cell.setTag(tagValue);
      }
      catch (Exception e)
      {
         String msg = "Exception creating bible chapter grid: " + e.getMessage();
         Logger.e(tag, msg);
      }
      
      return cell;
   }
   
   /**
    * Earliest pickable day as yyyyMMdd: 1997, month 10 + 1 padded to "11", day "28", giving
    * "19971128".
    */
   private String getMinDate()
   {
      StringBuilder sb = new StringBuilder();
      sb.append(this.minYear)
        .append(StringUtils.leftPad(String.valueOf(this.minMonth + 1), 2, "0"))
        .append(StringUtils.leftPad(String.valueOf(this.minDate), 2, "0"));
      
      return sb.toString();
   }
   
   /**
    * Latest pickable day in the same yyyyMMdd form; initMaxDate logs it.
    */
   private String getMaxDate()
   {
      StringBuilder sb = new StringBuilder();
      sb.append(this.maxYear)
        .append(StringUtils.leftPad(String.valueOf(this.maxMonth + 1), 2, "0"))
        .append(StringUtils.leftPad(String.valueOf(this.maxDate), 2, "0"));
      
      return sb.toString();
   }
}
