/*
 * Sends one HTTP GET with OkHttp on a background thread and returns the response body text to the
 * attached activity, together with the RESTTaskType given at construction. success records whether
 * the request and the body read finished without an exception. onPostExecute passes the body when
 * success is true and null otherwise. Only the first URL argument is used, and calling with none
 * goes to the catch block.
 */
package com.landenex.mobile.sdarm.task;

import android.os.AsyncTask;

import com.landenex.mobile.sdarm.activity.RESTTaskActivity;
import com.landenex.mobile.sdarm.type.RESTTaskType;
import com.landenex.mobile.sdarm.util.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class RESTTask extends AsyncTask<String, String, String> {

  private static final String CLASSNAME = RESTTask.class.getSimpleName();

  private RESTTaskActivity activity;
  private boolean success = false;
  private RESTTaskType type;

  public RESTTask(RESTTaskActivity activity, RESTTaskType type) {
    this.activity = activity;
    this.type = type;
  }

  public void cleanUp() {
    String tag = CLASSNAME + ".cleanUp()";
    Logger.d(tag, "cleaning up --- task complete: " + success);
    if (!success) {
      Logger.v(tag, "success cleanup");
    }
  }

  public void detachActivity() {
    String tag = CLASSNAME + ".detachActivity()";
    this.activity = null;
    Logger.v(tag, "activity detached");
  }

  public void attachActivity(RESTTaskActivity activity) {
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
  protected String doInBackground(String... urls) {
    String tag = CLASSNAME + ".doInBackground()";

    String result = null;

    try {
      String url = urls[0];
      Logger.v(tag, "rest url: " + url);
      // A new client is built for every request.
      OkHttpClient client = new OkHttpClient();

      Request req = new Request.Builder().url(url).build();

      // execute throws only on I/O failure. An HTTP error status such as 404 or 500 still returns
      // a Response, so its body is read and success becomes true.
      Response resp = client.newCall(req).execute();
      // Reflection logs every field of the Response object.
      Logger.d(tag, "response: " + ToStringBuilder.reflectionToString(resp));

      // Reads the whole body into memory as one String.
      result = resp.body().string();
      success = true;
    } catch (Exception e) {
      Logger.e(tag, "rest exception: " + e.getMessage());
      success = false;
    } finally {
      Logger.d(tag, "finally complete");
    }

    return result;
  }

  protected void onProgressUpdate(Integer... progress) {
  }

  @Override
  protected void onPostExecute(String jsonResult) {
    String tag = CLASSNAME + ".onPostExecute()";

    Logger.d(tag, "json result: " + jsonResult);

    // Receivers can tell failure only by the null result, since the type is passed either way.
    if (success) {
      activity.onRESTTaskComplete(jsonResult, type);
    } else {
      activity.onRESTTaskComplete(null, type);
    }
  }
}
