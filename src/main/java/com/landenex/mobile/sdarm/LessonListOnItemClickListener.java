/*
 * Handles a tap on a list shown by an SDARMListActivity. It reads the tapped item, casts it to
 * WeeklyLesson and shows an alert dialog with the item's text and an Ok button.
 */
package com.landenex.mobile.sdarm;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.landenex.mobile.sdarm.activity.SDARMListActivity;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.vo.WeeklyLesson;

public class LessonListOnItemClickListener implements AdapterView.OnItemClickListener {

	private static final String TAG = LessonListOnItemClickListener.class.getSimpleName();
	/**
	 * Used as the dialog's context, so it must be the live activity that shows the list.
	 */
	SDARMListActivity activity = null;
	
	public LessonListOnItemClickListener(SDARMListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		Logger.v(TAG, "adapter view: " + parent);
		// Calls getClass on the item, so the adapter must return a non-null item for every
		// position.
		Logger.v(TAG, "list view item: " + parent.getItemAtPosition(position).getClass().getName());
		Logger.v(TAG, "view: " + v);
		Logger.v(TAG, "position: " + position);
		Logger.v(TAG, "id: " + id);
		
		// This is used for the lesson selection dialog
		AlertDialog.Builder adb = null;
		adb = new AlertDialog.Builder(activity);
		adb.setTitle("Lesson List Selection");
		// Throws ClassCastException if the adapter holds anything other than WeeklyLesson items.
		WeeklyLesson info = (WeeklyLesson) parent.getItemAtPosition(position);
		adb.setMessage("Selected Title is = " + info);
		// With a null listener, the Ok button only dismisses the dialog.
		adb.setPositiveButton("Ok", null);
		adb.show();

	}
}
