/*
 * Downloads the beliefs XML file for one language into the beliefs folder as a background task,
 * reporting progress in thousands of bytes. doInBackground builds the file name from the language
 * and calls downloadXml. That method first asks updateFileSize for the remote size, stopping if it
 * is zero, then copies the stream in 1024-byte chunks and sets the inherited success flag only
 * when the copy was not cancelled. cleanUp deletes the file whenever success is false; it runs on
 * cancellation inside the copy loop and again from onCancelled.
 */
package com.landenex.mobile.sdarm.task;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.activity.ProgressBarDialogActivity;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.util.AppUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Async Task to Download XML Datafiles from Remote Server
 * 
 */
public class DownloadBeliefsXmlTask extends DownloadXmlTask<LanguageType, Integer, Void> {
	private static final String CLASSNAME = DownloadBeliefsXmlTask.class.getSimpleName();
	/**
	 * The file name is appended to this base to form the download URL.
	 */
	private String rootUrl = "https://downloads.example/files/publications/mobile/download/beliefs/";
	private String fileName;
	private LanguageType langType;
	
	public DownloadBeliefsXmlTask(ProgressBarDialogActivity activity) {
		super(activity);
		// destDir is inherited; setting it here points both the written file and cleanUp's
		// deletion at the beliefs folder.
		destDir = Globals.BELIEFS_DIR;
	}
	
	@Override
	public void cleanUp(){
		String fullMethodName = CLASSNAME + ".cleanUp()";

		Logger.d(fullMethodName, "cleaning up --- file download complete: " + success);

		if (!success)
			deleteDownload(fileName);
	}
	
	@Override
	protected Void doInBackground(LanguageType... langTypes) {
		String fullMethodName = CLASSNAME + ".doInBackground()";
		// Only the first language is used; calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		langType = langTypes[0];
		// If abbr2() returns "en", the name is "sdarm-beliefs-en.xml".
		fileName = "sdarm-beliefs-" + langType.abbr2() + ".xml";
		Logger.i(fullMethodName, "beliefs xml file name: " + fileName);
        // The returned path is dropped; the outcome is carried by success and cleanUp instead.
        downloadXml();
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}
	
	@Override
	protected void onCancelled() {
		String fullMethodName = CLASSNAME + ".onCancelled()";
		Logger.d(fullMethodName, fullMethodName);
		cleanUp();
		activity.onProgressTaskComplete();
	}
	
	@Override
	protected String downloadXml() {
    	String fullMethodName = CLASSNAME + ".downloadXml()";
        InputStream input = null;
        OutputStream output = null; 
        final String filePath = destDir + fileName;

        try {
        	URL downloadURL = new URL(rootUrl + fileName);
        	Logger.d(fullMethodName, "download url: " + downloadURL);
        	// A false result means the size came back zero and the task has already been
        	// cancelled.
        	if (!updateFileSize(fileName)) {
        		return null;
        	}
        	
        	// The bar's max and each published value are in thousands of bytes: a 250,000-byte
        	// file gives max 250, and after three full 1024-byte reads count is 3072, which
        	// publishes 3.
        	activity.updateProgressBarMax(this.fileSize / 1000);

            input = new BufferedInputStream(downloadURL.openStream(), 8192);
            output = new FileOutputStream(destDir + fileName);

            byte data[] = new byte[1024];
            long count = 0;
            
            int bytesRead;
            while ((bytesRead = input.read(data)) != -1) {
            	count += bytesRead;
            	publishProgress((int) (count/1000));
               	output.write(data, 0, bytesRead);
               	
               	// check if cancelled
               	if (isCancelled()) {
               		Logger.d(fullMethodName, "task cancelled: " + (int) (count/1000));
               		break;
               	}
            }

            // make sure success only updated if not aborted
            if (!isCancelled()) {
           		Logger.d(fullMethodName, "not cancelled --- success = true");
        		success = true;
                Logger.d(fullMethodName, "download complete");
            } else {
                Logger.d(fullMethodName, "download cancelled @: " + (int) (count/1000));
        		cleanUp();
            }
        } catch (Exception ex) {
            Logger.e(fullMethodName, "Error flushing output stream: " + ex.getMessage());
            cancel(true);
        } finally {
            // closeQuietly skips null streams and swallows close errors, so a failure before
            // either stream opened is handled here too.
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);

        	Logger.d(fullMethodName , "finally complete");
        }

        Logger.d(fullMethodName,  "return filePath: " + filePath);
        Logger.d(fullMethodName, "task state: " + getStatus());
        
        // The path comes back whatever the outcome; only success tells whether the file is
        // complete.
        return filePath;
	}
	
	@Override
	protected boolean updateFileSize(String fileName) {
    	String fullMethodName = CLASSNAME + ".getFileSize()";
        boolean keepGoing = true;
        try {
        	fileSize = AppUtil.getFileSize(AppUtil.getDownloadFileSizeURL(NotificationFileType.BELIEFS, fileName));
        	if (fileSize == 0) {
        		Logger.e(fullMethodName, "file size is 0");
        		cancel(true);
        		keepGoing = false;
        	}
        } catch (Exception e) {
        	Logger.e(fullMethodName, "Exception getting file size: " + e);
        }
        return keepGoing;
	}
	
	public LanguageType getLangType() {
		return langType;
	}

	public void setLangType(LanguageType langType) {
		this.langType = langType;
	}
}
