/*
 * Builds and shows Android dialogs for an Activity: a modal "please wait" spinner, message
 * dialogs, and horizontal progress dialogs whose cancel button calls cancel(true) on the AsyncTask
 * passed in. The spinner and progress builders create nothing and return null when the activity is
 * finishing, so callers must handle a null dialog. All of these dialogs are non-cancelable except
 * the two-button message dialog, and they are shown before they are returned.
 */
package com.landenex.mobile.sdarm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.landenex.mobile.sdarm.R;

/**
 * Provides createLoadingDialog services.
 *  
 *
 */
public class DialogUtil {
	private static final String CLASSNAME = DialogUtil.class.getSimpleName();
	
	private DialogUtil() {
		// do not use
	}
	
	/**
	 * Creates a new progress dialog.
	 * @param taskIsFinished, boolean value indicating if the task being processed is finished
	 * @return ProgressDialog.
	 */
	public static ProgressDialog createLoadingDialog(Activity activity, boolean taskIsFinished, String msg) {
		String tag = CLASSNAME + ".createLoadingDialog()";
		ProgressDialog dialog = null;
		Logger.d(tag, "activity: " + activity);
		Logger.d(tag, "is finishing: " + activity.isFinishing());
		Logger.d(tag, "task finished: " + taskIsFinished);
		// A task that has already finished also gets no dialog, so no spinner is left up with
		// nothing to dismiss it.
		if (!activity.isFinishing() && !taskIsFinished) {
			Logger.d(tag, "create new dialog");
				dialog = new ProgressDialog(activity);
				// Back-key cancel is off, so the caller must dismiss this dialog itself.
				dialog.setCancelable(false);
				dialog.setTitle(ResourcesUtil.getString(R.string.please_wait));
				dialog.setMessage(msg);
				dialog.show();
		}
		Logger.d(tag, "dialog created");
		return dialog;
	}
	
	public static AlertDialog createMsgDialog(Activity activity, String msg) {
		String tag = CLASSNAME + ".initLoadingDialog()";
		AlertDialog alertDialog = null;
		// Any exception while building or showing the dialog yields null.
		try {
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setCancelable(false);
			alertDialog.setMessage(msg); 
			
			String buttonLabel = ResourcesUtil.getString(R.string.close);
			// The close button only logs; the click itself dismisses the dialog.
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttonLabel, 
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String tag = "AlertDialog.onClick()";
					Logger.d(tag, "dialog: " + dialog);
					Logger.d(tag, "which: " + which);
				}
			});
			
			alertDialog.show();
			Logger.d(tag, "dialog created");
		} catch (Exception e) {
			Logger.e(tag, "Cannot create dialog: " + e.getMessage());
			alertDialog = null;
		}
		return alertDialog;
	}
	
	/**
	 * "OK" runs okListener, while "Cancel" has no listener and only dismisses; both labels are
	 * fixed English text.
	 */
	public static void createMsgDialog(Activity activity, String message, final DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(activity)
	    .setMessage(message)
	    .setPositiveButton("OK", okListener)
	    .setNegativeButton("Cancel", null)
	    .create()
	    .show(); 
	}
	
	public static ProgressDialog createProgressBarDialog(Activity activity, int fileSize, final AsyncTask<?, ?, ?> task) {
		String tag = CLASSNAME + ".createProgressBarDialog()";
		ProgressDialog dialog = null;
		Logger.v(tag, "activity: " + activity);
		Logger.v(tag, "fileSize: " + fileSize);
		Logger.v(tag, "is finishing: " + activity.isFinishing());
		
		if (!activity.isFinishing()) {
			dialog = new ProgressDialog(activity); 
			dialog.setMessage("Downloading file (kb).");
			dialog.setIndeterminate(false);
			if (fileSize > 0)
				dialog.setMax(fileSize / 1000);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					Logger.d("DialogInterface.OnCancelListener.onCancel()", "onCancel");
					// cancel(true) allows the task's running thread to be interrupted.
					task.cancel(true);
				}
			});
			
			dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Logger.d("DialogInterface.OnClickListener.onClick()", "onCancel");
					task.cancel(true);
				}
			});
			
			Logger.d(tag, "isCancelled: " + task.isCancelled());
			
			dialog.show();
		}
		return dialog;
	}
	
	public static ProgressDialog createMultiFileProgressBarDialog(Activity activity, final AsyncTask<?, ?, ?> task) {
		String tag = CLASSNAME + ".createProgressBarDialog()";
		ProgressDialog dialog = null;
		Logger.v(tag, "activity: " + activity);
		Logger.v(tag, "is finishing: " + activity.isFinishing());
		
		if (!activity.isFinishing()) {
			dialog = new ProgressDialog(activity); 
			dialog.setMessage("Preparing to download...");
			dialog.setIndeterminate(false);
			// The maximum starts at 0 and is left for the caller to set once file sizes are known.
			dialog.setMax(0);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					Logger.d("DialogInterface.OnCancelListener.onCancel()", "onCancel");
					task.cancel(true);
				}
			});
			
			String cancelLabel = ResourcesUtil.getString(R.string.stop);
			dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, cancelLabel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Logger.d("DialogInterface.OnClickListener.onClick()", "onCancel");
					task.cancel(true);
				}
			});
			
			Logger.d(tag, "isCancelled: " + task.isCancelled());
			
			dialog.show();
		}
		return dialog;
	}
}
