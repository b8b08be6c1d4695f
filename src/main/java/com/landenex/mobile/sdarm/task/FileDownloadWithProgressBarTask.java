/*
 * Downloads one named file into Globals.BIBLES_DIR and shows its progress as a horizontal bar in a
 * cancellable ProgressDialog. Before the transfer, the expected size is fetched from a separate
 * size URL, and the bar's maximum is set to that size in kilobytes. Each chunk read publishes the
 * kilobytes received so far as the bar position. On success the dialog is dismissed and the
 * activity's onContentChanged() is called. On failure the dialog stays open with an error message,
 * and a cancel from the dialog ends in onCancelled deleting the file at filePath.
 */
package com.landenex.mobile.sdarm.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.util.AppUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class FileDownloadWithProgressBarTask extends AsyncTask<String, Integer, String> {

	private static final String CLASSNAME = FileDownloadWithProgressBarTask.class.getSimpleName();
	
	private boolean success = false;
	private Activity activity;
	private String filePath;
	private NotificationFileType fileType;
	private ProgressDialog dialog;
	
	public FileDownloadWithProgressBarTask(Activity activity, NotificationFileType fileType) {
		this.activity = activity;
		this.fileType = fileType;
		dialog = new ProgressDialog(activity);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		String TAG = CLASSNAME+".onPreExecute()";
		Logger.v(TAG, "begin onPreExecute()");
		Logger.v(TAG, "dialog: "+dialog);
		Logger.v(TAG, "activity: "+activity);
		Logger.v(TAG, "is finishing: "+activity.isFinishing());
		if(!activity.isFinishing()) {
			dialog.setMessage("Downloading file (kb).");
			// A determinate horizontal style is what makes setMax and setProgress draw a filled
			// bar instead of a spinner.
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Logger.d("DialogInterface.OnCancelListener.onCancel()", "onCancel");
					// Pressing back, touching outside the dialog and pressing the Cancel button
					// all lead to cancel(true), which the read loop checks after each chunk.
					cancel(true);
				}
			});
			dialog.setButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Logger.d("DialogInterface.OnClickListener.onClick()", "onCancel");
					cancel(true);					
				}
				
			});
			dialog.show();
		}
	}
	
	@Override
	protected String doInBackground(String... fileName) {
		String TAG = CLASSNAME+".doInBackground()";

		int count;
		InputStream input = null;
		OutputStream output = null;
		filePath = Globals.BIBLES_DIR+fileName[0];
		try {
			URL url = new URL("https://downloads.example/files/publications/mobile/download/bibles/condensed/" + fileName[0]);
			Logger.d(TAG, "download bible xml: " + url);
			int fileSize = AppUtil.getFileSize(AppUtil.getDownloadFileSizeURL(fileType, fileName[0]));
			if(fileSize > 0) {
				// The maximum is in kilobytes to match the published progress, so 2,500,000 bytes
				// gives 2500. A size of 0 or less leaves the maximum unchanged.
				dialog.setMax(fileSize / 1000);
			}

			input = new BufferedInputStream(url.openStream(), 8192);
			output = new FileOutputStream(filePath);

			byte data[] = new byte[1024];
			
			long total = 0;
			int progress = 0;
			while ((count = input.read(data)) != -1) {
				total += count;
				progress = (int)(total/1000);
				
				publishProgress(progress);
	
				output.write(data, 0, count);
				// stop reading once the task has been cancelled
				if(isCancelled()) {
					// The chunk just read has already been written, so the file holds partial data
					// at this point; onCancelled removes it.
					break;
				}
			}
			success = true;
			output.flush();
			output.close();
			input.close();
			Logger.d(TAG, "download complete");
		} catch (Exception e) {
			Logger.e(TAG, "Error: " + e.getMessage());
			success = false;
			if(output != null) {
				IOUtils.closeQuietly(output);
				// Only a file this task opened is deleted; a failure before the FileOutputStream
				// existed leaves output null.
				new File(filePath).delete();
			}
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
		}
		return filePath;
	}
	
    protected void onProgressUpdate(Integer... progress) {
		dialog.setProgress(progress[0]);
    }

	protected void onPostExecute(String fileUrl) {
		String TAG = CLASSNAME+".onPostExecute()";
		Logger.d(TAG, "fileUrl: "+fileUrl);
		
		if(success) {
			dialog.dismiss();
			// Notifies the activity through its onContentChanged hook once the file is saved.
			activity.onContentChanged();
		} else {
			dialog.setMessage("Could not save file");
		}
	}
	
	@Override
	protected void onCancelled() {
		String TAG = CLASSNAME+".onCancelled()";
		if(filePath == null) {
			return;
		}
		File file = new File(filePath);
		Logger.d(TAG, "cancelled - delete: "+filePath);
		Logger.d(TAG, "file deleted: "+file.delete());
	}
}
