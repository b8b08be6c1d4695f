/*
 * Searches hymn titles through a SearchView placed above a text-filtered ListView. initSearchView
 * loads REFORMATION_HYMNAL through HymnalXmlUtil and builds two adapters over its display titles,
 * which its logs call numeric sorted and alpha sorted. As the query changes, onQueryTextChange
 * clears the list when the query is empty, lets the first character choose which adapter to show,
 * and pushes the text into the list's filter. Tapping a row extracts the hymn number from its text
 * and shows the title in a toast.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class TestSearchViewWithFilterActivity extends Activity implements
SearchView.OnQueryTextListener {

	private static final String CLASSNAME =
			TestSearchViewWithFilterActivity.class.getSimpleName();
	
	//**************************************************************************
	// properties
	private SearchView searchViewObj;
	private ListView listViewObj;
	/**
	 * Shown when the one-character query is a number, such as a digit.
	 */
	private ArrayAdapter<String> numericSortedAdapter;
	/**
	 * Shown when the one-character query is not a number.
	 */
	private ArrayAdapter<String> alphaSortedAdapter;

    //**************************************************************************
	// Activity methods
   
    //--------------------------------------------------------------------------
    @Override
    public boolean onQueryTextSubmit(String query) {
    	GlobalUtil.showToastShort(this, "searching for: " + query);
    	// Returning false lets SearchView carry out its default submit action after the toast.
    	return false;
    }

    //--------------------------------------------------------------------------
    @Override
    public boolean onQueryTextChange(String query) {
    	final String METHOD_NAME = CLASSNAME + ".onQueryTextChange()";

    	if (TextUtils.isEmpty(query)) {
    		// Clearing the adapter leaves the list empty until a new first character picks a list.
    		listViewObj.setAdapter(null);
    		listViewObj.clearTextFilter();
    		
    	} else {
    		// The adapter is chosen only when the query has one character. Typing "1" shows the
    		// numeric list and "12" keeps it, while "a" switches to the alphabetical one.
    		if (query.length() == 1) {
    			// determine if query is titles or hymn num
    			if (NumberUtils.isNumber(query)) {
    				Logger.v(METHOD_NAME, "number first: " + query);
    				listViewObj.setAdapter(numericSortedAdapter);
    				
    			} else {
    				Logger.v(METHOD_NAME, "titles first: " + query);
    				listViewObj.setAdapter(alphaSortedAdapter);
    			}
    		}
    		// Because text filtering is enabled in onCreate, this hands the query to the current
    		// adapter's filter.
    		listViewObj.setFilterText(query);
    	}
    		
    	return true;
    }

	//--------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	   final String METHOD_NAME = CLASSNAME + ".onCreate()";
       super.onCreate(savedInstanceState);

       Logger.v(METHOD_NAME, "initialize components");
       setContentView(R.layout.searchview_with_filter);

       // get screen references
      searchViewObj = (SearchView) findViewById(R.id.search_view);
      listViewObj = (ListView) findViewById(R.id.list_view);
      
      listViewObj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          	final String METHOD_NAME = CLASSNAME + ".listViewObj.onItemSelected()";
          	Logger.v(METHOD_NAME, "parent: " + parent);
          	Logger.v(METHOD_NAME, "view: " + view);
          	Logger.v(METHOD_NAME, "position: " + position);
          	Logger.v(METHOD_NAME, "id: " + id);
          	String selectedTitle = parent.getItemAtPosition(position)
          			.toString();
          	Logger.v(METHOD_NAME, "title: " + selectedTitle);
          	// Extracted and logged only; the toast shows the title.
          	int hymnNum = HymnalXmlUtil.extractHymnNumFromHymnSearchText(selectedTitle);
          	Logger.v(METHOD_NAME, "hymn num: " + hymnNum);
          	
          	GlobalUtil.showToastShort(TestSearchViewWithFilterActivity.this, selectedTitle);

        }});
      // Needed so that setFilterText in onQueryTextChange actually filters the adapter.
      listViewObj.setTextFilterEnabled(true);
	   initSearchView();

    }

    //**************************************************************************
    // private methods

    //--------------------------------------------------------------------------
    private void initSearchView() {
	   final String METHOD_NAME = CLASSNAME + ".initSearchView()";

	   // initialize hymnal
 	   HymnalXmlUtil.initialize(HymnalType.REFORMATION_HYMNAL);

       searchViewObj.setIconifiedByDefault(false);
       searchViewObj.setOnQueryTextListener(this);
       searchViewObj.setSubmitButtonEnabled(true);
       searchViewObj.setQueryHint("Enter Hymn Number");
       searchViewObj.findFocus();

      Logger.d(METHOD_NAME, "set numeric sorted adapter");
   	List<String> titles = HymnalXmlUtil.getHymnTitlesForDisplay(false);
   	numericSortedAdapter = new ArrayAdapter<String>(
   			this, R.layout.autocomplete_item_list, R.id.item, titles);

      Logger.d(METHOD_NAME, "set alpha sorted adapter");
   	titles = HymnalXmlUtil.getHymnTitlesForDisplay(true);
   	alphaSortedAdapter = new ArrayAdapter<String>(
   			this, R.layout.autocomplete_item_list, R.id.item, titles);

      setTitle(HymnalXmlUtil.getHymnalTitle());
      Logger.v(METHOD_NAME, "searchview initialized");
    }

}
