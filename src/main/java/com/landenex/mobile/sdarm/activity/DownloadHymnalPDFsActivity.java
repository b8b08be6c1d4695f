/*
 * Lists the hymnals that have PDFs and downloads or deletes each hymnal's PDF set. A download
 * builds one numbered file name per hymn and runs a MultiFileDownloadProgressBarTask behind a
 * progress dialog; the task reports back through the progress and completion callbacks.
 * lastDownloadedHymns records, per hymnal abbreviation, the file index where a cancelled download
 * stopped, and is stored as JSON in preferences. Across a configuration change the running task
 * and the map are handed over in onRetainNonConfigurationInstance and picked up by resumeTasks,
 * which onCreate calls before inflateView.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.task.MultiFileDownloadProgressBarTask;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.FileUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.NetworkUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.widget.DownloadHymnalPDFsAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class DownloadHymnalPDFsActivity extends Activity implements
		MultiFileProgressBarDialogActivity {

	private static final String CLASSNAME = DownloadHymnalPDFsActivity.class
			.getSimpleName();

	private static final String DOWNLOAD_HYMNAL_PDFS_TASK_KEY = MultiFileDownloadProgressBarTask.class
			.getName();

	/**
	 * Map key under which lastDownloadedHymns is passed to the next instance; the task uses the
	 * task class name as its key.
	 */
	private static final String LAST_DOWNLOADED_HYMNS_TASK_KEY = "LAST_DOWNLOADED_HYMNS_TASK_KEY";

	private ListView hymnalListObj;
	private DownloadHymnalPDFsAdapter adapter;
	private ProgressDialog dialog = null;
	private MultiFileDownloadProgressBarTask downloadHymnalPDFsTask = null;

	/**
	 * Hymnal abbreviation to the file index a cancelled download reached; a missing entry means
	 * start from index 0.
	 */
	private Map<String, Integer> lastDownloadedHymns = new HashMap<String, Integer>();

	@Override
	public int getLastDownloadedFileIndex(String hymnalAbbr) {
		// Falls back to 0 when the hymnal has no entry, e.g. after a completed download or a
		// delete.
		int lastDownloadedHymnIndex = 0;
		if (lastDownloadedHymns.containsKey(hymnalAbbr)) {
			lastDownloadedHymnIndex = lastDownloadedHymns.get(hymnalAbbr);
		}
		return lastDownloadedHymnIndex;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final String TAG = CLASSNAME + ".onCreate()";

		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_files);

		hymnalListObj = (ListView) findViewById(R.id.file_list);

		resumeTasks();

		inflateView();

		setTitle(ResourcesUtil
				.getString(R.string.prefs_download_hymnal_pdfs_title));

		Logger.d(TAG, "create completed");
	}

	public void inflateView() {
		final String TAG = CLASSNAME + ".inflateView()";
		Logger.v(TAG, TAG);

		initHymnalList();

		// Runs after resumeTasks, so when the preference is not blank the map read from
		// preferences replaces the one handed over from the previous instance.
		initLastDownloadedHymns();
	}

	@Override
	public Map<String, Object> onRetainNonConfigurationInstance() {
		final String TAG = CLASSNAME + ".onRetainNonConfigurationInstance()";
		Map<String, Object> tasks = new HashMap<String, Object>();
		if (downloadHymnalPDFsTask != null) {
			// Detached first so the retained task holds no reference to this activity while it is
			// being torn down.
			downloadHymnalPDFsTask.detachActivity();

			Logger.d(TAG, "downloadHymnalXmlTask: "
					+ ToStringBuilder.reflectionToString(downloadHymnalPDFsTask));
			Logger.d(TAG, "downloadHymnalXmlTask cancelled: "
					+ downloadHymnalPDFsTask.isCancelled());
			Logger.d(TAG, "downloadHymnalXmlTask status: "
					+ downloadHymnalPDFsTask.getStatus());
			Logger.d(TAG, "downloadHymnalXmlTask is finished: "
					+ (AsyncTask.Status.FINISHED.equals(downloadHymnalPDFsTask
							.getStatus())));

			// Only a task that is neither cancelled nor finished is handed over; otherwise the
			// next instance gets no task and shows no dialog.
			if (!downloadHymnalPDFsTask.isCancelled()
					&& !downloadHymnalPDFsTask.isFinished()) {
				Logger.d(TAG, "retaining DownloadHymnalXmlTask");
				tasks.put(DOWNLOAD_HYMNAL_PDFS_TASK_KEY, downloadHymnalPDFsTask);
			}
		}

		Logger.d(TAG, "retaining lastDownloadedHymns: " + lastDownloadedHymns);
		// Added whether or not a task is kept, so resumeTasks always finds this key when a map is
		// passed on.
		tasks.put(LAST_DOWNLOADED_HYMNS_TASK_KEY, lastDownloadedHymns);

		Logger.d(TAG, "retaining task map: " + tasks);
		return tasks;
	}

	public void initHymnalList() {
		final String TAG = CLASSNAME + ".initHymnalList()";

		Logger.d(TAG, "init hymnal list");

		Logger.i(TAG, "create new adapter for hymnal list");
		List<HymnalType> options = HymnalType.hymnalsWithPDFs();
		Logger.i(TAG, "options: " + options);
		adapter = new DownloadHymnalPDFsAdapter(this,
				R.layout.manage_files_item, options);

		Logger.v(TAG, "set adapter for hymnal list");
		hymnalListObj.setAdapter(adapter);
	}

	@Override
	public void onMultiFileProgressTaskComplete() {
		final String TAG = CLASSNAME + ".onMultiFileProgressTaskComplete()";

		Logger.v(TAG, "close progress dialog");

		boolean isCancelled = downloadHymnalPDFsTask.isCancelled();
		Logger.v(TAG, "task cancelled: " + isCancelled);

		// Assumes the task and the dialog were both set up by downloadHymnalPDFs or resumeTasks.
		dialog.dismiss();

		int currentHymnIndex = downloadHymnalPDFsTask.getCurrentFileIndex();
		Logger.d(TAG, "last downloaded hymn num: " + currentHymnIndex);

		String hymnalAbbr = downloadHymnalPDFsTask.getLastDownloadedIndexKey();
		Logger.v(TAG, "last downloaded index key: " + hymnalAbbr);

		Logger.v(TAG, "last downloaded hymns: " + lastDownloadedHymns);
		// A finished download drops the hymnal's entry so the next run starts at 0. A cancelled
		// one keeps its place: cancelling at index 57 stores that index under the abbreviation,
		// and getLastDownloadedFileIndex then returns 57.
		if (!isCancelled) {
			Logger.d(TAG, "task completed");

			lastDownloadedHymns.remove(hymnalAbbr);
		} else {
			Logger.i(TAG, "task cancelled: " + isCancelled);

			lastDownloadedHymns.put(hymnalAbbr, currentHymnIndex);
		}

		Logger.v(TAG, "updated last downloaded hymns: " + lastDownloadedHymns);
		saveLastDownloadedHymns();
	}

	@Override
	public void updateProgressBarMax(int max) {
		final String TAG = CLASSNAME + ".updateProgressBarMax()";

		// Ignores the call when no dialog exists or it is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.setMax(max);
		}
	}

	@Override
	public void updateProgressBar(Integer progress) {
		dialog.setProgress(progress);
	}

	@Override
	public void updateProgressBarCurrentFileNum(int current, int total) {
		final String TAG = CLASSNAME + ".updateProgressBarMax()";

		if (dialog != null && dialog.isShowing()) {
			dialog.setMessage("Downloading " + current + " of " + total);
		}
	}

	public void downloadHymnalPDFs(HymnalType hymnal) {
		final String TAG = CLASSNAME + ".downloadHymnalPDFs()";
		Logger.v(TAG, "download hymnal xml: " + hymnal);

		// check for active network connection
		NetworkUtil.hasNetworkConnection(this);
		if (NetworkUtil.isConnected(this)) {
			// create task
			downloadHymnalPDFsTask = new MultiFileDownloadProgressBarTask(this,
					Globals.getHymnalPdfDownloadUrlPrefix(hymnal.abbr()),
					Globals.getHymnalPdfDownloadDir(hymnal),
					createPDFFileNames(hymnal), hymnal.abbr());

			// The dialog is made before execute so it exists when the first progress callbacks
			// arrive.
			createProgressBarDialog();

			Logger.d(TAG, "execute task");

			// execute async file download
			downloadHymnalPDFsTask.execute();
		} else {
			String msg = ResourcesUtil
					.getString(R.string.msg_internet_connection_not_available);
			// show dialog with message
			DialogUtil.createMsgDialog(this, msg);
			Logger.w(TAG, msg);
		}
	}

	private List<String> createPDFFileNames(HymnalType hymnal) {
		final String TAG = CLASSNAME + ".downloadHymnalPDFs()";

		Logger.v(TAG, "create pdf file names: " + hymnal);
		List<String> pdfFileNames = new ArrayList<String>();
		// Builds one name per hymn from 1 to hymnCount, zero-padded to three digits: 7 gives
		// 007.pdf, 42 gives 042.pdf, and 1000 gives 1000.pdf because leftPad only pads. A count of
		// 0 gives an empty list.
		for (int ii = 1; ii <= hymnal.hymnCount(); ii++) {
			String pdfFileName = StringUtils.leftPad(String.valueOf(ii), 3, "0")
					+ ".pdf";
			pdfFileNames.add(pdfFileName);
		}

		return pdfFileNames;
	}

	public void deleteHymnalPDFs(HymnalType hymnal) {
		final String TAG = CLASSNAME + ".deleteHymnalXml()";

		Logger.v(TAG, "delete hymnal xml: " + hymnal);

		// reset last downloaded hymn num
		lastDownloadedHymns.remove(hymnal.abbr());
		saveLastDownloadedHymns();

		// remove pdfs from the download directory
		String hymnalPdfDirectory = Globals.getHymnalPdfDownloadDir(hymnal);
		Logger.v(TAG, "hymnal pdf file path: " + hymnalPdfDirectory);

		File hymnalPdfDir = new File(hymnalPdfDirectory);
		boolean exists = hymnalPdfDir.exists();
		Logger.v(TAG, "hymnal pdf dir exists: " + exists);
		// When the directory is missing, nothing more is done.
		if (exists) {
			FileUtil.cleanDirectory(hymnalPdfDir);

			Logger.v(TAG, hymnalPdfDirectory + " cleaned successfully");
		}
	}

	// lifecycle methods

	@Override
	protected void onRestart() {
		final String TAG = CLASSNAME + ".onRestart()";

		super.onRestart();

		Logger.v(TAG, "on restart");
	}

	@Override
	protected void onResume() {
		final String TAG = CLASSNAME + ".onResume()";

		super.onResume();

		Logger.v(TAG, "on resume");
	}

	@Override
	protected void onStop() {
		final String TAG = CLASSNAME + ".onStop()";

		super.onStop();

		Logger.v(TAG, "on stop");
	}

	@Override
	protected void onDestroy() {
		final String TAG = CLASSNAME + ".onDestroy()";

		super.onDestroy();

		Logger.d(TAG, "dialog: " + dialog);
		// A dialog still showing is dismissed so it does not outlive this activity.
		if (dialog != null && dialog.isShowing()) {
			Logger.d(TAG, "closing dialog");

			// close dialog if it's showing
			dialog.dismiss();
		}

		Logger.v(TAG, "on destroy");
	}

	// private methods

	private void resumeTasks() {
		final String TAG = CLASSNAME + ".resumeTasks()";

		try {
			// initialize tasks
			@SuppressWarnings("unchecked")
			Map<String, Object> tasks = (Map<String, Object>) getLastNonConfigurationInstance();

			Logger.d(TAG, "resuming task map: " + tasks);

			// Null on a fresh start; the fields then keep their defaults.
			if (tasks != null) {
				downloadHymnalPDFsTask = (MultiFileDownloadProgressBarTask) tasks
						.get(DOWNLOAD_HYMNAL_PDFS_TASK_KEY);

				lastDownloadedHymns = (Map<String, Integer>) tasks
						.get(LAST_DOWNLOADED_HYMNS_TASK_KEY);
			}

			// The dialog is made before attachActivity so callbacks from the reattached task find
			// a dialog. Any exception here is only logged, and the activity continues without the
			// task.
			if (downloadHymnalPDFsTask != null) {
				createProgressBarDialog();

				Logger.d(TAG, "resume downloadHymnalXmlTask: "
						+ ToStringBuilder
								.reflectionToString(downloadHymnalPDFsTask));

				downloadHymnalPDFsTask.attachActivity(this);

				Logger.d(TAG, "updated downloadHymnalXmlTask: "
						+ ToStringBuilder
								.reflectionToString(downloadHymnalPDFsTask));
			}
		} catch (Exception ex) {
			Logger.e(TAG, "Exception: " + ex);
		}
	}

	private void createProgressBarDialog() {
		final String TAG = CLASSNAME + ".createProgressBarDialog()";

		// The task is passed in together with the dialog; what the dialog does with it is up to
		// DialogUtil.
		dialog = DialogUtil.createMultiFileProgressBarDialog(this,
				downloadHymnalPDFsTask);
	}

	private boolean initLastDownloadedHymns() {
		final String TAG = CLASSNAME + ".initLastDownloadedHymns()";

		boolean success = true;

		try {
			String lastDownloadedHymnPref = PreferencesUtil
					.getString(PreferenceType.LastDownloadedHymns.toString());
			Logger.v(TAG, "current last downloaded hymn pref: "
					+ lastDownloadedHymnPref);

			// A blank preference leaves the current map as it is.
			if (!StringUtils.isBlank(lastDownloadedHymnPref)) {
				// load json to object
				Gson gson = new Gson();

				// needs to match call in saveLastDownloadedHymns()
				Type type = new TypeToken<Map<String, Integer>>() {
				}.getType();
				lastDownloadedHymns = gson.fromJson(lastDownloadedHymnPref,
						type);
				Logger.v(TAG, "last downloaded hymns type: "
						+ lastDownloadedHymns.getClass().getName());
				Logger.v(TAG, "last downloaded hymns: " + lastDownloadedHymns);
			} else {
				Logger.i(TAG, "last downloaded hymn pref is blank");
			}
		} catch (Exception ex) {
			// On a parse failure the current map is kept and false is returned.
			Logger.e(TAG, ex.getMessage());

			success = false;
		}

		return success;
	}

	private boolean saveLastDownloadedHymns() {
		final String TAG = CLASSNAME + ".saveLastDownloadedHymns()";

		boolean success = true;

		try {
			Logger.d(TAG, "last downloaded hymns: " + lastDownloadedHymns);

			// save last downloaded hymns to preferences
			Gson gson = new Gson();
			// A map with one entry at index 57 is written as a one-member JSON object, key to 57;
			// an empty map is written as {}.
			String hymnJson = gson.toJson(lastDownloadedHymns);
			Logger.v(TAG, "json: " + hymnJson);

			Logger.v(
					TAG,
					"current last downloaded hymn pref: "
							+ PreferencesUtil
									.getString(PreferenceType.LastDownloadedHymns
											.toString()));
			// Overwrites the whole stored value; the reads before and after exist only for
			// logging.
			PreferencesUtil.saveString(
					PreferenceType.LastDownloadedHymns.toString(), hymnJson);
			Logger.v(
					TAG,
					"updated last downloaded hymn pref: "
							+ PreferencesUtil
									.getString(PreferenceType.LastDownloadedHymns
											.toString()));
		} catch (Exception ex) {
			Logger.e(TAG, ex.getMessage());

			success = false;
		}

		return success;
	}

}
