/*
 * Downloads a list of files one after another from a root URL into a local directory, resuming at
 * the index the activity reports as last downloaded. Each URL and local path is built by appending
 * the file name to rootUrl and downloadDir, so both need their own trailing separator. Each file
 * is streamed in 1 KB chunks. Every chunk publishes bytes so far, the content length and the
 * 1-based file number, and onProgressUpdate forwards these to the attached activity.
 * currentFileIndex advances after each completed file. success becomes true only if the loop ends
 * without an exception, including when it breaks on cancellation.
 */
package com.landenex.mobile.sdarm.task;

import android.os.AsyncTask;

import com.landenex.mobile.sdarm.activity.MultiFileProgressBarDialogActivity;
import com.landenex.mobile.sdarm.util.FileUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MultiFileDownloadProgressBarTask extends AsyncTask<Void, Integer, Void> {
  private static final String CLASSNAME = MultiFileDownloadProgressBarTask.class.getSimpleName();

  private String rootUrl, downloadDir, errorMsg, lastDownloadedIndexKey;
  private boolean success = false;
  private MultiFileProgressBarDialogActivity activity;
  private List<String> fileNames;
  private int fileCount = 0;
  /**
   * Zero-based index into fileNames of the next file to fetch. The constructor always replaces the
   * initial 1.
   */
  private int currentFileIndex = 1;

  /**
   * Determines the current index from where to start the download.  
   * An index outside the file list starts the download at 0.
   * 
   * @param activity
   * @param rootUrl
   * @param downloadDir
   * @param fileNames
   * @param lastDownloadedIndexKey
   */
  public MultiFileDownloadProgressBarTask(MultiFileProgressBarDialogActivity activity, String rootUrl, String downloadDir, 
      List<String> fileNames, String lastDownloadedIndexKey) {
	
	String tag = CLASSNAME + "()"; 
	
    this.activity = activity;
    this.rootUrl = rootUrl;
    this.downloadDir = downloadDir;
    this.fileNames = fileNames;
    this.fileCount = fileNames.size();
    this.lastDownloadedIndexKey = lastDownloadedIndexKey;
    
    // set current by last downloaded index
    int tmpIndex = activity.getLastDownloadedFileIndex(lastDownloadedIndexKey);
    if(tmpIndex <= 0 || tmpIndex >= fileCount ) {
    	tmpIndex = 0;
    }
    
    this.currentFileIndex = tmpIndex; 
    Logger.v(tag, "set current file index: " + currentFileIndex); 
  }

  public void cleanUp() {
    String tag = CLASSNAME + ".cleanUp()";
    Logger.d(tag, "cleaning up --- file download complete: " + success);
  }

  public void detachActivity() {
    activity = null;
  }

  public void attachActivity(MultiFileProgressBarDialogActivity activity) {
    this.activity = activity;
  }

  public boolean isFinished() {
    return AsyncTask.Status.FINISHED.equals(getStatus());
  }

  @Override
  protected Void doInBackground(Void... params) {
    String tag = CLASSNAME + ".doInBackground()";

    try {
      Logger.i(tag, "create download dir if it does not exist");
      // If the directory cannot be created, errorMsg is set and cancel(true) makes onCancelled run
      // instead of onPostExecute.
      FileUtil.checkDirectory(downloadDir, true);
    } catch (Exception e) {
      errorMsg = "ERROR creating download directory on device: " + e.getMessage();
      Logger.e(tag, errorMsg);
      cancel(true);
      return null;
    }

    try {
      while (this.currentFileIndex < fileCount) {
    	String fileName = fileNames.get(currentFileIndex);
    	
    	// check if task is cancelled and break out of loop if so 
    	if(isCancelled()) { 
          Logger.i(tag, "task cancelled - break loop");	
    	  break;
    	}
    	
        String f = rootUrl + fileName;
        URL url = new URL(f);
        // This connection is used only to read the content length. The data is read through
        // url.openStream(), which opens a second connection.
        URLConnection connection = url.openConnection();
        connection.connect();

        // this will be useful so that you can show a typical 0-100% progress bar
        int lengthOfFile = connection.getContentLength();
        Logger.v(tag, "" + fileName + " file size: " + lengthOfFile);

        // download the file
        InputStream input = new BufferedInputStream(url.openStream(), 8192);
        OutputStream output = null;
        try {

        // Output stream
        String outFilePath = downloadDir + fileName;
        // FileOutputStream replaces any existing file at this path, so a file fetched again
        // overwrites an earlier partial copy.
        output = new FileOutputStream(outFilePath);

        byte data[] = new byte[1024];

        long total = 0;

        int count;
        while ((count = input.read(data)) != -1) {
          // The running total is a long but is cast to int for progress, so counts above
          // Integer.MAX_VALUE wrap to negative.
          total += count;
          // publishing the progress....
          // first parameter is bytes downloaded so far
          // second parameter is the file length
          // third parameter is the current file number
          publishProgress((int) total, lengthOfFile, (currentFileIndex + 1));
          output.write(data, 0, count);
        }

        // flushing output
        output.flush();

        } finally {
          // closing streams
          try {
            // The nested finally closes the input even if closing the output throws.
            if (output != null) {
              output.close();
            }
          } finally {
            input.close();
          }
        }
        
        // increment to next index
        currentFileIndex++;
      }  // end of download loop

      // Also reached after a cancellation break, so success is set to true then too.
      Logger.i(tag, "all files downloaded successfully");
      success = true;
    } catch (Exception e) {
      // On any I/O or URL error, success stays false and currentFileIndex still points at the
      // failed file, whose partial copy remains on disk.
      Logger.e(tag, "Error: " + e.getMessage());
    }

    return null;
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {

    // setting progress percentage to progress dialog
    if (activity != null) {
	      // progress[0] is bytes so far, progress[1] is the file length, and progress[2] is the
	      // 1-based file number shown against fileCount.
	      activity.updateProgressBar(progress[0]);
	      activity.updateProgressBarMax(progress[1]);
	      activity.updateProgressBarCurrentFileNum(progress[2], fileCount);    	
    }
  }

  @Override
  protected void onPostExecute(Void v) {
    // Runs only when the task was not cancelled. It notifies the activity whatever the outcome,
    // and the activity can read isSuccess and getErrorMsg.
    String tag = CLASSNAME + ".onPostExecute()";

    Logger.d(tag, "success: " + success);

    // notify the activity that the download has finished
    activity.onMultiFileProgressTaskComplete();
  }

  @Override
  protected void onCancelled() {
    String tag = CLASSNAME + ".onCancelled()";
    Logger.d(tag, "onCancelled enter");
    Logger.d(tag, "activity: " + activity);

    // Detaching after the callback stops any later callbacks from reaching this activity.
    if (activity != null) {
      activity.onMultiFileProgressTaskComplete();
      detachActivity();
    }
    Logger.d(tag, "onCancelled exit");
  }

  /**
   * Removes one file from downloadDir by name. A missing file is skipped, and the result of
   * delete() is not checked.
   */
  protected void deleteDownload(String fileName) {
    String tag = CLASSNAME + ".deleteDownload()";

    Logger.d(tag, "cleaning up --- file download complete: " + success);

    String filePath = downloadDir + fileName;
    Logger.d(tag, "check file: " + filePath);
    if (!StringUtils.isBlank(filePath)) {
      File f = new File(filePath);
      if (f.exists()) {
        Logger.d(tag, "deleting file: " + filePath);
        f.delete();
      }
      Logger.d(tag, "download deleted");
    }
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public int getCurrentFileIndex() {
    return currentFileIndex;
  }

  public void setCurrentFileIndex(int currentFileIndex) {
    this.currentFileIndex = currentFileIndex;
  }

  public String getLastDownloadedIndexKey() {
    return lastDownloadedIndexKey;
  }

  public void setLastDownloadedIndexKey(String lastDownloadedIndexKey) {
    this.lastDownloadedIndexKey = lastDownloadedIndexKey;
  }

}
