/*
 * Checks whether a remote file exists by asking AppUtil for its size through the size URL built
 * from the given file type and name. The size is stored in fileSize. onPostExecute reports true to
 * the activity when the size is non-zero and false when it is zero. onCancelled also reports
 * false. persistentValue is only stored and returned through its accessors, and nothing in the
 * task reads it.
 */
package com.landenex.mobile.sdarm.task;

import android.os.AsyncTask;

import com.landenex.mobile.sdarm.activity.RemoteFileCheckActivity;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.util.AppUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.vo.RemoteFileCheckParams;

public class RemoteFileCheckTask extends AsyncTask<RemoteFileCheckParams, Integer, Void> {

  private static final String CLASSNAME = RemoteFileCheckTask.class.getSimpleName();

  private RemoteFileCheckActivity activity;
  private boolean success = false;
  private Object persistentValue;
  /**
   * Stays 0 if the lookup throws, so a failed lookup is reported the same way as a zero-size file.
   */
  private int fileSize = 0;

  public RemoteFileCheckTask(RemoteFileCheckActivity activity, Object persistentValue) {
    this.activity = activity;
    this.persistentValue = persistentValue;
  }

  public void cleanUp() {
    String tag = CLASSNAME + ".cleanUp()";
    Logger.d(tag, "cleaning up - file check success: " + success);
  }

  public void detachActivity() {
    activity = null;
  }

  public void attachActivity(RemoteFileCheckActivity activity) {
    this.activity = activity;
  }

  public boolean isFinished() {
    return AsyncTask.Status.FINISHED.equals(getStatus());
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected Void doInBackground(RemoteFileCheckParams... params) {
    String tag = CLASSNAME + ".doInBackground()";

    // Only the first params entry is read.
    RemoteFileCheckParams rfcParams = params[0];
    Logger.d(tag, "remote file check params: " + rfcParams);

    // get the file size
    updateFileSize(rfcParams.getFileName(), rfcParams.getType());

    return null;
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    super.onProgressUpdate(progress);
  }

  @Override
  protected void onPostExecute(Void v) {
    // Any non-zero value, including a negative one, is reported as true.
    if (fileSize == 0) {
      activity.onRemoteFileCheckTaskComplete(false);
    } else {
      activity.onRemoteFileCheckTaskComplete(true);
    }
  }

  @Override
  protected void onCancelled() {
    String tag = CLASSNAME + ".onCancelled()";
    Logger.d(tag, tag);

    cleanUp();
    // Reports false, so the activity sees a cancelled check the same way as an unavailable file.
    activity.onRemoteFileCheckTaskComplete(false);
  }

  protected void updateFileSize(String fileName, NotificationFileType type) {
    String tag = CLASSNAME + ".getFileSize()";

    // Exceptions are logged and swallowed here, so doInBackground always completes normally.
    try {
      fileSize = AppUtil.getFileSize(AppUtil.getDownloadFileSizeURL(type, fileName));
      Logger.d(tag, "" + fileName + " file size: " + fileSize);
    } catch (Exception e) {
      Logger.e(tag, "Exception getting file size: " + e);
    }
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public Object getPersistentValue() {
    return persistentValue;
  }

  public void setPersistentValue(Object persistentValue) {
    this.persistentValue = persistentValue;
  }

}
