/*
 * Downloads the XML file for one devotional type into the devotionals directory and reports
 * running kilobytes to a progress dialog activity. doInBackground stores the type and runs
 * downloadXml. downloadXml first calls updateFileSize, which sets the progress bar maximum and
 * cancels the task when the remote size is zero, and then streams the file to disk. The success
 * flag is set only after a full, uncancelled read and decides whether cleanUp deletes the partial
 * file. Cancellation ends in onCancelled, which cleans up before handing over to the parent.
 */
package com.landenex.mobile.sdarm.task;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.activity.ProgressBarDialogActivity;
import com.landenex.mobile.sdarm.type.DevotionalType;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.util.AppUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class DownloadDevotionalXmlTask extends DownloadXmlTask<DevotionalType, Integer, Void> {
	
	private static final String CLASSNAME = DownloadDevotionalXmlTask.class.getSimpleName();

	/**
	 * Its abbr() names both the remote file and the local file, so cleanUp needs it set before it
	 * runs.
	 */
	private DevotionalType devotionalType;
	
	/**
	 * The root is joined directly to the filename, so its trailing slash must stay.
	 */
	private String rootUrl = "http://downloads.example/files/publications/mobile/download/devotionals/";
	
	public DownloadDevotionalXmlTask(ProgressBarDialogActivity activity) {
		super(activity);
		destDir = Globals.DEVOTIONALS_DIR;
	}
	
	@Override
	public void cleanUp() {
		String debugTag = CLASSNAME + ".cleanUp()";
		
		Logger.d(debugTag, "cleaning up --- file download complete: " + success);
		
		if (!success) {
			deleteDownload(devotionalType.abbr() + ".xml");
		}
	}
	
	@Override
	protected Void doInBackground(DevotionalType... type) {
		// Only the first type is used; an empty argument list would throw here.
		devotionalType = type[0];
		downloadXml();
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}
	
	@Override
	protected void onCancelled() {
		String debugTag = CLASSNAME + ".onCancelled()";
		
		Logger.d(debugTag, debugTag);
		
		cleanUp();
		// Cleanup runs first, so the partial file is already gone when the parent's onCancelled
		// runs.
		super.onCancelled();
	}

	@Override
	protected String downloadXml() {
		String debugTag = CLASSNAME + ".downloadXml()";
		
		InputStream input = null;
		OutputStream output = null;
    		
		String filename = devotionalType.abbr() + ".xml";
				
		String filePath = destDir + filename;
		
		try {
			URL url = new URL(rootUrl + filename);
			Logger.d(debugTag, "download url: " + url);
			
			// step 1: get the file size for the progress bar --- if fails, file cannot be downloaded
			if (!updateFileSize(filename)) return null;			
			activity.updateProgressBarMax(fileSize / 1000); 	// bytes to kb
			
			// step 2: we found the file so now...
			// start the file download and write to external storage
			input = new BufferedInputStream(url.openStream(), 8192);
			output = new FileOutputStream(destDir + filename);
			
			byte data[] = new byte[1024];
			long total = 0;
            int count;
            
            // Each chunk of up to 1024 bytes is written before the cancel check, so a cancel
            // leaves a partial file for cleanUp; after 5,120 bytes, 5 is published.
            while ((count = input.read(data)) != -1) {
               total += count;
               publishProgress((int) (total / 1000)); // bytes to kb
               output.write(data, 0, count);
               
               if (isCancelled()) {
            	   Logger.d(debugTag, "task cancelled: " + ((int) (total / 1000)));
            	   break;
               }
            }
            
            if (!isCancelled()) {
            	Logger.d(debugTag, "not cancelled --- success = true");
            	success = true;
            	Logger.d(debugTag, "download complete");
            } else {
            	Logger.d(debugTag, "download cancelled @: " + ((int) (total / 1000)));            	
            	// success is still false, so cleanUp deletes the partial xml, yet filePath is
            	// still returned below.
            	cleanUp();
            }
		} catch (Exception e) {
			Logger.e(debugTag, "Error flushing output stream: " + e.getMessage());
			// A failure in the URL, the stream or the write cancels the task, so onCancelled runs
			// cleanUp with success still false.
			cancel(true);
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
			Logger.d(debugTag, "finally complete");
		}
		
		Logger.d(debugTag, "return filePath: " + filePath);
		Logger.d(debugTag, "task state: " + getStatus());
		
		return filePath;
	}

	/**
	 * Stores the size of the DEV-type file in fileSize. A size of 0 cancels the task and returns
	 * false. If the lookup throws, the exception is only logged and true is returned.
	 */
	@Override
	protected boolean updateFileSize(String filename) {
		boolean fileCheckOk = true;
		String debugTag = CLASSNAME + ".updateFileSize()";
		
		try {
			// step 1: get the file size for the progress bar --- if fails, file cannot be downloaded
			fileSize = AppUtil.getFileSize(
					AppUtil.getDownloadFileSizeURL(NotificationFileType.DEV, filename));
			
			// something went wrong, file does not exist
			if (fileSize == 0) {					
				Logger.e(debugTag, "file size is 0");
				cancel(true);
				fileCheckOk = false;
			}
		} catch (Exception e) {
			Logger.e(debugTag, "Exception getting file size: " + e);
		}		
		
		return fileCheckOk;
	}

	public DevotionalType getDevotionalType() {
		return devotionalType;
	}

	public void setDevotionalType(DevotionalType devotionalType) {
		this.devotionalType = devotionalType;
	}
}
