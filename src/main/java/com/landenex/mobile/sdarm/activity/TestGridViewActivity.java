/*
 * Builds a three-column grid of the strings "1" to "9" in code, with no layout file, and shows the
 * tapped cell's text in a short toast.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.landenex.mobile.sdarm.util.DisplayUtil;

/**
 * Test screen: a grid of numbers; tapping one shows it in a toast.
 */
public class TestGridViewActivity extends Activity {

	/**
	 * Nine entries in three columns fill three full rows.
	 */
	private static final String[] ITEMS = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GridView gridObj = new GridView(this);
		gridObj.setNumColumns(3);
		// simple_list_item_1 draws each string in a single TextView row layout.
		gridObj.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ITEMS));
		gridObj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the ITEMS entry at that index, so position 4 gives "5"
				// and the toast reads "Picked: 5".
				DisplayUtil.showToastShort(TestGridViewActivity.this, "Picked: " + parent.getItemAtPosition(position));
			}
		});

		// The grid itself is the whole content view.
		setContentView(gridObj);
	}
}
