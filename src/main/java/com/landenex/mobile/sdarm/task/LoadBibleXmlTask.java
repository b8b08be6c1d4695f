/*
 * Re-runs BibleXmlUtil.reInitialize() on a worker thread, then calls onLoadingTaskComplete on the
 * owning LoadingDialogActivity unless it is finishing. The activity reference can be cleared and
 * replaced through detachActivity and attachActivity, and isFinished compares the task status with
 * FINISHED.
 */
package com.landenex.mobile.sdarm.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.landenex.mobile.sdarm.activity.LoadingDialogActivity;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;

public class LoadBibleXmlTask extends AsyncTask<Void, Void, Boolean> {
	
	private static final String CLASSNAME = LoadBibleXmlTask.class.getSimpleName();

	private LoadingDialogActivity activity;
	/**
	 * Records BibleXmlUtil.isInitialized() after the reload, for the log in onPostExecute.
	 */
	private boolean bibleXmlLoaded = false;
	
	public LoadBibleXmlTask(LoadingDialogActivity activity) {
		Logger.v(CLASSNAME, "activity: "+activity);
		this.activity = activity;
	}
	
	public void detachActivity() {
		this.activity = null;
	}
	public void attachActivity(LoadingDialogActivity activity) {
		this.activity = activity;
	}
	
	public boolean isFinished() {
		// FINISHED is set only after onPostExecute or onCancelled has run, so true means the
		// completion step has already passed.
		return Status.FINISHED.equals(this.getStatus());
	}
	
	protected void onPreExecute() {
		String TAG = CLASSNAME+".onPreExecute()";
		Logger.v(TAG, "enter");
		Logger.d(TAG, "exit");
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		String TAG = CLASSNAME+".doInBackground()";
		Logger.v(TAG, "Initializing Bible XML");
		BibleXmlUtil.reInitialize();
		bibleXmlLoaded = BibleXmlUtil.isInitialized();
		// The Boolean result is true whether or not the reload succeeded.
		return true;
	}
	
	protected void onProgressUpdate(Integer... progress) {
		String TAG = CLASSNAME+".onProgressUpdate()";
		Logger.v(TAG, "begin onProgressUpdate()");
	}

	protected void onPostExecute(Boolean result) {
		String TAG = CLASSNAME+".onPostExecute()";
		Logger.v(TAG, "begin onPostExecute(), loaded: "+result);
		Logger.v(TAG, "bibleXmlLoaded: "+bibleXmlLoaded);
		Logger.v(TAG, "activity: "+activity);
		Logger.v(TAG, "is finishing: "+((Activity) activity).isFinishing());
		// The completion callback is skipped for an activity that is finishing.
		if(!((Activity) activity).isFinishing()) {
			activity.onLoadingTaskComplete();
		}
	}

}
