/*
 * Switches the suggestion list of an auto-complete field depending on the first character typed.
 * The two-argument constructor builds two adapters over hymn titles, one from
 * getHymnTitlesForDisplay(false) and one from getHymnTitlesForDisplay(true). onTextChanged
 * attaches the first adapter when the leading character is a digit and the second otherwise. The
 * before and after callbacks are empty.
 */
package com.landenex.mobile.sdarm.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HymnSearchTextWatcher implements TextWatcher {

	
	
	private static final String CLASSNAME = HymnSearchTextWatcher.class.getSimpleName();
	
	private Context ctx;
	private AutoCompleteTextView searchTextObj;
	
	private ArrayAdapter<String> numericSortedAdapter;
	private ArrayAdapter<String> alphaSortedAdapter;
		
	
	/**
	 * Leaves the context, the field and both adapters null; only the two-argument constructor
	 * builds the adapters that onTextChanged attaches.
	 */
	public HymnSearchTextWatcher() {
		
	}
	

	
	public HymnSearchTextWatcher(Context ctx, AutoCompleteTextView searchTextObj) {
		this.ctx = ctx;
		this.searchTextObj = searchTextObj;
		initAdapters();
	}
	


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
		
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before,
		int count) {
		String tag = CLASSNAME+".onTextChanged()";
		Logger.d(tag, "char seq: "+s);
		Logger.d(tag, "start: "+start);
		Logger.d(tag, "before: "+before);
		Logger.d(tag, "count: "+count);
		// Only text inserted at offset 0 picks an adapter, for example typing "4" into an empty
		// field (start 0, count 1). A later keystroke such as "5" after it (start 1) keeps the
		// current adapter.
		if (start == 0 && count > 0) {
			Logger.d(tag, "set auto-complete options");
			// A paste like "12 Hymn" (count 7) is cut to "1", so only the first character decides.
			if (count > 1) {
				s = s.subSequence(0, 1);
			}
			Logger.d(tag, "s: "+s);
			// "7" selects the numeric adapter; "A" or a space selects the alpha adapter.
			if (StringUtils.isNumeric(s)) {
				searchTextObj.setAdapter(numericSortedAdapter);
			} else {
				searchTextObj.setAdapter(alphaSortedAdapter);
			}
			
		}
	}


	@Override
	public void afterTextChanged(Editable s) {
		
	}


	private void initAdapters() {
		String tag = CLASSNAME+".initAdapters()";
		Logger.d(tag, "set numeric sorted adapter");
		List<String> titles = HymnalXmlUtil.getHymnTitlesForDisplay(false);
		numericSortedAdapter = new ArrayAdapter<String>(ctx, R.layout.autocomplete_item_list, R.id.item, titles);
		Logger.d(tag, "set alpha sorted adapter");
		titles = HymnalXmlUtil.getHymnTitlesForDisplay(true);
		alphaSortedAdapter = new ArrayAdapter<String>(ctx, R.layout.autocomplete_item_list, R.id.item, titles);
	}
	
	
	
}
