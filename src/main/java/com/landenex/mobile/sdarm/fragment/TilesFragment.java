package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.Logger;

/**
 * Fragment showing the daily meditation and adult Sabbath school lesson
 * tiles.
 * <p>
 * Activities containing this fragment MUST implement the
 * {@link SearchResultListener} interface.
 */
public class TilesFragment extends Fragment implements
        FragmentObserver
{

   // fields
   private static final String CLASSNAME = TilesFragment.class
           .getSimpleName();

   // ui objects
   private TextView dailyMeditationContentTile;
   /**
    * Each tile view is looked up in onCreateView before inflateView writes its text.
    */
   private TextView adultSblTodayTile;
   private TextView adultSblLastWeekTile;
   private TextView adultSblThisWeekTile;
   private TextView adultSblViewAllTile;

   private SearchResultListener activityCallback;

   /**
    * The interface containing the callback methods
    * Must be implemented by the host activity
    */
   public interface SearchResultListener
   {
      public void search();
   }

   /**
    * Create the main view for this fragment
    */
   @Override
   public View onCreateView(LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState)
   {
      final String TRACE_TAG = CLASSNAME + ".onCreateView()";

      // switch to the view for this fragment
      View rootView = inflater.inflate(R.layout.fragment_tiles_linearlayout, container,
              false);
      Logger.d(TRACE_TAG, "inflate fragment: " + CLASSNAME);

      // tile views
      dailyMeditationContentTile = (TextView) rootView.findViewById(R.id.daily_meditation_content);
      adultSblTodayTile = (TextView) rootView.findViewById(R.id.adult_sbl_today);
      adultSblLastWeekTile = (TextView) rootView.findViewById(R.id.adult_sbl_last_week);
      adultSblThisWeekTile = (TextView) rootView.findViewById(R.id.adult_sbl_this_week);
      adultSblViewAllTile = (TextView) rootView.findViewById(R.id.adult_sbl_view_all);

      // Must follow the findViewById calls. A missing id in the layout leaves a null field, and
      // inflateView would then throw NullPointerException.
      inflateView();

      return rootView;
   }

   /**
    * Called when the fragment is attached to its host activity
    */
   @Override
   public void onAttach(Activity activity)
   {
      // calling base class
      super.onAttach(activity);

      final String TRACE_TAG = CLASSNAME + ".onAttach()";

      Logger.d(TRACE_TAG, "activity: " + activity.getClass().getName());

      // This makes sure that the container activity has implemented
      // the callback interface. If not, it throws an exception
      try
      {
         // A host activity that does not implement SearchResultListener fails here at attach time,
         // with a message naming the interface.
         activityCallback = (SearchResultListener) activity;
         return;
      }
      catch (ClassCastException e)
      {
         throw new ClassCastException(activity.toString()
                 + " must implement SearchResultListener");
      }
   }

   /*
    * inflate view from view resource (using layout manager)
    */
   public void inflateView()
   {
      final String TRACE_TAG = CLASSNAME + ".inflateView()";

      // inflate contents
      dailyMeditationContentTile
              .setText("The Final Work \n" +
              		  "(Fear Not Little Flock)");
      // Tile texts are fixed strings here, not loaded from resources or data.
      adultSblTodayTile.setText("Today's Lesson:\n" +
              "The Captivity of a Chosen Deliverer");
      adultSblLastWeekTile.setText("Last \n" +
              "Week");
      adultSblThisWeekTile.setText("This \n" +
              "Week");
      adultSblViewAllTile.setText("View \n" +
              "All");
      
      Logger.d(TRACE_TAG, "SearchResultFragment inflated");
   }

   /*
    * update fragment per implementation (called by other calling class - typically activity)
    */
   @Override
   public void update()
   {
      final String TRACE_TAG = CLASSNAME + ".update()";

      Logger.d(TRACE_TAG, "updating fragment");
   }

   @SuppressWarnings("unused")
   private void updateTitle()
   {
      final String TRACE_TAG = CLASSNAME + ".updateTitle()";

      StringBuilder spannableTitleBuilder = new StringBuilder();

      spannableTitleBuilder.append("Tiles Fragment");
      getActivity().setTitle(spannableTitleBuilder.toString());

   }

}
