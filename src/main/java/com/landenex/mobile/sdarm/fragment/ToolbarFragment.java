/*
 * Reads a font size from a seek bar and a colour string from a text field, and passes both to the
 * host activity when the button is tapped. The host must implement ToolbarListener, because
 * onAttach casts the activity to it. onAttach runs before onCreateView, so the callback is set
 * before the button can be clicked.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.landenex.mobile.sdarm.R;

/**
 * Font size and background colour inputs; the button passes both to the host activity.
 */
public class ToolbarFragment extends Fragment {

	private SeekBar fontSizeObj;
	private EditText backgroundColorObj;

	private ToolbarListener activityCallback;

	public interface ToolbarListener {
		public void onButtonClick(int fontSize, String backgroundColor);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement ToolbarListener makes this cast throw
		// ClassCastException when the fragment attaches.
		activityCallback = (ToolbarListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.toolbar_fragment, container, false);

		fontSizeObj = (SeekBar) rootView.findViewById(R.id.font_size_seek_bar);
		backgroundColorObj = (EditText) rootView.findViewById(R.id.background_color_text);
		Button btnChange = (Button) rootView.findViewById(R.id.change_text_button);

		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are read at click time: the seek bar's current integer progress, and
				// the field's text as typed, which may be empty.
				activityCallback.onButtonClick(fontSizeObj.getProgress(), backgroundColorObj.getText().toString());
			}
		});

		return rootView;
	}
}
