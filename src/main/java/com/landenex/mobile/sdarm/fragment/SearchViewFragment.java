package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.vo.BibleReference;
import com.landenex.mobile.sdarm.widget.SearchViewArrayAdapter;

/**
 * Fragment holding a search view with an autocomplete list of bible book
 * names.  When a reference is submitted, the parent activity is asked to
 * display the bible chapter through the SearchViewFragmentListener interface.
 * <p>
 * Activities containing this fragment MUST implement the
 * {@link SearchViewFragmentListener} interface.
 */
public class SearchViewFragment extends Fragment implements
        FragmentObserver
{

   // fields
   private static final String CLASSNAME = SearchViewFragment.class
         .getSimpleName();

   // ui objects
   private SearchViewArrayAdapter searchViewObj;

   // local variables
   private BibleReference bibleRef;

   /**
    * Assigned in onAttach; it stays null until the fragment is attached, and onQueryTextSubmit
    * calls it without a check.
    */
   private SearchViewFragmentListener activityCallback;

   /**
    * The interface containing the callback methods
    * Must be implemented by the host activity
    */
   public interface SearchViewFragmentListener
   {
      public void updateBibleChapter(BibleReference bibleRef);
   }

   /**
    * Create the main view for this fragment
    */
   @Override
   public View onCreateView(LayoutInflater inflater,
                            ViewGroup container,
                            Bundle savedInstanceState)
   {
      final String TRACE_TAG = CLASSNAME + ".onCreateView()";

      // switch to the view for this fragment
      View rootView = inflater.inflate(R.layout.fragment_searchview, container, false);
      Logger.d(TRACE_TAG, "inflate fragment: " + CLASSNAME);

      // The layout's search_view must be a SearchViewArrayAdapter, or this cast throws
      // ClassCastException.
      searchViewObj = (SearchViewArrayAdapter) rootView.findViewById(R.id.search_view);

      // retain fragment instance across configuration changes
      setRetainInstance(true);

      // Must run after searchViewObj is assigned above, because initSearchView dereferences it.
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
         // A host activity that does not implement the listener fails here at attach time, with a
         // message naming the interface, rather than later on the first submit.
         activityCallback = (SearchViewFragmentListener) activity;
         return;
      }
      catch (ClassCastException e)
      {
         throw new ClassCastException(activity.toString()
                                              + " must implement SearchViewFragmentListener");
      }
   }

   /*
    * inflate view from view resource (using layout manager)
    */
   public void inflateView()
   {
      final String TRACE_TAG = CLASSNAME + ".inflateView()";

      // initialize the search view
      initSearchView();

      Logger.d(TRACE_TAG, CLASSNAME + " inflated");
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

   /*
    * initialize the SearchView object
    */
   public void initSearchView()
   {
      final String TRACE_TAG = CLASSNAME + ".initSearchView()";

      // initialize bible xml data if not already initialized
      if (!BibleXmlUtil.isInitialized())
      {
         // Book names and book numbers are read from BibleXmlUtil below, so its data has to be
         // loaded before the list and click handler are set up.
         BibleXmlUtil.initialize();
      }

      // setup search view auto complete list and event handlers
      searchViewObj.setThreshold(1);
      // Keeps the query field expanded instead of collapsed to an icon.
      searchViewObj.setIconifiedByDefault(false);
      searchViewObj.setQueryHint(ResourcesUtil
                                         .getString(R.string.msg_bible_ref_examples));

      // init list of bible book names
      Logger.v(TRACE_TAG,
               "nav drawer search view obj: " + searchViewObj);
      initBookSelectList(searchViewObj);

      searchViewObj
            .setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
               @Override
               public void onItemClick(AdapterView<?> parent,
                                       View view,
                                       int position,
                                       long id)
               {
                  final String TRACE_TAG = CLASSNAME + ".onItemClick()";

                  // get the item selected
                  String itemSelected = (String) parent
                        .getItemAtPosition(position);
                  Logger.d(TRACE_TAG, "item selected: "
                          + itemSelected);
                  // Passing false fills in the text without firing onQueryTextSubmit, so picking a
                  // book does not open a chapter by itself.
                  searchViewObj.setQuery(itemSelected, false);

                  // Adapter entries carry a trailing space added in initBookSelectList, so the
                  // text is trimmed before the book lookup.
                  int bookNum = BibleXmlUtil
                        .getBookNum(itemSelected.trim());
                  Logger.v(TRACE_TAG, "book num: " + bookNum);

                  // get chapter count for the selected book
                  int chapterCount = BibleXmlUtil
                        .getChapterCountForBookId(bookNum);
                  Logger.v(TRACE_TAG,
                           "chapter count for book num: "
                                   + chapterCount);

                  chapterCount = BibleXmlUtil
                        .getChapterCountForBookId(bookNum);
                  Logger.v(TRACE_TAG,
                           "chapter count for book name: "
                                   + chapterCount);

               }
            });

      searchViewObj
            .setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
               @Override
               public boolean onQueryTextSubmit(String ref)
               {
                  final String TRACE_TAG = CLASSNAME + ".onQueryTextSubmit()";

                  Logger.v(TRACE_TAG, "searching for: " + ref);

                  // build the bible reference for the current bible version language
                  BibleVersionType bvType = BibleXmlUtil
                        .getBibleVersionType();
                  // The reference text is parsed with the language abbreviation of the current
                  // bible version. The result is kept so that getBibleRef returns the last
                  // submitted reference.
                  bibleRef = new BibleReference(ref,
                                                        bvType.langAbbr2());
 
                  // ask parent activity to display the bible chapter
                  activityCallback.updateBibleChapter(bibleRef);

                  // Returning false leaves the SearchView's default submit handling in place.
                  return false;
               }

               @Override
               public boolean onQueryTextChange(String newText)
               {
                  // Returning false lets the SearchView handle text changes itself.
                  return false;
               }
            });

   }

   /**
    * Initialize the bible book selection list from current bible version
    */
   private void initBookSelectList(SearchViewArrayAdapter searchViewObj)
   {
      final String TRACE_TAG = CLASSNAME + ".initSelectLists()";

      Logger.d(TRACE_TAG, "initializing select lists");

      try
      {
         // .get list of books for selected bible version
         String bookVersion = PreferencesUtil.getString(PreferenceType.BibleVersion
                                                               .toString(), BibleVersionType.EN_KJV
               .fileNamePrefix());
         Logger.v(TRACE_TAG, "bible version: " + bookVersion);
         String[] bookNames = BibleXmlUtil.getBookNames();

         // create adapter of book names, each followed by a space
         ArrayAdapter<String> mBookNamesAdapter = new ArrayAdapter<String>(getActivity(),
                                                                                   R.layout.autocomplete_item_list,
                                                                                   R.id.item);
         for (String item : bookNames)
         {
            // Each book name gets a trailing space, so a selected book leaves the query ready for
            // a chapter number. The click handler trims it off again before looking up the book.
            mBookNamesAdapter.add(item + " ");
         }
         // With fewer than 11 book names, getItem(10) throws. The catch below then logs it, and
         // the adapter is never attached.
         Logger.v(TRACE_TAG,
                  "item @ book num: "
                          + mBookNamesAdapter.getItem(10));

         // set autocomplete adapter
         Logger.d(TRACE_TAG, "set numeric sorted adapter");
         searchViewObj.setAdapter(mBookNamesAdapter);
      }
      catch (Exception e)
      {
         // Any failure is only logged, and the search view is left without autocomplete
         // suggestions.
         Logger.e(TRACE_TAG, "Exception: " + e.getMessage());
      }
   }

   /**
    * Null until a reference has been submitted or set.
    */
   public BibleReference getBibleRef()
   {
      return bibleRef;
   }

   public void setBibleRef(BibleReference bibleRef)
   {
      this.bibleRef = bibleRef;
   }

}
