/*
 * Filters hymn titles as the user types. The first character picks the list: the one built with
 * getHymnTitlesForDisplay(false) when it is a digit, and the one built with true otherwise. The
 * chosen adapter's built-in filter then narrows it by the typed text. Clearing the field swaps in
 * an empty adapter. Tapping a result hides the keyboard and passes the displayed title string to
 * the host's displayHymn.
 */
package com.landenex.mobile.sdarm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class HymnalSearchFragment extends HymnalTabFragment {
	private static final String CLASSNAME = HymnalSearchFragment.class.getSimpleName();
	
	private EditText searchCriteriaObj;
	private ListView searchResultsObj;
	private ArrayAdapter<String> numericSortedAdapter;
	private ArrayAdapter<String> alphaSortedAdapter;
	private ArrayAdapter<String> emptyAdapter;
	private InputMethodManager keyboard;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.v(CLASSNAME + ".onCreateView()", "start");
		
		View rootView = inflater.inflate(R.layout.fragment_hymnal_search, container, false);
		
		// setup the search objects
		searchCriteriaObj = (EditText) rootView.findViewById(R.id.search_criteria);
		searchResultsObj = (ListView) rootView.findViewById(R.id.search_results);
		keyboard = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		// The listeners registered here only fire on later user input, so building the adapters
		// after them in initSearchObj does not leave them unset.
		initSearchObj();
		inflateView();
		
		return rootView;
	}
	
	private void inflateView() {
		Logger.v(CLASSNAME + ".inflateView()", "inflate view");
	}
	
	private void initSearchObj() {
		final String tag = CLASSNAME + ".initSearchObj()";
		
		searchCriteriaObj.addTextChangedListener(
			new TextWatcher() {
				String tag = "TextWatcher.addTextChangedListener()";

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Logger.v(tag, "text: " + s);
					
                    // A single character always re-picks the adapter, so changing the first
                    // character between a digit and a letter switches lists. Typing "1" shows the
                    // numeric list, and "12" keeps it and filters by "12".
                    if (s.length() == 1) {
                        if (Character.isDigit(s.charAt(0))) {
                        	searchResultsObj.setAdapter(numericSortedAdapter);
                        } else {
                        	searchResultsObj.setAdapter(alphaSortedAdapter);
                        }
                        
                        ((ArrayAdapter<String>) searchResultsObj.getAdapter()).getFilter().filter(s);
                    } else if (s.length() == 0) {
                    	searchResultsObj.setAdapter(emptyAdapter);
                    } else {
                    	// Longer text keeps whichever list is already shown. It picks one only
                    	// when the results view has no adapter or the empty one, for example after
                    	// pasting "ab" into a cleared field, which selects the alphabetical list.
                    	if (searchResultsObj.getAdapter() == null || searchResultsObj.getAdapter() == emptyAdapter) {
                    		Logger.v(tag, "adapter is null");
                    		
                    		if (Character.isDigit(s.charAt(0))) {
                    			searchResultsObj.setAdapter(numericSortedAdapter);
                            } else {
                            	searchResultsObj.setAdapter(alphaSortedAdapter);
                            }
                    	}
                    	
                        ((ArrayAdapter<String>) searchResultsObj.getAdapter()).getFilter().filter(s);
                    }					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			}
		);		
		
		searchResultsObj.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String tag = CLASSNAME + ".onItemClick()";
					// The row item is the displayed title string itself, and it is handed to
					// displayHymn unchanged as the hymn index.
					String title = (String)parent.getItemAtPosition(position);
					Logger.d(tag, "title: " + title);
					
					// hide the keyboard
					keyboard.hideSoftInputFromWindow(searchCriteriaObj.getWindowToken(), 0);
					
					activityCallback.displayHymn(title);
					
					Logger.d(tag, "end onListItemClick");
				}
			}
		);
		
		Logger.d(tag, "set numeric sorted adapter");
		List<String> titles = HymnalXmlUtil.getHymnTitlesForDisplay(false);
		numericSortedAdapter = new ArrayAdapter<String> (
			getActivity(), R.layout.autocomplete_item_list, R.id.item, titles
		);
		
		Logger.d(tag, "set alpha sorted adapter");
		titles = HymnalXmlUtil.getHymnTitlesForDisplay(true);
		alphaSortedAdapter = new ArrayAdapter<String> (
			getActivity(), R.layout.autocomplete_item_list, R.id.item, titles
		);
		
		Logger.d(tag, "set alpha sorted adapter");
		titles = new ArrayList<String>();
		// The empty adapter is backed by an empty list, so setting it clears the results when the
		// search field is emptied.
		emptyAdapter = new ArrayAdapter<String> (
			getActivity(), R.layout.autocomplete_item_list, R.id.item, titles
		);

		Logger.v(tag, "searchview initialized");
	}
}
