/*
 * Reads two settings from the app's default shared preferences and shows them as two dash-prefixed
 * lines in one text view: the SBL language, which falls back to "1", and the Bible version, which
 * falls back to "rv1885".
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;

public class ShowSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_settings_layout);

		SharedPreferences mainPref = PreferenceManager.getDefaultSharedPreferences(this);
		String sblLangPref = mainPref.getString("SBLLanguage", "1");

		// Each piece starts with a newline, so the shown text begins with an empty line.
		String sblLang = "\n- SBL Lang: " + sblLangPref;
		
		String bibleVersionPref = mainPref.getString("BibleVersion", "rv1885");
		String bibleVersion = "\n- Bible Version: " + bibleVersionPref;

		TextView settingsTextView = (TextView)findViewById(R.id.settings_text_view);
		settingsTextView.setText(sblLang + bibleVersion);
	}

}
