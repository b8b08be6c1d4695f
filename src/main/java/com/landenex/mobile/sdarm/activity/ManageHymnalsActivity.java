/*
 * Lists every HymnalType and lets the user download, load or delete a hymnal XML file, showing a
 * dialog while background work runs. A download (from downloadHymnalXml or onListItemClick)
 * reports back through onProgressTaskComplete. On success that saves the hymnal key, starts a
 * LoadHymnalXmlTask and, when loading ends, onLoadingTaskComplete restarts the screen through
 * updateHymnalList. The single dialog field holds whichever dialog belongs to the running step.
 * Across configuration changes, unfinished tasks are detached and handed to the next instance,
 * where resumeTasks rebuilds their dialogs and reattaches them.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.task.DownloadHymnalXmlTask;
import com.landenex.mobile.sdarm.task.LoadHymnalXmlTask;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.NetworkUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.widget.ManageHymnalsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class ManageHymnalsActivity extends Activity implements ProgressBarDialogActivity, LoadingDialogActivity {

	private static final String CLASSNAME = ManageHymnalsActivity.class.getSimpleName();
	/**
	 * Keys for the map passed between instances by onRetainNonConfigurationInstance and read back
	 * in resumeTasks.
	 */
	private static final String DOWNLOAD_HYMNAL_XML_TASK_KEY = DownloadHymnalXmlTask.class.getName();
	private static final String LOAD_HYMNAL_XML_TASK_KEY = LoadHymnalXmlTask.class.getName();
	
	/**
	 * Shared by both steps: a progress bar dialog during a download, a loading dialog during a
	 * load; each new step overwrites it.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Null until a task is started here or restored from a previous instance.
	 */
	private DownloadHymnalXmlTask downloadHymnalXmlTask = null;
	private LoadHymnalXmlTask loadHymnalXmlTask = null;
	private ListView hymnalListObj;
	private ManageHymnalsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final String LOGTAG = CLASSNAME + ".onCreate()";
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_files);
		hymnalListObj = (ListView) findViewById(R.id.file_list);
		initHymnalList();
		// Runs after the adapter is built, since onProgressTaskComplete reads adapter once a
		// resumed download reports back.
		resumeTasks();
		setTitle(ResourcesUtil.getString(R.string.manage_hymnals_title));
		Logger.d(LOGTAG, "create completed");
	}
	
	/**
	 * Detaches both tasks from this instance and returns only those neither cancelled nor
	 * finished; with none running the map is empty, and resumeTasks then restores nothing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> onRetainNonConfigurationInstance() {
	
		final String LOGTAG = CLASSNAME + ".onRetainNonConfigurationInstance()";
		
		Map<String, Object> taskMap = new HashMap<String, Object>();
		if (downloadHymnalXmlTask != null) {
			// Detached whether or not it is retained, so the outgoing instance is released either
			// way.
			downloadHymnalXmlTask.detachActivity();
			Logger.d(LOGTAG, "downloadHymnalXmlTask: " + ToStringBuilder.reflectionToString(downloadHymnalXmlTask));
			Logger.d(LOGTAG, "downloadHymnalXmlTask cancelled: " + downloadHymnalXmlTask.isCancelled());
			Logger.d(LOGTAG, "downloadHymnalXmlTask status: " +  downloadHymnalXmlTask.getStatus());
			Logger.d(LOGTAG, "downloadHymnalXmlTask is finished: " + AsyncTask.Status.FINISHED.equals(downloadHymnalXmlTask.getStatus()));
			// A cancelled or finished task is dropped, so the next instance builds no dialog for
			// work that will not report again.
			if (!downloadHymnalXmlTask.isCancelled() && !downloadHymnalXmlTask.isFinished()) {
				Logger.d(LOGTAG, "retaining DownloadHymnalXmlTask");
				taskMap.put(DOWNLOAD_HYMNAL_XML_TASK_KEY, downloadHymnalXmlTask);
			}
		}
		if (loadHymnalXmlTask != null) {
			loadHymnalXmlTask.detachActivity();
			Logger.d(LOGTAG, "loadHymnalXmlTask: " + ToStringBuilder.reflectionToString(loadHymnalXmlTask));
			Logger.d(LOGTAG, "loadHymnalXmlTask cancelled: " + loadHymnalXmlTask.isCancelled());
			Logger.d(LOGTAG, "loadHymnalXmlTask status: " +  loadHymnalXmlTask.getStatus());
			Logger.d(LOGTAG, "loadHymnalXmlTask is finished: " + AsyncTask.Status.FINISHED.equals(loadHymnalXmlTask.getStatus()));
			if (!loadHymnalXmlTask.isCancelled() && !loadHymnalXmlTask.isFinished()) {
				Logger.d(LOGTAG, "retaining loadHymnalXmlTask");
				taskMap.put(LOAD_HYMNAL_XML_TASK_KEY, loadHymnalXmlTask);
			}
		}
		
		Logger.d(LOGTAG, "retaining task map: " + taskMap);
		
		return taskMap;
	
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		final String LOGTAG = CLASSNAME + ".onListItemClick()";
		
		Logger.v(LOGTAG, "begin onListItemClick");
		Logger.v(LOGTAG, "position: " + position);
		Logger.v(LOGTAG, "id: " + id);

		// Each row item must be a Map whose "intent" entry is an Intent; any other item fails the
		// cast or the lookup.
		Map<String,Intent> map = (Map<String,Intent>) l.getItemAtPosition(position);
		Logger.v(LOGTAG, "map: " + map);

		Intent intent = map.get("intent");
		Logger.v(LOGTAG, "intent: " + intent);

		boolean isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", true);
		Logger.v(LOGTAG, "isDownloaded: " + isDownloaded);

		String downloadHymnalKey = intent.getStringExtra(PreferenceType.Hymnal.toString());
		Logger.d(LOGTAG, "download hymnal key: " + downloadHymnalKey);
		
		Logger.d(LOGTAG, "create new task");
		downloadHymnalXmlTask = new DownloadHymnalXmlTask(ManageHymnalsActivity.this);
		// Must follow the task's creation, because the dialog is sized from that task's file size.
		createProgressBarDialog();
		Logger.d(LOGTAG, "execute task");
		downloadHymnalXmlTask.execute(downloadHymnalKey);
		
		Logger.v(LOGTAG, "end onListItemClick");
		
	}
	
	public void initHymnalList() {
		
		final String LOGTAG = CLASSNAME + ".initHymnalList()";
		
		Logger.d(LOGTAG, "init hymnal list");
		Logger.i(LOGTAG, "create new adapter for hymnal list");
		// One row per HymnalType constant, in declaration order, copied into a resizable list.
		List<HymnalType> options = new ArrayList<HymnalType>(Arrays.asList(HymnalType.values()));
		Logger.i(LOGTAG, "options: " + options);
		adapter = new ManageHymnalsAdapter(this, R.layout.manage_files_item, options);
		Logger.v(LOGTAG, "set adapter for hymnal list");
    	hymnalListObj.setAdapter(adapter);

	}
	
	/**
	 * Refreshes the list by restarting the whole activity rather than the adapter; nothing happens
	 * if the list has no adapter. Where GlobalUtil.isGingerbread() is true it finishes and
	 * restarts with the same intent, otherwise it calls recreate().
	 */
	public void updateHymnalList() {
		
		final String LOGTAG = CLASSNAME + ".updateHymnalList()";
		
		Logger.d(LOGTAG, "update hymnal list");
		adapter = (ManageHymnalsAdapter) hymnalListObj.getAdapter();
		
		if (adapter != null) {
			if (GlobalUtil.isGingerbread()) {
				Logger.v(LOGTAG, "restart activity");
				Intent intent = getIntent();
				// With this flag the restarted activity leaves the back stack once the user
				// navigates away from it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				finish();
				startActivity(intent);
			}
			else {
				recreate();
			}
		}
	
		Logger.v(LOGTAG, "updated hymnal list");
		
	}
	
	@Override
	public void onProgressTaskComplete() {
		
		final String LOGTAG = CLASSNAME + ".onProgressTaskComplete()";
		
		Logger.v(LOGTAG, "close progress dialog");
		boolean taskCancelled = downloadHymnalXmlTask.isCancelled();
		Logger.v(LOGTAG, "task cancelled: " + taskCancelled);
		// Closed before the else branch puts the loading dialog into the same field.
		dialog.dismiss();
		Logger.d(LOGTAG, "current hymnal: " + PreferencesUtil.getString(PreferenceType.Hymnal.toString(), ""));
		String hymnalKey = downloadHymnalXmlTask.getHymnalKey();
		Logger.d(LOGTAG, "hymnal version key from task: " + hymnalKey);
		if (taskCancelled || StringUtils.isBlank(hymnalKey)) {
			Logger.i(LOGTAG, "task cancelled: " + taskCancelled);
			HymnalType currentHymnalType = HymnalXmlUtil.getHymnalType();
			Logger.i(LOGTAG, "current hymnal key: " + currentHymnalType);
			// For example, cancelling the download for the hymnal that is currently selected
			// clears its preference and resets HymnalXmlUtil; cancelling any other leaves the
			// selection alone.
			if (currentHymnalType != null && currentHymnalType.fileNamePrefix().equals(hymnalKey)) {
				Logger.i(LOGTAG, "clear hymnal pref and current hymnal");
				PreferencesUtil.saveString(PreferenceType.Hymnal.toString(), "");
				HymnalXmlUtil.reset();
			}
			updateHymnalList();
		}
		else {
			Logger.d(LOGTAG, "set hymnal key pref: " + hymnalKey);
			PreferencesUtil.saveString(PreferenceType.Hymnal.toString(), hymnalKey);
			Logger.v(LOGTAG, "current hymnal pref type: " + adapter.getHymnalPrefType());
			// Reread from the preference just saved, so the adapter follows the new key.
			adapter.setHymnalPrefType(PreferencesUtil.getHymnalType());
			Logger.v(LOGTAG, "updated hymnal pref type: " + adapter.getHymnalPrefType());
			loadHymnalXmlTask = new LoadHymnalXmlTask(this);
			// Replaces the closed progress dialog; onLoadingTaskComplete dismisses this one.
			dialog = DialogUtil.createLoadingDialog(this, loadHymnalXmlTask.isFinished(), ResourcesUtil.getString(R.string.please_wait));
			loadHymnalXmlTask.execute(PreferencesUtil.getHymnalType());
		}
		
	}
	
	@Override
	public void updateProgressBarMax(int progressBarMax) {
		
		final String LOGTAG = CLASSNAME + ".updateProgressBarMax()";
		
		// Ignored when no dialog is set or it is not showing.
		if (dialog != null && dialog.isShowing()) {
			Logger.v(LOGTAG, "set progress max: " + progressBarMax);
			dialog.setMax(progressBarMax);
		}
		
	}
	
	@Override
	public void updateProgressBar(Integer progressBarValue) {
		
		// Has no null check, so progress may only be reported while dialog is set.
		dialog.setProgress(progressBarValue);
		
	}
	
	@Override
	public void onLoadingTaskComplete() {
		
		Logger.v(CLASSNAME + ".onLoadingComplete()", "onLoadingComplete -- close loading dialog");
		dialog.dismiss();
		updateHymnalList();
		
	}

	/**
	 * Loads whichever hymnal type the preferences currently name, using the same steps as the
	 * success branch of onProgressTaskComplete.
	 */
	public void loadHymnalXml() {
		
		Logger.v(CLASSNAME + ".loadHymnalXml()", "load hymnal xml");
		loadHymnalXmlTask = new LoadHymnalXmlTask(this);
		dialog = DialogUtil.createLoadingDialog(this, loadHymnalXmlTask.isFinished(), ResourcesUtil.getString(R.string.please_wait));
		loadHymnalXmlTask.execute(PreferencesUtil.getHymnalType());
		
	}
	
	public void downloadHymnalXml(final HymnalType hymnalType) {
		
		final String LOGTAG = CLASSNAME + ".downloadHymnalXml()";
		
		Logger.v(LOGTAG, "download hymnal xml: " + hymnalType);
		NetworkUtil.hasNetworkConnection(this);
		// Without a connection only a message dialog is shown and no task or progress dialog is
		// created.
		if (!NetworkUtil.isConnected(this)) {
			String msg = ResourcesUtil.getString(R.string.msg_internet_connection_not_available);
			DialogUtil.createMsgDialog(this, msg);
			Logger.w(LOGTAG, msg);
		}
		else {
			downloadHymnalXmlTask = new DownloadHymnalXmlTask(this);
			createProgressBarDialog();
			Logger.d(LOGTAG, "execute task");
			// The task is keyed by fileNamePrefix(), whereas deleteHymnalXml finds the file
			// through fileName().
			downloadHymnalXmlTask.execute(hymnalType.fileNamePrefix());
		}
		
	}
	
	/**
	 * Deletes the hymnal file if present and restarts the screen only after a successful delete; a
	 * missing file or failed delete changes nothing on screen.
	 */
	public void deleteHymnalXml(HymnalType hymnalType) {
		
		final String LOGTAG = CLASSNAME + ".deleteHymnalXml()";
		
		Logger.v(LOGTAG, "delete hymnal xml: " + hymnalType);
		
		// Plain concatenation, so HYMNALS_DIR must end with a path separator.
		String filePath = Globals.HYMNALS_DIR + hymnalType.fileName();
		Logger.v(LOGTAG, "hymnal xml file path: " + filePath);
		File f = new File(filePath);
		
		boolean exists = f.exists(); 
		Logger.v(LOGTAG, "hymnal xml exists: " + exists);
		if (exists) {
			if (f.delete()) {
				Logger.i(LOGTAG, filePath + " deleted");
				updateHymnalList();
			}
		}
		
	}
	
	
	@Override
	protected void onRestart() {
		
		final String LOGTAG = CLASSNAME + ".onRestart()";
		
		super.onRestart();
		Logger.v(LOGTAG, "on restart");
		
	}

	@Override
	protected void onResume() {
		
		final String LOGTAG = CLASSNAME + ".onResume()";
		
		super.onResume();
		Logger.v(LOGTAG, "on resume");
		
	}
	
	@Override
	protected void onStop() {
		
		final String LOGTAG = CLASSNAME + ".onStop()";
		
		super.onStop();
		Logger.v(LOGTAG, "on stop");
		
	}
	
	/**
	 * A dialog still showing when this instance is destroyed is closed here; resumeTasks builds a
	 * fresh one on the next instance for any retained task.
	 */
	@Override
	protected void onDestroy() {
		
		final String LOGTAG = CLASSNAME + ".onDestroy()";
		
		super.onDestroy();
		Logger.d(LOGTAG, "dialog: " + dialog);
		if (dialog != null && dialog.isShowing()) {
			Logger.d(LOGTAG, "closing dialog");
			dialog.dismiss();
		}
		Logger.v(LOGTAG, "on destroy");
		
	}

	/**
	 * Reads the map from the previous instance, which is null on a first launch, then rebuilds a
	 * dialog and reattaches each restored task. Any exception, such as a failed cast, is logged
	 * and the remaining steps are skipped.
	 */
	@SuppressWarnings("unchecked")
	private void resumeTasks() {
		
		final String LOGTAG = CLASSNAME + ".resumeTasks()";
		
		try {
			Map<String, Object> taskMap = (Map<String, Object>) getLastNonConfigurationInstance();
			Logger.d(LOGTAG, "resuming task map: " + taskMap);
			
			if (taskMap != null) {
				downloadHymnalXmlTask = (DownloadHymnalXmlTask) taskMap.get(DOWNLOAD_HYMNAL_XML_TASK_KEY);
				loadHymnalXmlTask = (LoadHymnalXmlTask) taskMap.get(LOAD_HYMNAL_XML_TASK_KEY);
			}
			
			if (downloadHymnalXmlTask != null) {
				// Built before attaching, so a resumed task has a dialog to report progress to.
				createProgressBarDialog();
				Logger.d(LOGTAG, "resume downloadHymnalXmlTask: " + ToStringBuilder.reflectionToString(downloadHymnalXmlTask));
				downloadHymnalXmlTask.attachActivity(this);
				Logger.d(LOGTAG, "updated downloadHymnalXmlTask: " + ToStringBuilder.reflectionToString(downloadHymnalXmlTask));
			}
			// load task should always be attached with Loading dialog, so always create Loading Dialog first
			if (loadHymnalXmlTask != null) {
				// If both tasks were retained, this loading dialog replaces the progress dialog in
				// the shared field.
				dialog = DialogUtil.createLoadingDialog(this, loadHymnalXmlTask.isFinished(), ResourcesUtil.getString(R.string.please_wait));
				Logger.d(LOGTAG, "resume loadHymnalXmlTask: " + ToStringBuilder.reflectionToString(loadHymnalXmlTask));
				loadHymnalXmlTask.attachActivity(this);
				Logger.d(LOGTAG, "updated loadHymnalXmlTask: " + ToStringBuilder.reflectionToString(loadHymnalXmlTask));
			}
		}
		catch (Exception e) {
			Logger.e(LOGTAG, "Exception: " + e);
		}
		
	}
	
	/**
	 * Reads the file size of the current download task and hands the task to the dialog, so
	 * downloadHymnalXmlTask must be set before this is called.
	 */
	private void createProgressBarDialog() {
		
		new String(CLASSNAME + ".createProgressBarDialog()");
		dialog = DialogUtil.createProgressBarDialog(this, downloadHymnalXmlTask.getFileSize(), downloadHymnalXmlTask);
		
	}
	
}
