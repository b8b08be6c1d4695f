/*
 * Loads one devotional's XML and then the Bible XML on a worker thread. It then calls
 * onLoadingTaskComplete on the owning LoadingDialogActivity, unless that activity is finishing.
 * The two load outcomes are stored in separate flags, exposed by isDevotionalXmlLoaded and
 * isBibleXmlLoaded. attachActivity and detachActivity manage the activity reference, and
 * isFinished exposes the task status.
 */
package com.landenex.mobile.sdarm.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.landenex.mobile.sdarm.activity.LoadingDialogActivity;
import com.landenex.mobile.sdarm.type.DevotionalType;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.DevotionalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;

public class LoadDevotionalXmlTask extends AsyncTask<DevotionalType, Integer, Boolean> {
	
	private static final String CLASSNAME = LoadDevotionalXmlTask.class.getSimpleName();

	private LoadingDialogActivity activity;
	/**
	 * Set from the return value of DevotionalXmlUtil.initialize; it is false until doInBackground
	 * has run.
	 */
	private boolean devotionalXmlLoaded = false;
	private boolean bibleXmlLoaded = false;
	
	public LoadDevotionalXmlTask(LoadingDialogActivity activity) {
		Logger.v(CLASSNAME, "activity: "+activity);
		this.activity = activity;
	}
	
	public boolean isDevotionalXmlLoaded() {
		return devotionalXmlLoaded;
	}
	public boolean isBibleXmlLoaded() {
		return bibleXmlLoaded;
	}
	
	public void detachActivity() {
		this.activity = null;
	}
	public void attachActivity(LoadingDialogActivity activity) {
		String TAG = CLASSNAME+".attachActivity()";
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
	protected Boolean doInBackground(DevotionalType... devotionalTypes) {
		String TAG = CLASSNAME+".doInBackground()";

		Logger.d(TAG, "devotional file name count: "+devotionalTypes.length);
		// With no devotional type there is nothing to load, so the task returns false and both
		// flags stay false.
		if(devotionalTypes.length == 0) {
			Logger.e(TAG, "devotional type cannot be blank");
			return false;
		} else {
			Logger.d(TAG, "Initializing devotional: "+devotionalTypes[0]);
			devotionalXmlLoaded = DevotionalXmlUtil.initialize(devotionalTypes[0]);
			
			Logger.d(TAG, "initialize bible xml");
			// The Bible XML is initialized after the devotional, and its flag reflects this second
			// load independently of the first.
			BibleXmlUtil.initialize();
			bibleXmlLoaded = BibleXmlUtil.isInitialized();
			
			// true only says that a type was supplied; each load result is kept in its own flag.
			return true;
		}
	}
	
    protected void onProgressUpdate(Integer... progress) {
		String TAG = CLASSNAME+".onProgressUpdate()";
    }

	protected void onPostExecute(Boolean result) {
		String TAG = CLASSNAME+".onPostExecute()";
		Logger.v(TAG, "begin onPostExecute(), loaded: "+result);
		Logger.v(TAG, "devotional xml loaded: "+devotionalXmlLoaded);
		Logger.v(TAG, "bible xml loaded: "+bibleXmlLoaded);
		Logger.v(TAG, "activity: "+activity);
		Logger.v(TAG, "is finishing: "+((Activity) activity).isFinishing());
		if(!((Activity) activity).isFinishing()) {
			activity.onLoadingTaskComplete();
		}
	}

}
