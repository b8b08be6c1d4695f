/*
 * Downloads one hymnal's XML file from a fixed base URL into the hymnal directory as a background
 * task. The file is named after the key passed to execute. doInBackground stores the key and calls
 * downloadXml, which checks the remote size and sets the progress maximum in thousands of bytes.
 * It then copies the stream to disk while publishing progress, and marks success only if the copy
 * ends uncancelled. Any cancellation, from the caller or from a failure here, ends in onCancelled,
 * which removes the partial file and lets the base class notify and detach the activity.
 */
package com.landenex.mobile.sdarm.task;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.activity.ProgressBarDialogActivity;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.util.AppUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class DownloadHymnalXmlTask extends DownloadXmlTask<String, Integer, Void> {
	
	private static final String CLASSNAME = DownloadHymnalXmlTask.class.getSimpleName();
	private String rootUrl = "http://downloads.example/files/publications/mobile/download/hymnals/xml/";
    /**
     * Set by doInBackground or setHymnalKey and used by both downloadXml and cleanUp to build the
     * file name, so it must be set before either runs.
     */
    private String hymnalKey;
    
    public DownloadHymnalXmlTask (ProgressBarDialogActivity activity) {
    	super(activity);
        this.destDir = Globals.HYMNALS_DIR;
    }
    
    public void cleanUp() {
    	final String METHOD = CLASSNAME + ".cleanUp()";
    	Logger.d(METHOD, "cleaning up --- file download complete: " + success);
    	if (!success) {
    		// Only a failed or interrupted download is removed; a finished one keeps its file.
    		deleteDownload(hymnalKey + ".xml");
    	}
    }
    
    @Override
	protected Void doInBackground(String... hymnalKey) {
    	// Only the first key is used; any further arguments are ignored.
    	this.hymnalKey = hymnalKey[0];
		downloadXml();
		return null;
	}

    @Override
    protected void onProgressUpdate(Integer... progress) {
    	super.onProgressUpdate(progress);
    }

    @Override
    protected void onCancelled() {
		final String METHOD = CLASSNAME + ".onCancelled()";
		Logger.d(METHOD, METHOD);
        // Deletes the partial file before the base class notifies the activity and releases it.
        cleanUp();
        super.onCancelled();
    }
    
	protected String downloadXml() {
		final String METHOD = CLASSNAME + ".downloadXml()";
		InputStream input = null;
		OutputStream output = null;

		String fileName = hymnalKey + ".xml";
		String filePath = destDir + fileName;
		try {
			URL downloadURL = new URL(rootUrl + fileName);
			Logger.d(METHOD, "download url: " + downloadURL);
			if (!updateFileSize(fileName))
				return null;
			
			// Sizes are scaled to thousands of bytes to match the progress values published below;
			// a 2,500,000-byte file gives a maximum of 2500.
			activity.updateProgressBarMax(fileSize / 1000);
			input = new BufferedInputStream(downloadURL.openStream(), 8192);
			output = new FileOutputStream(destDir + fileName);

			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				// Progress is the running byte count over 1000, so after three full 1024-byte
				// reads (3072 bytes) it reports 3.
				publishProgress((int) (total / 1000));
				output.write(data, 0, count);
				// Checked after each write, so a cancelled task stops after at most one more
				// chunk.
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
				cleanUp();
			}
		} catch (Exception e) {
			Logger.e(METHOD, "Error flushing output stream: " + e.getMessage());
			// Cancelling makes the task finish through onCancelled instead of onPostExecute, and
			// that removes whatever was written.
			cancel(true);
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
			Logger.d(METHOD, "finally complete");
		}
		Logger.d(METHOD, "return filePath: " + filePath);
		Logger.d(METHOD, "task state: " + getStatus());
		// The path is returned even when the download failed; doInBackground discards it.
		return filePath;
	}
	
	protected boolean updateFileSize(String fileName) {
    	final String METHOD = CLASSNAME + ".getFileSize()";
    	try {

        	fileSize = AppUtil.getFileSize(AppUtil.getDownloadFileSizeURL(NotificationFileType.HYMNAL, fileName));
            
            if (fileSize == 0) {
        		Logger.e(METHOD, "file size is 0");
        		cancel(true);
            	return false;
            }
    	} catch (Exception e) {
    		// A lookup exception is only logged and the method still returns true, so the download
    		// goes ahead with fileSize left at its previous value.
    		Logger.e(METHOD, "Exception getting file size: " + e);
    	}
    	return true;
	}

	public String getHymnalKey() {
		return hymnalKey;
	}

	public void setHymnalKey(String hymnalKey) {
		this.hymnalKey = hymnalKey;
	}
	
}
