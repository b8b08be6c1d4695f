/*
 * Loads SBL XML and then Bible XML on a background thread, and records each outcome in its own
 * flag. With no argument it loads the current SBL. With one argument it loads the SBL file named
 * in that info, passing along its re-download flag. In both branches it also fetches the remote
 * size of the SBL file synchronously and discards the result. When loading ends, it notifies the
 * currently attached activity on the UI thread, but only if that activity is not finishing.
 */
package com.landenex.mobile.sdarm.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.landenex.mobile.sdarm.activity.LoadingDialogActivity;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.util.AppUtil;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.landenex.mobile.sdarm.vo.LoadSblXmlTaskInfo;

public class LoadSblXmlTask extends AsyncTask<LoadSblXmlTaskInfo, Integer, Boolean> {

  private static final String CLASSNAME = LoadSblXmlTask.class.getSimpleName();

  private LoadingDialogActivity activity;
  /**
   * Set from the SblXmlUtil result in doInBackground and read through isSblXmlLoaded once the task
   * has run, since the task's own result is always true.
   */
  private boolean sblXmlLoaded = false;
  private boolean bibleXmlLoaded = false;

  public LoadSblXmlTask(LoadingDialogActivity activity) {
    Logger.v(CLASSNAME, "activity: " + activity);
    this.activity = activity;
  }

  public boolean isSblXmlLoaded() {
    return sblXmlLoaded;
  }

  public boolean isBibleXmlLoaded() {
    return bibleXmlLoaded;
  }

  public void detachActivity() {
    activity = null;
  }

  public void attachActivity(LoadingDialogActivity activity) {
    this.activity = activity;
  }

  public boolean isFinished() {
    return AsyncTask.Status.FINISHED.equals(getStatus());
  }

  @Override
  protected void onPreExecute() {
    String tag = CLASSNAME + ".onPreExecute()";
    Logger.v(tag, "enter");

    Logger.d(tag, "exit");
  }

  @Override
  protected Boolean doInBackground(LoadSblXmlTaskInfo... info) {
    String tag = CLASSNAME + ".doInBackground()";
    Logger.d(tag, "LoadSblXmlTaskInfo count: " + info.length);

    // No argument means the current SBL. Otherwise only info[0] is used and any further elements
    // are ignored.
    if (info.length == 0) {
      Logger.d(tag, "Initializing current SBL");
      sblXmlLoaded = SblXmlUtil.loadCurrentSbl();
      
      // get the file size synchronously.
      String remoteFileSizeURL = 
        AppUtil.getDownloadFileSizeURL(NotificationFileType.SBL, SblXmlUtil.getSblFileName());
      // The returned size is not stored anywhere.
      AppUtil.getFileSize(remoteFileSizeURL); 
    } else {
      Logger.d(tag, "Initializing SBL: " + info[0]);
      // get the file size synchronously.
      String remoteFileSizeURL = 
        AppUtil.getDownloadFileSizeURL(NotificationFileType.SBL, info[0].getSblFileName());
      AppUtil.getFileSize(remoteFileSizeURL);      
      // In this branch the size lookup runs before the SBL load, the reverse of the no-argument
      // branch.
      sblXmlLoaded = SblXmlUtil.initialize(info[0].getSblFileName(), info[0].reDownload());
    }
    Logger.v(tag, "sbl loaded: " + sblXmlLoaded);

    Logger.d(tag, "initialize bible xml");
    // Bible XML is initialized whether or not the SBL load succeeded, and its state is read back
    // through isInitialized.
    BibleXmlUtil.initialize();
    bibleXmlLoaded = BibleXmlUtil.isInitialized();

    // Always true. The real outcome is held in the sblXmlLoaded and bibleXmlLoaded flags.
    return true;
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
  }

  @Override
  protected void onPostExecute(Boolean result) {
    String tag = CLASSNAME + ".onPostExecute()";
    Logger.v(tag, "begin onPostExecute(), loaded: " + result);
    Logger.v(tag, "sbl xml loaded: " + sblXmlLoaded);
    Logger.v(tag, "bible xml loaded: " + bibleXmlLoaded);
    Logger.v(tag, "activity: " + activity);

    // may get called even when activity has been cancelled externally
    // check for this and if true, ignore post execute
    Logger.v(tag, "is finishing: " + ((Activity) activity).isFinishing());
    // The cast requires the attached object to be an Activity at runtime.
    if (!((Activity) activity).isFinishing()) {
      activity.onLoadingTaskComplete();
    }
  }
}
