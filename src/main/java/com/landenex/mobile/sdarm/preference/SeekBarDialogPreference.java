/*
 * Preference edited in a dialog holding a seek bar, a label with the chosen integer and sample
 * text drawn at that size in sp. The constructor reads min, max, step and units from XML
 * attributes. The bar itself runs from 0 to max minus min, with minValue added back to get the
 * real value. When the dialog opens, the value is read from the app text size setting. Each user
 * drag that the change listener accepts updates the label, the sample and currentValue. The
 * positive button then stores currentValue.
 */
package com.landenex.mobile.sdarm.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;

public class SeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private static final String CLASSNAME = SeekBarDialogPreference.class.getSimpleName();
	
	private SeekBar seekBar;
	private TextView valueText;
	private TextView sampleText;
	
	/**
	 * Fallback bounds, used when the XML leaves the attributes out.
	 */
	private int minValue = Globals.TEXT_SIZE_MIN;
	private int maxValue = Globals.TEXT_SIZE_MAX;
	private int increment = 1;
	private String units;
	/**
	 * Read from the stored app text size when the object is built.
	 */
	private int defaultValue = PreferencesUtil.getInt(PreferenceType.AppTextSize.toString(), Globals.TEXT_SIZE_DEFAULT);
	
	private int currentValue = 0;
	
	public SeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The integer indexes are positions in the SeekBarDialogPreference styleable array: max at
		// 0, min at 1, step at 2, units at 3. Reordering that array changes which value lands in
		// which field.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarDialogPreference);

		minValue = typedArray.getInteger(1, Globals.TEXT_SIZE_MIN);
		maxValue = typedArray.getInteger(0, Globals.TEXT_SIZE_MAX);
		increment = typedArray.getInteger(2, 1);
		units = typedArray.getString(3);
		
		// All reads must come before recycle, which hands the TypedArray back for reuse.
		typedArray.recycle();
	}
	
	@Override
	protected View onCreateDialogView() {
		String fullMethodName = CLASSNAME + ".onCreateDialogView()";
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.seek_bar_dialog_preference, null);

		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		valueText = (TextView) view.findViewById(R.id.valueText);
		sampleText = (TextView) view.findViewById(R.id.sampleText);
		
		currentValue = getPersistedInt(defaultValue);
		Logger.v(fullMethodName, "currentValue via getPersistedInt(): " + currentValue);
		// This overwrites the value just read under this preference's own key, so the dialog opens
		// at the app-wide text size.
		currentValue = PreferencesUtil.getInt(PreferenceType.AppTextSize.toString(), Globals.TEXT_SIZE_DEFAULT);
		Logger.v(fullMethodName, "currentValue via PerferencesUtil: " + currentValue);

		// initialize the default values
		sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue);
		valueText.setText(String.valueOf(currentValue));
		
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setKeyProgressIncrement(increment);
		// With minValue 10 and maxValue 30, the bar's max is 20, and a current value of 14 sets
		// progress 4.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(currentValue - minValue);
		return view;
	}
	
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		String fullMethodName = CLASSNAME + ".onProgressChanged()";
		
		Logger.v(fullMethodName, "progress: " + progress);
		Logger.v(fullMethodName, "fromUser: " + fromUser);
		
		// Calls to setProgress from code, such as the revert below, arrive with fromUser false, so
		// the method does not act on its own updates.
		if (!fromUser) {
			Logger.v(fullMethodName, "not from user - ignore");
			// not changed by user so ignore
			return;
		}
		
		// Progress 4 with minValue 10 gives 14.
		int newValue = progress + minValue;
		Logger.v(fullMethodName, "initial newValue: " + newValue);

		// callChangeListener lets an attached OnPreferenceChangeListener veto the value. On a
		// veto, the bar snaps back to currentValue and the label and sample stay as they were.
		if (!callChangeListener(newValue)) {
			// change rejected, revert to the previous value
			seekBar.setProgress(currentValue - minValue);
			Logger.v(fullMethodName,  "setting seekbar to: " + seekBar.getProgress());
			return;
		}

		valueText.setText(String.valueOf(newValue));
		Logger.v(fullMethodName, "valueText: " + valueText.getText());

		sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(newValue));

		// Updated only after approval; this is the value onClick stores.
		currentValue = newValue;
		Logger.v(fullMethodName, "updated currentValue: " + currentValue);
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		String fullMethodName = CLASSNAME + ".onGetDefaultValue()";
		
		int defaultValue = PreferencesUtil.getInt(PreferenceType.AppTextSize.toString(), Globals.TEXT_SIZE_DEFAULT);
		Logger.v(fullMethodName, "returning defaultValue: " + defaultValue);
		return defaultValue;
	}
	
	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
		// Runs once a drag ends, so the preference's displayed views refresh one time rather than
		// on every step.
		notifyChanged();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String fullMethodName = CLASSNAME + ".onClick()";
		
		// Only the positive button stores the value. After any other button, currentValue keeps
		// the dragged value until the next dialog open reloads it.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// shouldPersist is false when the preference has no key or persistence is turned off,
			// and nothing is written then.
			if (shouldPersist()) {
				Logger.v(fullMethodName, "saving text size: " + currentValue);
				persistInt(currentValue);
			}
		}
		
		super.onClick(dialog, which);
	}

}
