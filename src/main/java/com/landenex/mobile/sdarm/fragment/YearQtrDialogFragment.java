/*
 * Shows a dialog with a year spinner, a quarter spinner and View/Cancel buttons, and reports the
 * chosen year and quarter to the host activity. onCreateDialog first sets the latest year/quarter
 * and the current selection, either from the saved bundle or from today's calendar date, then
 * builds the dialog and calls inflateView to wire the buttons and fill both spinners. The spinner
 * listeners keep selectedYear and selectedQtr in step with the user, and a new year rebuilds the
 * quarter list. onSaveInstanceState stores the same four values that onCreateDialog reads back, so
 * a recreated dialog keeps its selection.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.DateUtil;
import com.landenex.mobile.sdarm.util.FontManager;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import java.util.Calendar;

/**
 * onAttach casts the host activity to YearQtrDialogFragmentListener, so attaching to any other
 * activity throws a ClassCastException.
 */
public class YearQtrDialogFragment extends DialogFragment
{
   // fields
   private static final String CLASSNAME = YearQtrDialogFragment.class
         .getSimpleName();

   // select list objects
   private Spinner yearSelectObj;
   private Spinner qtrSelectObj;

   // local variables
   private Dialog dialog;
   /**
    * The selected values start at the current year and quarter on first creation, or are restored
    * from saved state, and then follow the spinners.
    */
   private int selectedYear;
   private int selectedQtr;
   /**
    * maxYear and maxQtr are the latest year and quarter offered; they bound the year list and, for
    * maxYear only, the quarter list.
    */
   private int maxYear;
   private int maxQtr;
   private Button btnViewObj;
   private Button btnCancelObj;

   /**
    * First year in the year list, so that list holds maxYear - minYear + 1 entries.
    */
   private int minYear = 1998;

   /**
    * Set in onAttach and used only by the View button.
    */
   private YearQtrDialogFragmentListener activityCallback;

   /**
    * The interface containing the callback methods
    * Must be implemented by the host activity
    */
   public interface YearQtrDialogFragmentListener
   {
      /**
       * Receives selectedYear and selectedQtr as they stand when View is pressed.
       */
      public void displayQuarterly(int year, int qtr);
   }

   /**
    * Create the year/quarter selection dialog
    */
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      final String TRACE_TAG = CLASSNAME + ".onCreateDialog()";

      // title and dialog handle
      Logger.v(TRACE_TAG, TRACE_TAG);
      Logger.v(TRACE_TAG, "saved state: " + savedInstanceState);
 
      // load instance variable if available
      if (savedInstanceState != null)
      {
         // Each key is read on its own, so a missing key leaves that field unchanged instead of
         // failing.
         if (savedInstanceState.containsKey("maxYear"))
         {
            maxYear = savedInstanceState.getInt("maxYear");
         }
         if (savedInstanceState.containsKey("maxQtr"))
         {
            maxQtr = savedInstanceState.getInt("maxQtr");
         }
         if (savedInstanceState.containsKey("selectedYear"))
         {
            selectedYear = savedInstanceState.getInt("selectedYear");
         }
         if (savedInstanceState.containsKey("selectedQtr"))
         {
            selectedQtr = savedInstanceState.getInt("selectedQtr");
         }
      }
      else
      {
         // The quarter of today's date under the default calendar locale becomes both the upper
         // bound and the initial selection.
         Calendar c = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
         maxYear = c.get(Calendar.YEAR);
         maxQtr = DateUtil.getQtr(c);
         selectedYear = maxYear;
         selectedQtr = maxQtr;
      }
      Logger.v(TRACE_TAG, "max year-qtr: " + maxYear + "-"
            + maxQtr);
      Logger.v(TRACE_TAG, "selected year-qtr: "
            + selectedYear + "-" + selectedQtr);

      // The controls below are looked up in this dialog, so the sbl_year_qtr layout must define
      // all four ids; a missing id gives null and inflateView then fails on it.
      dialog = new Dialog(getActivity());
      dialog.setTitle(ResourcesUtil
                            .getString(R.string.select_quarterly));
      dialog.setContentView(R.layout.sbl_year_qtr);

      // dialog controls
      yearSelectObj = (Spinner) dialog.findViewById(R.id.yearSelect);
      qtrSelectObj = (Spinner) dialog.findViewById(R.id.qtrSelect);
      btnViewObj = (Button) dialog.findViewById(R.id.btnView);
      btnCancelObj = (Button) dialog.findViewById(R.id.btnCancel);
 
      // set font awesome icon containers
      FontManager.markAsIconContainer(dialog
                                            .findViewById(R.id.row2), "font-awesome-typeface");

      // Must run after the controls are found, because it attaches listeners to them and fills the
      // spinners.
      inflateView();

      return dialog;
   }

   /**
    * Save the instance state
    */
   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      final String TRACE_TAG = CLASSNAME
            + ".onSaveInstanceState()";

      // save max and selected year/qtr values
      super.onSaveInstanceState(outState);
      // These keys must match the ones onCreateDialog checks, or the restored dialog falls back to
      // whatever the fields held.
      outState.putInt("maxYear", maxYear);
      outState.putInt("maxQtr", maxQtr);
      outState.putInt("selectedYear", selectedYear);
      outState.putInt("selectedQtr", selectedQtr);

      Logger.v(TRACE_TAG, "saved instance: " + outState);
   }

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
      final String TRACE_TAG = CLASSNAME + ".onAttach()";

      Logger.d(TRACE_TAG, "activity: " + activity.getClass().getName());

      // Make sure that container activity implement the callback interface
      try
      {
         // The cast is the only check that the host can receive displayQuarterly; the caught
         // exception is rethrown with a clearer message.
         activityCallback = (YearQtrDialogFragmentListener) activity;
      }
      catch (ClassCastException e)
      {
         throw new ClassCastException(activity.toString()
                 + " must implement YearQtrDialogFragmentListener");
      }
   }

   /**
    * Prepare Dialog just before it is displayed by the runtime
    */
   @Override
   public void onResume()
   {
      final String TRACE_TAG = CLASSNAME + ".onResume()";
      Logger.v(TRACE_TAG, TRACE_TAG);

      super.onResume();
   }

   /**
    * Sets up the user interface parameters
    */
   private void inflateView()
   {
      final String TRACE_TAG = CLASSNAME + ".inflateView()";

      Logger.v(TRACE_TAG, TRACE_TAG);

      // button handlers
      btnCancelObj.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            final String TRACE_TAG = CLASSNAME
                  + ".btnCancelObj.onClick()";

            Logger.d(TRACE_TAG, "close year-qtr dialog");
            // Cancel closes the dialog without calling the activity, so the selection is dropped.
            dialog.cancel();
         }
      });

      // initialize the selection lists
      initSelectLists();

      // Changing the year resets the quarter; when the reported value equals selectedYear, as for
      // the year selected during setup, nothing changes.
      yearSelectObj
            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
               @Override
               public void onItemSelected(AdapterView<?> parent,
                                          View view,
                                          int pos,
                                          long id)
               {
                  final String TRACE_TAG = CLASSNAME
                        + ".yearSelectObj";

                  Logger.d(TRACE_TAG, "item selected: " + pos);
                  int value = (Integer) parent
                        .getItemAtPosition(pos);
                  Logger.d(TRACE_TAG, "value: " + value);
                  Logger.d(TRACE_TAG,
                           "value/selected year: " + value
                                 + "/"
                                 + selectedYear);

                  // reset quarter selection if year has changed
                  if (value != selectedYear)
                  {
                     selectedYear = value;
                     // Quarter 1 matches the selection updateSelectLists gives the rebuilt list,
                     // so the field and the spinner agree.
                     selectedQtr = 1;
                     // rebuild the quarter list for the selected year
                     updateSelectLists((ArrayAdapter) parent
                                             .getAdapter(), value);
                  }
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent)
               {
                  final String TRACE_TAG = CLASSNAME
                        + ".onNothingSelected()";
                  Logger.d(TRACE_TAG, "nothing selected");
               }
            });

      qtrSelectObj
            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
               @Override
               public void onItemSelected(AdapterView<?> parent,
                                          View view,
                                          int pos,
                                          long id)
               {
                  final String TRACE_TAG = CLASSNAME
                        + ".qtrSelectObj";

                  Logger.d(TRACE_TAG, "item selected: " + pos);
                  int value = (Integer) parent
                        .getItemAtPosition(pos);
                  Logger.d(TRACE_TAG, "value: " + value);
                  Logger.d(TRACE_TAG, "value/selected qtr: "
                          + value + "/" + selectedQtr);

                  // remember the selected quarter
                  if (value != selectedQtr)
                  {
                     // Only records the value; the year is left as is.
                     selectedQtr = value;
                  }
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent)
               {
                  final String TRACE_TAG = CLASSNAME
                        + ".onNothingSelected()";
                  Logger.d(TRACE_TAG, "nothing selected");
               }
            });
      
      btnViewObj.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            final String TRACE_TAG = CLASSNAME
                  + ".btnView.onClick()";

            Logger.d(TRACE_TAG, "View button clicked");
            // The dialog closes first, then the activity gets the stored year and quarter, not
            // values read back from the spinners.
            dialog.cancel();

            // call method in activity to display quarterly content
            activityCallback.displayQuarterly(selectedYear, selectedQtr); 
         }
      });

   }

   /**
    * Initialize the year and quarter selection lists for the current date
    */
   private void initSelectLists()
   {
      final String TRACE_TAG = CLASSNAME + ".initSelectLists()";

      Logger.d(TRACE_TAG, "initializing select lists");

      try
      {
         // Both lists are built from maxYear/maxQtr and select the selectedYear/selectedQtr
         // values.
         // init lists
         initYearSelectList(maxYear, selectedYear);
         // The quarter list stops at maxQtr only when the selected year is the latest one; any
         // earlier year offers all four. For example, with maxQtr 2, picking maxYear gives
         // quarters 1 and 2, while maxYear - 1 gives 1 to 4.
         initQtrSelectList(selectedYear == maxYear ? maxQtr : 4, selectedQtr);
      }
      catch (Exception e)
      {
         // A failure is only logged, so the dialog can still show with a spinner left unfilled.
         Logger.e(TRACE_TAG, "Exception: " + e.getMessage());
      }
   }

   /**
    * Initialize the year selection list with the years from minYear to
    * maxYear and select the given value
    */
   private void initYearSelectList(int maxYear, int selectedValue)
   {
      final String TRACE_TAG = CLASSNAME
            + ".initYearSelectList()";

      try
      {
         // create list of years
         Logger.d(TRACE_TAG, "initialize year select list");
         // set array adapter
         ArrayAdapter<Integer> yearsAdapter = new ArrayAdapter<Integer>(getActivity(),
                                                                                android.R.layout.simple_spinner_item);
         Logger.d(TRACE_TAG, "add years to yearsAdapter: "
               + yearsAdapter);
         // The bounds are inclusive; if maxYear were below minYear, the loop adds nothing and the
         // spinner is empty.
         for (int year = minYear; year <= maxYear; year++)
         {
            Logger.d(TRACE_TAG, "add year: " + year);
            yearsAdapter.add(year);
         }
         yearsAdapter
               .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         yearSelectObj.setAdapter(yearsAdapter);
         // getPosition finds the boxed selectedValue by equality in the year list, so a selected
         // year outside minYear..maxYear has no position.
         yearSelectObj.setSelection(yearsAdapter
                                          .getPosition(selectedValue));

      }
      catch (Exception e)
      {
         Logger.e(TRACE_TAG, "Exception: " + e.getMessage());
      }
   }

   /**
    * Initialize the quarter selection list with the quarters from 1 to
    * maxQtr and select the given value
    */
   private void initQtrSelectList(int maxQtr, int selectedValue)
   {
      final String TRACE_TAG = CLASSNAME + ".initQtrSelectList()";

      try
      {
         // create list of qtrs
         Logger.d(TRACE_TAG, "initialize quarters select list");
         // set list adapter
         ArrayAdapter<Integer> qtrsAdapter = new ArrayAdapter<Integer>(getActivity(),
                                                                               android.R.layout.simple_spinner_item);
         Logger.d(TRACE_TAG, "add qtrs to qtrsAdapter: "
               + qtrsAdapter);
         // Quarters run from 1 up to the passed limit, which initSelectLists and updateSelectLists
         // keep at 4 or maxQtr.
         for (int qtr = 1; qtr <= maxQtr; qtr++)
         {
            Logger.d(TRACE_TAG, "add qtr: " + qtr);
            qtrsAdapter.add(qtr);
         }
         qtrsAdapter
               .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         qtrSelectObj.setAdapter(qtrsAdapter);
         // The previous quarter adapter is replaced outright, so the old quarter choice does not
         // carry over to a rebuilt list.
         qtrSelectObj.setSelection(qtrsAdapter
                                         .getPosition(selectedValue));
      }
      catch (Exception e)
      {
         Logger.e(TRACE_TAG, "Exception: " + e.getMessage());
      }
   }

   /**
    * Rebuild the quarter selection list for the selected year
    */
   private void updateSelectLists(ArrayAdapter<Integer> yearsAdapter,
                                  int selectedYear)
   {
      final String TRACE_TAG = CLASSNAME
            + ".updateSelectLists()";

      try
      {
         Logger.d(TRACE_TAG, "current year-qtr: " + maxYear
               + "-" + maxQtr);

         Logger.d(TRACE_TAG, selectedYear + " pos: "
               + yearsAdapter.getPosition(selectedYear));

         // The parameter hides the field of the same name; it is the year just picked, which the
         // listener has already copied into the field before calling here.
         if (maxYear == selectedYear)
         {
            // init qtr list based on current year
            initQtrSelectList(maxQtr, 1);
         }
         else
         {
            // init qtr list for a completed year (all 4 quarters)
            initQtrSelectList(4, 1);
         }
      }
      catch (Exception e)
      {
         Logger.e(TRACE_TAG, "Exception: " + e.getMessage());
      }
   }
}
