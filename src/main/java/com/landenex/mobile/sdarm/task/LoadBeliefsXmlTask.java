/*
 * Loads the beliefs XML for one language on a worker thread through BeliefsXmlUtil. It then calls
 * onLoadingTaskComplete on the owning LoadingDialogActivity, unless that activity is finishing.
 * detachActivity and attachActivity swap the activity reference that the completion callback uses,
 * and isFinished reports whether the task has reached AsyncTask's FINISHED status.
 */
package com.landenex.mobile.sdarm.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.landenex.mobile.sdarm.activity.LoadingDialogActivity;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.util.BeliefsXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;

public class LoadBeliefsXmlTask extends AsyncTask<LanguageType, Void, Boolean> {
	
	private static final String CLASSNAME = LoadBeliefsXmlTask.class.getSimpleName();

	private LoadingDialogActivity activity;
	/**
	 * Holds BeliefsXmlUtil.isInitialized() after the load; the value is only logged.
	 */
	private boolean loaded = false;
	
	public LoadBeliefsXmlTask(LoadingDialogActivity activity) {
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
		return Status.FINISHED.equals(this.getStatus());
	}
	
	protected void onPreExecute() {
		String TAG = CLASSNAME+".onPreExecute()";
		Logger.v(TAG, "enter");
		Logger.d(TAG, "exit");
	}
	
	@Override
	protected Boolean doInBackground(LanguageType... params) {
		String TAG = CLASSNAME+".doInBackground()";
		Logger.v(TAG, "Initializing beliefs XML: "+params[0]);
		// Only params[0] is used, so at least one LanguageType must be passed to execute.
		BeliefsXmlUtil.initialize(params[0]);
		loaded = BeliefsXmlUtil.isInitialized();
		// Returns true whatever the load outcome; the real outcome is kept in loaded.
		return true;
	}
	
	protected void onProgressUpdate(Integer... progress) {
		String TAG = CLASSNAME+".onProgressUpdate()";
		Logger.v(TAG, "begin onProgressUpdate()");
	}

	protected void onPostExecute(Boolean result) {
		String TAG = CLASSNAME+".onPostExecute()";
		Logger.v(TAG, "begin onPostExecute(), loaded: "+result);
		Logger.v(TAG, "beliefs xml loaded: "+loaded);
		Logger.v(TAG, "activity: "+activity);
		Logger.v(TAG, "is finishing: "+((Activity) activity).isFinishing());
		if(!((Activity) activity).isFinishing()) {
			activity.onLoadingTaskComplete();
		}
	}

}
