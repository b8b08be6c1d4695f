package com.landenex.mobile.sdarm.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;

/**
 * Shows a text whose size and background colour can be changed.
 */
public class TextFragment extends Fragment {

	private TextView textObj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.text_fragment, container, false);
		textObj = (TextView) rootView.findViewById(R.id.fragment_text);
		return rootView;
	}

	/**
	 * @param fontSize text size in sp
	 * @param backgroundColor a colour Color.parseColor reads, e.g. "#FFFF00" or "yellow"
	 */
	public void changeTextProperties(int fontSize, String backgroundColor) {
		textObj.setTextSize(fontSize);
		textObj.setBackgroundColor(Color.parseColor(backgroundColor));
	}
}
