/*
 * Base for background tasks that download an XML file into destDir and report to a
 * ProgressBarDialogActivity. Subclasses set destDir, implement downloadXml and set the shared
 * success flag. The base forwards progress to the activity and calls onProgressTaskComplete after
 * a successful run or on cancellation. It also gives subclasses deleteDownload and a size lookup.
 * The activity can be detached and reattached while the task runs, and progress callbacks skip a
 * missing or finishing activity.
 */
package com.landenex.mobile.sdarm.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.landenex.mobile.sdarm.activity.ProgressBarDialogActivity;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.util.AppUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public abstract class DownloadXmlTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	private static final String CLASSNAME = DownloadXmlTask.class.getSimpleName();
    protected ProgressBarDialogActivity activity;
    protected String destDir;
    /**
     * Written by subclasses on the background thread and read in onPostExecute to decide whether
     * to report completion.
     */
    protected boolean success = false;
    /**
     * Expected download size in bytes as reported by the size lookup; 0 until it is set.
     */
    protected int fileSize = 0;
	
	/**
	 * Does nothing by default; subclasses override it to remove partial output.
	 */
	public void cleanUp() {}
    
    public DownloadXmlTask(ProgressBarDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Releases the connection to the Download activity
     */
    public void detachActivity() {
    	final String METHOD = CLASSNAME + ".detachActivity()";
    	activity = null;
    }
    
    /**
     * Assign a new connection to the Download activity
     * @param activity
     */
    public void attachActivity(ProgressBarDialogActivity activity) {
    	final String METHOD = CLASSNAME + ".attachActivity()";
    	this.activity = activity;
    }
    
    public boolean isFinished() {
    	return Status.FINISHED.equals(getStatus());
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}

    protected void onProgressUpdate(Progress... progress) {
    	if (activity != null && !((Activity) activity).isFinishing()) {
    		// Progress values must be Integers, as the subclass's publishProgress calls supply.
    		activity.updateProgressBar((Integer) progress[0]);
		}
    }

    @Override
    protected void onPostExecute(final Result result) {
		final String METHOD = CLASSNAME + ".onPostExecute()";
		Logger.d(METHOD, METHOD);
		if (success) {
			// Only a successful run notifies the activity here; a cancelled run reaches it through
			// onCancelled.
			activity.onProgressTaskComplete();
		}
    }

    @Override
    protected void onCancelled() {
		final String METHOD = CLASSNAME + ".onCancelled()";
		Logger.d(METHOD, "onCancelled enter");
		Logger.d(METHOD, "activity: " + activity);
		if (activity != null) {
			activity.onProgressTaskComplete();
			// Detaching after the notification stops any later progress callback from reaching the
			// activity.
			detachActivity();
		}
		Logger.d(METHOD, "onCancelled exit");
    }
    
    /**
     * Remove the incomplete download
     */
    protected void deleteDownload(String fileName) {
        final String METHOD = CLASSNAME + ".deleteDownload()";
		Logger.d(METHOD, "cleaning up --- file download complete: " + success);
        // No separator is inserted, so the path is right only if destDir ends with one.
        String filePath = destDir + fileName;
        Logger.d(METHOD, "check file: " + filePath);
        if (!StringUtils.isBlank(filePath)) {
            File f = new File(filePath);
            if (f.exists()) {
            	Logger.d(METHOD, "deleting file: " + filePath);
            	// The existence check makes a call with nothing written, or a second call, do
            	// nothing further.
            	f.delete();
            }
        	Logger.d(METHOD, "download deleted");
        }
    }
    
    /**
     * Looks up the size of the file to download; returns false and cancels
     * the task if the size is 0.
     */
    protected boolean updateFileSize(String fileName) {
    	final String METHOD = CLASSNAME + ".getFileSize()";
    	try {
    		// The lookup always uses the hymnal file type, whatever the subclass downloads.
    		fileSize = AppUtil.getFileSize(AppUtil.getDownloadFileSizeURL(NotificationFileType.HYMNAL, fileName));
            if (fileSize == 0) {
        		Logger.e(METHOD, "file size is 0");
        		cancel(true);
            	return false;
            }
    	} catch (Exception e) {
    		// An exception is logged but not treated as failure, so the method still returns true.
    		Logger.e(METHOD, "Exception getting file size: " + e);
    	}
    	return true;
	}

	/**
	 * Downloads the task specific xml file and returns its path
	 */
    protected abstract String downloadXml();

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
    
}
