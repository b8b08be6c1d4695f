/*
 * Fetches a notification over HTTP on a background thread and hands one line of text to the
 * attached activity. doInBackground opens the URL from the first NotificationParams, reads only
 * the first line of the response and sets success. onPostExecute uses that flag to choose between
 * the fetched line and a fixed fallback message. The activity can be detached and re-attached, and
 * onPostExecute calls whichever one is attached at that moment.
 */
package com.landenex.mobile.sdarm.task;

import android.os.AsyncTask;

import com.landenex.mobile.sdarm.activity.NotificationTaskActivity;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.vo.NotificationParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class NotificationTask extends AsyncTask<NotificationParams, String, String> {

  private static final String CLASSNAME = NotificationTask.class.getSimpleName();

  private NotificationTaskActivity activity;
  /**
   * Written on the background thread and read in onPostExecute, which AsyncTask runs after
   * doInBackground returns.
   */
  private boolean success = false;

  public NotificationTask(NotificationTaskActivity activity) {
    this.activity = activity;
  }

  public void cleanUp() {
    String tag = CLASSNAME + ".cleanUp()";
    Logger.d(tag, "cleaning up --- file download complete: " + success);
    // Despite the log text, this branch runs only when the fetch did not succeed, and it only
    // logs.
    if (!success) {
      Logger.v(tag, "success cleanup");
    }
  }

  public void detachActivity() {
    String tag = CLASSNAME + ".detachActivity()";
    this.activity = null;
    Logger.v(tag, "activity detached");
  }

  public void attachActivity(NotificationTaskActivity activity) {
    String tag = CLASSNAME + ".attachActivity()";
    this.activity = activity;
    Logger.v(tag, "activity attached");
  }

  public boolean isFinished() {
    return AsyncTask.Status.FINISHED.equals(getStatus());
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    String tag = CLASSNAME + ".onPreExecute()";
    Logger.v(tag, "onPreExecute() enter");

    Logger.v(tag, "onPreExecute() exit");
  }

  @Override
  protected String doInBackground(NotificationParams... params) {
    String tag = CLASSNAME + ".doInBackground()";

    String result = null;

    try {
      // Only params[0] is used. Calling with no arguments throws inside the try, so the task
      // reports the fallback message.
      Logger.v(tag, "notification params: " + params[0]);
      URL notificationURL = new URL(params[0].getURL());
      Logger.d(tag, "notificationURL: " + notificationURL);

      BufferedReader in = new BufferedReader(new InputStreamReader(notificationURL.openStream()));
      try {
        // readLine returns null for an empty response. success is still set, so null reaches the
        // activity.
        result = in.readLine();
        Logger.d(tag, "notification result: " + result);
      } finally {
        // If close throws, control skips the success assignment, so the fallback is shown even
        // though a line was read.
        in.close();
      }
      success = true;
    } catch (Exception e) {
      Logger.e(tag, "notification exception: " + e.getMessage());
      success = false;
    } finally {
      Logger.d(tag, "finally complete");
    }

    return result;
  }

  protected void onProgressUpdate(Integer... progress) {
  }

  @Override
  protected void onPostExecute(String notificationResult) {
    String tag = CLASSNAME + ".onPostExecute()";

    Logger.d(tag, "notification result: " + notificationResult);

    // On failure the activity receives a fixed message rather than null.
    if (success) {
      activity.onNotificationTaskComplete(notificationResult);
    } else {
      activity.onNotificationTaskComplete("Unable to check for notifications");
    }
  }
}
