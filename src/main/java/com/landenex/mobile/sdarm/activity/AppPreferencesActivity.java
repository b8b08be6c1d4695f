/*
 * Presents the app's settings screen and reacts to each saved change. Text size and language
 * entries update their summaries, a language change switches the app locale and restarts the
 * screen, and a new SBL language starts a background LoadSblXmlTask behind a loading dialog. The
 * task is handed across configuration changes through onRetainNonConfigurationInstance and picked
 * up again in resumeTasks, which onCreate calls before it fills the SBL list from the option
 * arrays that resumeTasks builds. When the task reports back through onLoadingTaskComplete, the
 * saved SBL choice is checked against what was actually loaded and reverted if they differ. Other
 * entries open management screens or a Google account picker whose result arrives in
 * onActivityResult.
 */
package com.landenex.mobile.sdarm.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.preference.SeekBarDialogPreference;
import com.landenex.mobile.sdarm.task.LoadSblXmlTask;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.google.android.gms.common.AccountPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Saves and retrieves settings for the app
 *
 */
public class AppPreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, LoadingDialogActivity {

	private static final String CLASSNAME = AppPreferencesActivity.class.getSimpleName();
	/**
	 * Map key under which a still-running task survives a configuration change; written in
	 * onRetainNonConfigurationInstance and read back in resumeTasks.
	 */
	private static final String LOAD_SBL_XML_TASK_KEY = "LoadSblXmlTask";

	/**
	 * Preference references are static, so they outlive a single instance; onCreate and the update
	 * methods it calls reassign the ones they look up, pointing them at the current screen's
	 * entries.
	 */
	private static CheckBoxPreference nightModePref = null;
	private ProgressDialog dialog = null;
	private LoadSblXmlTask loadSblXmlTask = null;
	/**
	 * Language code saved when the screen was created; onLoadingTaskComplete only logs it beside
	 * the newly saved value.
	 */
	private String currentSblLangPref;

	private static ListPreference langPref = null;
	private static ListPreference sblLangPref = null;
	/**
	 * Parallel arrays for the SBL list: index i holds a language's full name for display and its
	 * abbr2() value as the stored value. Both are built by initSblLangOptionValues.
	 */
	private static String[] sblLangOptionEntries;
	private static String[] sblLangOptionValues;

	private static Preference manageBiblesPref = null;
	private static Preference manageHymnalsPref = null;
	private static Preference downloadHymnalPdfsPref = null;
	private static Preference syncAccountPref = null;

	private static CheckBoxPreference syncPref = null;

	/**
	 * Holds the stored text size read in onCreate, starting at Globals.TEXT_SIZE_DEFAULT until
	 * then.
	 */
	private static int TEXT_SIZE = Globals.TEXT_SIZE_DEFAULT;
	private static SeekBarDialogPreference textSizePref = null;

	/**
	 * Called for each saved change while the listener is registered, and dispatches on the key's
	 * PreferenceType to refresh the matching summary and trigger that setting's side effects.
	 */
	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		String MTHD = CLASSNAME+".onSharedPreferenceChanged()";

		Logger.v(MTHD, "key: "+key);

		// Enum valueOf throws IllegalArgumentException for a name it does not know, so every key
		// saved through this screen must match a PreferenceType constant exactly.
		PreferenceType prefType = PreferenceType.valueOf(key);
		Logger.v(MTHD, "pref type: "+prefType);

		String localeStr = null;
		String sblLang = null;
		Intent intent = null;
		ListPreference listPref = null;
		String displayValue = null;
		int textSize;
		boolean isChecked;

		switch(prefType) {

		case AppTextSize:

		    // Reads back the value the seek-bar dialog just stored, falling back to the default
		    // when none is stored, and shows it as the summary; a stored 18 appears as "18".
		    textSize = PreferencesUtil.getInt(PreferenceType.AppTextSize.toString(), Globals.TEXT_SIZE_DEFAULT);
		    Logger.v(MTHD, "updated textSize: "+textSize);

		    textSizePref.setSummary(String.valueOf(textSize));

		    break;

		case AppLanguage:

			// getEntry is the label of the selected option and getValue the stored string; the
			// label becomes the summary and the value is passed on as the locale.
			listPref = (ListPreference)findPreference(key);
			displayValue = (String)listPref.getEntry();
			Logger.d(MTHD, "lang displayValue: "+displayValue);
			localeStr = listPref.getValue();
			Logger.d(MTHD, "lang option value: "+localeStr);

			langPref.setSummary(displayValue);

			// The locale is applied before the restart below, so the rebuilt screen loads its
			// strings under the new locale; the original intent is reused so the same screen comes
			// back.
			GlobalUtil.updateAppLocale(getBaseContext(), localeStr);

			// restart activity (to refresh resources)
			intent = getIntent();
			finish();
			startActivity(intent);

			break;

		case NightMode:

			Logger.d(MTHD, "night mode on/off");

			// Reassigns the static field to this screen's checkbox and writes its state again
			// through PreferencesUtil, true or false, under the NightMode key.
			nightModePref = (CheckBoxPreference)findPreference(key);
			isChecked = nightModePref.isChecked();
			Logger.d(MTHD, "is checked: "+isChecked);

			if (isChecked) {
				PreferencesUtil.saveBoolean(PreferenceType.NightMode.toString(), true);
			} else {
				PreferencesUtil.saveBoolean(PreferenceType.NightMode.toString(), false);
			}

			break;

		case SBLLanguage:

			Logger.d(MTHD, "update sbl lang");

			listPref = (ListPreference)findPreference(key);
			displayValue = (String)listPref.getEntry();
			Logger.d(MTHD, "sbl lang displayValue: "+displayValue);
			sblLang = listPref.getValue();
			Logger.d(MTHD, "sbl lang option value: "+sblLang);

			sblLangPref.setSummary(displayValue);

			// A new task is created for every SBL change and kept in the field so
			// onRetainNonConfigurationInstance can hand it over on rotation. The dialog is created
			// before execute so it exists for onLoadingTaskComplete to dismiss.
			loadSblXmlTask = new LoadSblXmlTask(this);
			this.dialog = DialogUtil.createLoadingDialog(
					this, loadSblXmlTask.isFinished(),
					ResourcesUtil.getString(R.string.loading_sbl));

			loadSblXmlTask.execute();

			break;

		default:
			break;
		}
    }

	/**
	 * Runs before a configuration change destroys this instance. The task is detached first so it
	 * holds no reference to the old activity, and it goes into the map only when neither cancelled
	 * nor finished; otherwise the map comes back empty and resumeTasks finds no task.
	 */
	@Override
    public Map<String, Object> onRetainNonConfigurationInstance() {
		String MTHD = CLASSNAME+".onRetainNonConfigurationInstance()";

		Map<String, Object> taskMap = new HashMap<String, Object>();

		if (loadSblXmlTask!=null) {

			loadSblXmlTask.detachActivity();

			Logger.d(MTHD, "loadSblXmlTask: "+ToStringBuilder.reflectionToString(loadSblXmlTask));
			Logger.d(MTHD, "loadSblXmlTask cancelled: "+loadSblXmlTask.isCancelled());
			Logger.d(MTHD, "loadSblXmlTask status: "+loadSblXmlTask.getStatus());
			Logger.d(MTHD, "loadSblXmlTask is finished: "+(AsyncTask.Status.FINISHED.equals(loadSblXmlTask.getStatus())));

			if (!loadSblXmlTask.isCancelled() && !loadSblXmlTask.isFinished()) {
				Logger.d(MTHD, "retaining loadSblXmlTask");
				taskMap.put(LOAD_SBL_XML_TASK_KEY, loadSblXmlTask);
			}

		}

		Logger.d(MTHD, "retaining task map: "+taskMap);

		return taskMap;

	}

	/**
	 * Called when the SBL load ends. It dismisses the loading dialog, then compares the saved SBL
	 * preference with the language SblXmlUtil reports as loaded. If the user picked one language
	 * but the load left another in place, a message is shown, the preference is saved back to the
	 * loaded language's abbr2 and the summary to its full name, so the setting matches the data in
	 * use.
	 */
	@Override
	public void onLoadingTaskComplete() {
		String MTHD = CLASSNAME+".onLoadingComplete()";

		Logger.v(MTHD, "onLoadingComplete -- close loading dialog");

		dialog.dismiss();

		String sblLang = SblXmlUtil.getSblLang();
		Logger.v(MTHD, "loaded sbl lang: "+sblLang);

		String sblLangPref = PreferencesUtil.getString(PreferenceType.SBLLanguage.toString());
		Logger.v(MTHD, "sbl lang pref: "+sblLangPref);

		Logger.v(MTHD, "initial sbl lang pref: "+currentSblLangPref);

		if (!sblLangPref.equals(sblLang)) {

			// unable to load correct sbl (likely no network)

			DialogUtil.createMsgDialog(this, SblXmlUtil.createCannotDownloadSblMsg());

			Logger.w(MTHD, "try to revert back to current sbl lang");

			LanguageType type = LanguageType.fromAbbr2(sblLang);
			Logger.i(MTHD, "current sbl lang type: "+type);

			// If fromAbbr2 finds no match for the loaded code, type is null and the preference
			// stays as chosen; only the message is shown.
			if (type!=null) {
				Logger.w(MTHD, "reverting sbl pref back to current sbl lang");
				PreferencesUtil.saveString(PreferenceType.SBLLanguage.toString(), type.abbr2());
				sblLangPref = type.fullName();
				// The local String named sblLangPref shadows the static field, so the class name
				// is needed to reach the ListPreference.
				AppPreferencesActivity.sblLangPref.setSummary(sblLangPref);
			}

		}

	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String MTHD = CLASSNAME+".onCreate()";

        // set app title
        setTitle(ResourcesUtil.getString(R.string.sdarm_prefs_title));

        // Load the preferences from the XML resource
        addPreferencesFromResource(R.xml.app_settings_preferences);

        TEXT_SIZE = PreferencesUtil.getInt(PreferenceType.AppTextSize.toString(), Globals.TEXT_SIZE_DEFAULT);
        Logger.v(MTHD, "text size: "+TEXT_SIZE);

        // Must run before the SBL list is set up below, because it calls initSblLangOptionValues
        // to fill the static arrays passed to setEntries and setEntryValues; on a first launch
        // they would otherwise still be null.
        resumeTasks();
        
        textSizePref = (SeekBarDialogPreference)getPreferenceScreen().findPreference(PreferenceType.AppTextSize.toString());
        int textSize = PreferencesUtil.getInt(PreferenceType.AppTextSize.toString(), Globals.TEXT_SIZE_DEFAULT);
        Logger.v(MTHD, "initial textSize: "+textSize);
        textSizePref.setSummary(String.valueOf(textSize));

        langPref = (ListPreference)getPreferenceScreen().findPreference(PreferenceType.AppLanguage.toString());
        String localeStr = PreferencesUtil.getString(PreferenceType.AppLanguage.toString(), "en_US");
        Logger.v(MTHD, "initial localeStr: "+localeStr);
        // The summary is set only when an option is selected; with a blank entry it is left
        // unchanged.
        if (StringUtils.isNotBlank(langPref.getEntry()))
        	langPref.setSummary(langPref.getEntry());

        sblLangPref = (ListPreference)getPreferenceScreen().findPreference(PreferenceType.SBLLanguage.toString());
        sblLangPref.setEntries(sblLangOptionEntries);
        sblLangPref.setEntryValues(sblLangOptionValues);
        String sblLang = PreferencesUtil.getString(PreferenceType.SBLLanguage.toString(), LanguageType.ENGLISH.toString());
        Logger.v(MTHD, "initial sbl lang: "+sblLang);
        // Captures the language saved at creation, before any change made during this visit.
        currentSblLangPref = sblLang;
        if (StringUtils.isNotBlank(sblLangPref.getEntry()))
        	sblLangPref.setSummary(sblLangPref.getEntry());

		nightModePref = (CheckBoxPreference)getPreferenceScreen().findPreference(PreferenceType.NightMode.toString());
		boolean isChecked = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
		Logger.v(MTHD, "night mode is checked: "+isChecked);
		// The checkbox is set from the value PreferencesUtil returns rather than left to its own
		// stored state.
		nightModePref.setChecked(isChecked);

		updateManageBiblesPref();
		updateManageHymnalsPref();
		updateDownloadHymnalPdfsPref();

		setTextSize();

		getPreferenceScreen().getSharedPreferences()
			.registerOnSharedPreferenceChangeListener(this);

		Logger.d(MTHD, CLASSNAME+" created");

    }

	@Override
	protected void onResume() {
		String MTHD = CLASSNAME+".onResume()";

		super.onResume();

		Logger.v(MTHD, "on resume");

		// Registered again on each resume and removed on pause, so changes are only handled while
		// the screen is in the foreground.
		getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onPause() {
		String MTHD = CLASSNAME+".onPause()";

		super.onPause();

		Logger.v(MTHD, "on pause");

		getPreferenceScreen().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onDestroy() {
		String MTHD = CLASSNAME+".onDestroy()";

		super.onDestroy();

		Logger.d(MTHD, "dialog: "+dialog);

		// A showing dialog is dismissed so its window does not outlive the activity, for example
		// on rotation; resumeTasks creates a new one if the task is still running.
		if (dialog!=null && dialog.isShowing()) {
			Logger.d(MTHD, "closing dialog");
			dialog.dismiss();
		}

		Logger.v(MTHD, "on destroy");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	        Intent data) {
		String MTHD = CLASSNAME+".onActivityResult()";

	    // Request code 1 matches the one launchAccountPicker passes to startActivityForResult; any
	    // result other than RESULT_OK leaves the saved account unchanged.
	    if (requestCode == 1) {
	        // Make sure the request was successful
	        if (resultCode == RESULT_OK) {

	            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
	            Logger.v(MTHD, "selected account: "+accountName);

	            String syncAccount = PreferencesUtil.getString(PreferenceType.SyncAccount.toString());
	            Logger.v(MTHD, "current sync account pref: "+syncAccount);

	            // The account name from the picker's result extra replaces the saved SyncAccount
	            // value; it is read back only for logging before becoming the summary.
	            PreferencesUtil.saveString(PreferenceType.SyncAccount.toString(), accountName);
	            syncAccount = PreferencesUtil.getString(PreferenceType.SyncAccount.toString());
	            Logger.v(MTHD, "updated sync account pref: "+syncAccount);
	            syncAccountPref.setSummary(accountName);

	        }
	    }
	}

	/**
	 * Picks up a task retained across a configuration change. getLastNonConfigurationInstance
	 * gives null on a fresh start, and a map without the key also yields null, so the task branch
	 * runs only when a running task was handed over. That task gets a new loading dialog and is
	 * reattached to this instance. The SBL option arrays are built whether or not a task is found.
	 */
	private void resumeTasks() {
		String MTHD = CLASSNAME+".resumeTasks()";

		Logger.v(MTHD, "resume tasks");

		Map<String, Object> taskMap = (Map<String, Object>)getLastNonConfigurationInstance();
		Logger.d(MTHD, "resuming task map: "+taskMap);

		if (taskMap!=null) {

			loadSblXmlTask = (LoadSblXmlTask)taskMap.get(LOAD_SBL_XML_TASK_KEY);

		}

		if (loadSblXmlTask!=null) {

		    this.dialog = DialogUtil.createLoadingDialog(
		    		this, loadSblXmlTask.isFinished(),
		    		ResourcesUtil.getString(R.string.loading_sbl));

			Logger.d(MTHD, "resume loadSblXmlTask: "+ToStringBuilder.reflectionToString(loadSblXmlTask));
			loadSblXmlTask.attachActivity(this);
			Logger.d(MTHD, "updated loadSblXmlTask: "+ToStringBuilder.reflectionToString(loadSblXmlTask));

		}

		initSblLangOptionValues();

		Logger.v(MTHD, "resume tasks completed");

	}

	private void setTextSize() {
        PreferenceCategory category = (PreferenceCategory)findPreference("general_pref_category");

	}

	/**
	 * Makes the ManageBibles entry open ManageBiblesActivity; returning true marks the click as
	 * handled. The two methods below do the same for the hymnal screens.
	 */
	private void updateManageBiblesPref() {
	    String MTHD = CLASSNAME+".updateManageBiblesPref()";

		manageBiblesPref = getPreferenceScreen().findPreference("ManageBibles");
		manageBiblesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	String MTHD = "OnPreferenceClickListener.onPreferenceClick()";

            	Logger.v(MTHD, "manage bibles pref: "+preference);

            	Intent intent = new Intent(AppPreferencesActivity.this, ManageBiblesActivity.class);
            	startActivity(intent);

            	return true;
            }
        });

	}

	private void updateManageHymnalsPref() {
	    String MTHD = CLASSNAME+".updateManageHymnalsPref()";

	    Logger.d(MTHD, "init manage hymnals pref");

		manageHymnalsPref = getPreferenceScreen().findPreference("ManageHymnals");
		manageHymnalsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	String MTHD = "OnPreferenceClickListener.onPreferenceClick()";

            	Logger.v(MTHD, "manage hymnals pref: "+preference);

            	Intent intent = new Intent(AppPreferencesActivity.this, ManageHymnalsActivity.class);
            	startActivity(intent);

            	return true;
            }
        });

	}

	private void updateDownloadHymnalPdfsPref() {
	    String MTHD = CLASSNAME+".updateDownloadHymnalPdfsPref()";

	    Logger.d(MTHD, "init manage hymnals pref");

		downloadHymnalPdfsPref = getPreferenceScreen().findPreference("DownloadHymnalPDFs");
		downloadHymnalPdfsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	String MTHD = "OnPreferenceClickListener.onPreferenceClick()";

            	Logger.v(MTHD, "download hymnal pdfs pref: "+preference);

            	Intent intent = new Intent(AppPreferencesActivity.this, DownloadHymnalPDFsActivity.class);
            	startActivity(intent);

            	return true;
            }
        });

	}

	/**
	 * Makes the sync account entry open the account picker on click, returning true to mark the
	 * click handled.
	 */
	private void updateSyncAccountPref() {
        String MTHD = CLASSNAME+".updateSyncAccountPref()";

		syncAccountPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	String MTHD = "OnPreferenceClickListener.onPreferenceClick()";

            	Logger.v(MTHD, "sync account pref: "+preference);

            	launchAccountPicker();

            	return true;
            }
        });

	}

	/**
	 * Builds a picker intent limited to accounts of type "com.google", preselecting the saved sync
	 * account when a non-blank one is stored. The null arguments leave the picker's other options
	 * unset. The chosen account comes back to onActivityResult under request code 1.
	 */
	private void launchAccountPicker() {
	    String MTHD = CLASSNAME+".launchAccountPicker()";

		Account selectedAccount = null;
		ArrayList<Account> allowableAccounts = null;
		String[] allowableAccountTypes = new String[]{"com.google"};
		boolean alwaysPromptForAccount = false;
		String descriptionOverrideText = null;

		// not sure how these 3 settings below work
		String addAccountAuthTokenType = null;
		String[] addAccountRequiredFeatures = null;
		Bundle addAccountOptions = null;

		String syncAccount = PreferencesUtil.getString(PreferenceType.SyncAccount.toString());
		Logger.v(MTHD, "current sync account pref: "+syncAccount);

		if (StringUtils.isNotBlank(syncAccount))
			selectedAccount = new Account(syncAccount, "com.google");

		Logger.v(MTHD, "selected account: "+selectedAccount);

		Logger.v(MTHD, "google account type: "+allowableAccountTypes[0]);

	    Intent intent = AccountPicker.newChooseAccountIntent(selectedAccount,
	            allowableAccounts, allowableAccountTypes, alwaysPromptForAccount,
	            descriptionOverrideText, addAccountAuthTokenType,
	            addAccountRequiredFeatures, addAccountOptions);

	    startActivityForResult(intent, 1);

	}

	/**
	 * Fills both static arrays from LanguageType.activeSblLanguages in list order, one slot per
	 * language. With three active languages both arrays have length 3, and index 1 holds the
	 * second language's full name and abbr2. An empty list gives empty arrays and an empty SBL
	 * list.
	 */
	private void initSblLangOptionValues() {
		String MTHD = CLASSNAME+".initSblLangOptionValues()";

		List<LanguageType> types = LanguageType.activeSblLanguages();

		Logger.v(MTHD, "LanguageType count: "+types.size());

		sblLangOptionEntries = new String[types.size()];
		sblLangOptionValues = new String[types.size()];

		int count = 0;

		for (LanguageType type : types) {

			Logger.v(MTHD, "add entry/value: "+type.fullName()+"/"+type.abbr2());

			sblLangOptionEntries[count] = type.fullName();
			sblLangOptionValues[count] = type.abbr2();

			count++;

		}

		Logger.v(MTHD, "sbl lang options initialized");

	}

}
