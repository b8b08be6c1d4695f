/*
 * Downloads one file on a background task and reports to a FileDownloadActivity. A
 * FileDownloadDetails object supplies the target directory, path, file URL and size URL.
 * doInBackground checks the directory, then downloadFile reads the size from its own URL, sets the
 * progress maximum and streams the file to disk in 1024-byte chunks, publishing progress in
 * thousands of bytes. It sets success only if the copy runs to the end uncancelled. Each failure
 * path records errorMsg, cancels the task and calls onFileDownloadTaskComplete itself, while
 * onCancelled only removes the partial file; a successful run reaches the activity through
 * onPostExecute.
 */
package com.landenex.mobile.sdarm.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.FileDownloadActivity;
import com.landenex.mobile.sdarm.util.FileUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.vo.FileDownloadDetails;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class FileDownloadTask extends AsyncTask<Void, Integer, Void> {
	
	private static final String CLASSNAME = FileDownloadTask.class.getSimpleName();
    private FileDownloadActivity activity;
    /**
     * Set only when the copy loop finishes without cancellation; cleanUp keeps the file only when
     * it is true.
     */
    private boolean success = false;
    private int fileSize = 0;
    private FileDownloadDetails fileDetails;
    /**
     * Stays null unless a failure path records a message here.
     */
    private String errorMsg;
	
    public FileDownloadTask(FileDownloadActivity activity, FileDownloadDetails fileDetails) {
        this.activity = activity;
        this.fileDetails = fileDetails;
    }

    public void cleanUp() {
    	final String METHOD = CLASSNAME + ".cleanUp()";
    	Logger.d(METHOD, "cleaning up: " + fileDetails.getFileName());
    	Logger.d(METHOD, "cleaning up --- file download complete: " + success);
    	// If the output file was never created, deleteDownload finds nothing to remove, so calling
    	// this on any failure is harmless.
    	if (!success) {
    		deleteDownload();
    	}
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
    public void attachActivity(FileDownloadActivity activity) {
    	final String METHOD = CLASSNAME + ".attachActivity()";
    	this.activity = activity;
    }
    
    public boolean isFinished() {
    	return Status.FINISHED.equals(getStatus());
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        final String METHOD = CLASSNAME + ".onPreExecute()";
        Logger.v(METHOD, METHOD);
    }
    
	@Override
	protected Void doInBackground(Void... v) {
    	final String METHOD = CLASSNAME + ".doInBackground()";
    	try {
			// Any exception from the directory check aborts the task before a network request is
			// made.
			FileUtil.checkDirectory(fileDetails.getDownloadDir(), true);
		} catch (Exception e) {
        	errorMsg = e.getMessage();
			Logger.e(CLASSNAME, errorMsg);
			cancel(true);
			// The activity is told here because a cancelled task does not run onPostExecute.
			activity.onFileDownloadTaskComplete();
			return null;
		}
		downloadFile();
		return null;
	}

    @Override
    protected void onProgressUpdate(Integer... progress) {
		if (activity != null && !((Activity) activity).isFinishing()) {
			activity.updateProgressBar(progress[0]);
		}
    }

    @Override
    protected void onPostExecute(Void result) {
		final String METHOD = CLASSNAME + ".onPostExecute()";
		Logger.d(METHOD, METHOD);
		if (success) {
			activity.onFileDownloadTaskComplete();
		}
    }

    @Override
    protected void onCancelled() {
		final String METHOD = CLASSNAME + ".onCancelled()";
		Logger.d(METHOD, METHOD);
        // Only the partial file is removed; the failure paths in this task notify the activity
        // themselves before cancelling.
        cleanUp();
    }
    
    /**
     * Remove the incomplete download
     */
    public void deleteDownload() {
        final String METHOD = CLASSNAME + ".deleteDownload()";
		Logger.d(METHOD, "cleaning up --- file download complete: " + success);
        Logger.d(METHOD, "check file: " + fileDetails.getFilePath());
        if (!StringUtils.isBlank(fileDetails.getFilePath())) {
            File f = new File(fileDetails.getFilePath());
            if (f.exists()) {
            	Logger.d(METHOD, "deleting file: " + fileDetails.getFilePath());
            	f.delete();
            }
        }
    }
    
	protected String downloadFile() {
		final String METHOD = CLASSNAME + ".downloadFile()";
		InputStream input = null;
		OutputStream output = null;

		String filePath = fileDetails.getFilePath();
		Logger.v(METHOD, "download file path: " + filePath);
		try {
			URL downloadURL = new URL(fileDetails.getFileURL());
			Logger.d(METHOD, "download file url: " + downloadURL);
            
			if (updateFileSize(fileDetails.getFileSizeURL())) {
				// The maximum is in thousands of bytes: a reported 2,048,000 bytes gives 2048,
				// matching the total / 1000 values published in the loop.
				activity.updateProgressBarMax(fileSize / 1000);
				input = new BufferedInputStream(downloadURL.openStream(), 8192);
				output = new FileOutputStream(filePath);
	
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					publishProgress((int) (total / 1000));
					output.write(data, 0, count);
					// Checked after each write, so a cancel request stops the copy after at most
					// one more chunk.
					if (isCancelled()) { 
						Logger.d(METHOD, "task cancelled: " + (int) (total / 1000));
						break;
					}
				}
				if (!isCancelled()) {
					Logger.d(METHOD, "not cancelled --- success = true");
					success = true;
					Logger.d(METHOD, "download complete");
				} else {
					Logger.d(METHOD, "download cancelled @: " + (int) (total / 1000));
					// Removes the partial file now; onCancelled runs cleanUp again later and then
					// finds no file.
					cleanUp();
				}
			} else {
            	// Reached when the size lookup read 0 or a value that is not a number.
            	errorMsg = ResourcesUtil.getString(R.string.msg_file_download_unavailable);
				Logger.e(CLASSNAME, errorMsg);
				cancel(true);
				activity.onFileDownloadTaskComplete();
				return null;
			}
		} catch (Exception e) {
			Logger.e(METHOD, "Error flushing output stream: " + e.getMessage());
			// If the loop was already cancelled, the error is not recorded and the activity is not
			// notified again.
			if (!isCancelled()) {
				errorMsg = e.getMessage();
				cancel(true);
				if (activity != null) {
					activity.onFileDownloadTaskComplete();
				}
			}
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
			Logger.d(METHOD, "finally complete");
		}
		Logger.d(METHOD, "return filePath: " + filePath);
		Logger.d(METHOD, "task state: " + getStatus());
		// The path is returned whether or not the download succeeded; doInBackground ignores it.
		return filePath;
	}
	
	protected boolean updateFileSize(String fileSizeURL) {
		final String METHOD = CLASSNAME + ".updateFileSize()";
		BufferedReader in = null;
		try {
			URL url = new URL(fileSizeURL);
            Logger.d(METHOD, "file size URL: " + url);
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            // Only the first line of the response is read, and it must hold the size in bytes as a
            // plain integer.
            String fileSizeStr = in.readLine();
            Logger.d(METHOD, "file size: " + fileSizeStr);
            in.close();
            // NumberUtils.toInt returns 0 for null or non-numeric text, so an empty reply or "n/a"
            // counts as unavailable.
            fileSize = NumberUtils.toInt(fileSizeStr);
            if (fileSize == 0) {
        		Logger.e(METHOD, "file size is 0");
            	return false;
            }
    	} catch (Exception e) {
    		// A URL or network failure is logged but the method returns true, so the download
    		// still goes ahead with fileSize unchanged.
    		Logger.e(METHOD, "Exception getting file size: " + e);
    	} finally {
    		IOUtils.closeQuietly(in);
    	}
    	return true;
	}
	
	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public FileDownloadDetails getFileDetails() {
		return fileDetails;
	}

	public void setFileDetails(FileDownloadDetails fileDetails) {
		this.fileDetails = fileDetails;
	}

	/**
	 * Holds either the exception text or the unavailable-file message from a failure; null if the
	 * task never failed.
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
    
}
