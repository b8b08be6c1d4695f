/*
 * Downloads one Bible version, named by the key passed to execute, into the bibles directory and
 * reports progress in kilobytes to a progress dialog activity. doInBackground stores the key, then
 * downloads the plain XML on Gingerbread or downloads a zip and extracts it on other versions.
 * Both paths first call updateFileSize, which sets the progress bar maximum from the remote size
 * and cancels the task when that size is zero. The shared success flag is set only after a full,
 * uncancelled read, and it decides whether cleanUp deletes the partial .zip and .xml files. Each
 * failure calls cancel(true), which leads to onCancelled: it runs cleanUp and then tells the
 * activity the task is done.
 */
package com.landenex.mobile.sdarm.task;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.activity.ProgressBarDialogActivity;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.util.AppUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class DownloadBibleXmlTask extends DownloadXmlTask<String, Integer, Void> {
	
	private static final String CLASSNAME = DownloadBibleXmlTask.class.getSimpleName();
	
	/**
	 * Set from the first execute argument, it names the remote file and the local .zip and .xml
	 * files, so cleanUp relies on it.
	 */
	private String bibleVersionKey;
	
	public DownloadBibleXmlTask(ProgressBarDialogActivity activity) {
		super(activity);
		// destDir comes from the parent class and prefixes the local path in downloadXml and the
		// returned xml path in downloadZip.
		destDir = Globals.BIBLES_DIR;
	}
	
	@Override
	public void cleanUp() {
		String debugTag = CLASSNAME + ".cleanUp()";
		
		Logger.d(debugTag, "cleaning up --- file download complete: " + success);
		
		if (!success) {
			// Both names are deleted because the key alone does not record which route ran; with
			// key "abc" and success false, abc.zip and abc.xml are removed.
			deleteDownload(bibleVersionKey + ".zip");
			deleteDownload(bibleVersionKey + ".xml");
		}
	}
	
	@Override
	protected Void doInBackground(String... key) {
		// Only the first key is used and any further keys are ignored; an empty argument list
		// would throw ArrayIndexOutOfBoundsException here.
		bibleVersionKey = key[0];
		
		// Gingerbread downloads the plain xml, other versions download a zip and unzip it
		if (GlobalUtil.isGingerbread()) {
			downloadXml();
		} else {
			downloadZip();
		}
		
		// The path returned by either download method is discarded; the outcome is carried by
		// success and by the cancel path.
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
		
		// The activity is notified directly here after cleanup.
		activity.onProgressTaskComplete();
	}
	
	@Override
	protected String downloadXml() {
		String debugTag = CLASSNAME + ".downloadXml()";
		
		InputStream input = null;
		OutputStream output = null;
    		
		String filename = bibleVersionKey + ".xml";
		
		String filePath = destDir + filename;
		
		try {
			URL url = new URL("https://downloads.example/files/publications/mobile/download/bibles/condensed/" + filename);
			Logger.d(debugTag, "download bible xml: " + url);
			
			// step 1: get the file size for the progress bar --- if fails, file cannot be downloaded
			if (!updateFileSize(filename)) return null;			
			// fileSize is in bytes, and dividing by 1000 matches the units published in the loop:
			// 2,500,000 bytes gives a maximum of 2500.
			activity.updateProgressBarMax(fileSize / 1000); 	// bytes to kb
			
			// step 2: we found the file so now...
			// start the file download and write to external storage
			input = new BufferedInputStream(url.openStream(), 8192);
			output = new FileOutputStream(destDir + filename);
			
			byte data[] = new byte[1024];
			long total = 0;
            int count;
            
            // Each chunk of up to 1024 bytes is written before the cancel check, so a cancel
            // leaves a partial file; cleanUp removes it because success is still false.
            while ((count = input.read(data)) != -1) {
               total += count;
               // Progress is the running total in whole kilobytes, truncated: after three full
               // chunks the total is 3072 and 3 is published.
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
			// cancel(true) sends the failure through onCancelled, which runs cleanUp with success
			// still false.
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
	
	private String downloadZip() {
		String debugTag = CLASSNAME + ".downloadZip()";
		
		InputStream input = null;
		OutputStream output = null;
    		
		String filename = bibleVersionKey + ".zip";
		// The zip always lands in Globals.BIBLES_DIR, which the constructor also assigns to
		// destDir, so this path and xmlfilePath share a directory.
		String zipFilePathWithFilename = Globals.BIBLES_DIR + filename;
		String xmlfilePath = destDir + bibleVersionKey + ".xml";
		
		try {
			URL url = new URL("https://downloads.example/files/publications/mobile/download/bibles/condensed/" + filename);
			Logger.d(debugTag, "download bible zip: " + url);
			
			// step 1: get the file size for the progress bar --- if fails, file cannot be downloaded
			if (!updateFileSize(filename)) return null;			
			activity.updateProgressBarMax(fileSize / 1000); 	// bytes to kb
			
			// step 2: we found the file so now...
			// start the file download and write to external storage
			input = new BufferedInputStream(url.openStream(), 8192);
			output = new FileOutputStream(zipFilePathWithFilename);
			
			byte data[] = new byte[1024];
			long total = 0;
            int count;
            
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
            	cleanUp();
            	// Returning here skips the unzip, so a cancelled zip download yields null.
            	return null;
            }
		} catch (Exception e) {
			Logger.e(debugTag, "Error flushing output stream: " + e.getMessage());
			cancel(true);
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
			Logger.d(debugTag, "finally complete");
		}
		
		// fire up the unzip
		if (!success) return null;
		// The boolean result is ignored; on failure unzipXml itself clears success and cancels the
		// task.
		unzipXml();
		
		Logger.d(debugTag, "return filePath: " + xmlfilePath);
		Logger.d(debugTag, "task state: " + getStatus());		
		
		return xmlfilePath;
	}
	
	/**
	 * Writes every file entry of the downloaded zip under the bibles directory and then deletes
	 * the zip. It returns false when the zip is missing or when extraction throws; in the second
	 * case it also clears success and cancels, so cleanUp removes the leftovers.
	 */
	@SuppressWarnings("resource")
	private boolean unzipXml() {
		String debugTag = CLASSNAME + ".unzipXml()";
		String filename = bibleVersionKey + ".zip";
		ZipInputStream zis = null;
		
		try {
			File zipFile = new File(Globals.BIBLES_DIR + filename);	
			
			boolean exists = zipFile.exists();
			Logger.d(debugTag, "zip file exists: " + exists);
			
			if (!exists) {
				Logger.e(debugTag, filename + " did not complete the download.");
				return false;
			}	
			
			FileInputStream fis = new FileInputStream(zipFile);
			zis = new ZipInputStream(fis);
			
			// now iterate through each item in the zip file
	        ZipEntry ze = zis.getNextEntry();
	        byte[] buffer;
	        
	        // Every branch calls getNextEntry itself, and that call is what ends the loop once no
	        // entries remain.
	        while (ze != null) {
	        	// get each file from zip 
	        	String name = ze.getName();
	        	Logger.d(debugTag, "name: " + name);
	        	
	        	File file = new File(Globals.BIBLES_DIR + name);
	        	Logger.d(debugTag, "output file: " + file.getAbsolutePath());
	        	Logger.d(debugTag, "is dir: " + ze.isDirectory());
	        	
	        	// directory entries are skipped, their files carry the full path
	        	if (ze.isDirectory()) {
	        		// A directory entry creates nothing on disk; the needed directories are made
	        		// from each file's parent in the last branch.
	        		ze = zis.getNextEntry();
	        	} else if (!file.getCanonicalPath().startsWith(
	        			new File(Globals.BIBLES_DIR).getCanonicalPath() + File.separator)) {
	        		// entry would be written outside the bibles directory
	        		Logger.e(debugTag, "skipping entry outside target dir: " + name);
	        		// The canonical path check rejects names that resolve outside the bibles
	        		// directory, for example ones containing "..". Appending the separator stops a
	        		// sibling directory whose name merely starts with the same prefix from
	        		// passing.
	        		ze = zis.getNextEntry();
	        	} else {
	        		// ZipInputStream reports end of stream at each entry boundary, so this reads
	        		// only the current entry, and the whole entry is held in memory before it is
	        		// written.
	        		buffer = IOUtils.toByteArray(zis);
	        		
	        		Logger.d(debugTag, name + " size: " + buffer.length);
	        		
	        		// mkdirs returns false when the directories already exist, so a logged false
	        		// is normal here.
	        		boolean created = new File(file.getParent()).mkdirs();
	        		Logger.d(debugTag, "created dir(s): " + created);
	        		
	        		FileOutputStream fos = new FileOutputStream(file);
	        		try {
	        			IOUtils.write(buffer, fos);
	        		} finally {
	        			// Closing in finally releases the file even when the write throws; that
	        			// exception then reaches the outer catch.
	        			fos.close();
	        		}
        		
	        		ze = zis.getNextEntry();
	        	}
	        }
	 
	        zis.close();
	        
	        // delete zip file
	        Logger.d(debugTag, "delete: " + zipFile.getAbsolutePath());
	        // The zip is removed only after every entry has been read, and the result of delete is
	        // not checked.
	        zipFile.delete();
		} catch (Exception e) {
			Logger.e(debugTag, "Error flushing output stream: " + e.getMessage());
			// Clearing success makes the cleanUp that follows cancellation delete both the zip and
			// any extracted xml.
			success = false;
			cancel(true);
			return false;
		} finally {
			IOUtils.closeQuietly(zis);
		}
		
		Logger.d(debugTag, "unzip complete");
		
		return true;
	}

	/**
	 * Stores the size of the BIBLE-type file in the inherited fileSize. A size of 0 cancels the
	 * task and returns false. If the lookup throws, the exception is only logged and true is
	 * returned, so the download goes ahead with whatever fileSize already held.
	 */
	@Override
	protected boolean updateFileSize(String filename) {
		boolean fileCheckOk = true;
		String debugTag = CLASSNAME + ".updateFileSize()";
		
		try {
			// step 1: get the file size for the progress bar --- if fails, file cannot be downloaded
			fileSize = AppUtil.getFileSize(
					AppUtil.getDownloadFileSizeURL(NotificationFileType.BIBLE, filename));
			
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

	public String getBibleVersionKey() {
		return bibleVersionKey;
	}

	/**
	 * doInBackground overwrites this with its own argument, so a value set here is replaced once
	 * the task runs.
	 */
	public void setBibleVersionKey(String bibleVersionKey) {
		this.bibleVersionKey = bibleVersionKey;
	}
}
