/*
 * Lists every BibleVersionType in a ListView and lets the user download, delete or load a Bible
 * XML file. A download runs in DownloadBibleXmlTask behind a horizontal progress dialog and
 * reports back through onProgressTaskComplete. On success that callback saves the version key as
 * the preference and starts LoadBibleXmlTask behind a loading dialog, whose onLoadingTaskComplete
 * refreshes the list by rebuilding the activity. The single dialog field is shared by both phases.
 * Across configuration changes, onRetainNonConfigurationInstance detaches unfinished tasks into a
 * map, and resumeTasks, called from onCreate, reattaches them and rebuilds the matching dialog.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.task.DownloadBibleXmlTask;
import com.landenex.mobile.sdarm.task.LoadBibleXmlTask;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.NetworkUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.widget.ManageBiblesAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Implements both callback interfaces so the download task can push progress and completion here
 * and the load task can report when it is done.
 */
public class ManageBiblesActivity extends Activity implements ProgressBarDialogActivity, LoadingDialogActivity {
   private static final String CLASSNAME = ManageBiblesActivity.class.getSimpleName();
   /**
    * Map keys for retained tasks; using each task's class name gives the two task types separate
    * entries.
    */
   private static final String DOWNLOAD_BIBLE_XML_TASK_KEY = DownloadBibleXmlTask.class.getName();
   private static final String LOAD_BIBLE_XML_TASK_KEY = LoadBibleXmlTask.class.getName();

   private ManageBiblesAdapter adapter;
   private ListView bibleListObj;
   /**
    * Holds the progress dialog during a download and the loading dialog during a load; each new
    * phase assigns a new dialog to this field.
    */
   private ProgressDialog dialog = null;
   /**
    * Stays set after the task finishes, so onProgressTaskComplete can still read its cancel state
    * and version key.
    */
   private DownloadBibleXmlTask downloadBibleXmlTask = null;
   private LoadBibleXmlTask loadBibleXmlTask = null;

   /**
    * Called when the activity is first created.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      final String tag = CLASSNAME + ".onCreate()";
      super.onCreate(savedInstanceState);
      
       // The layout and list view must exist before initBibleList sets the adapter, and
       // resumeTasks runs after it so a reattached task's callbacks find an adapter.
       setContentView(R.layout.manage_files);
       bibleListObj = (ListView) findViewById(R.id.file_list);
       initBibleList();
       resumeTasks();
       this.setTitle(ResourcesUtil.getString(R.string.manage_bibles_title));
       Logger.d(tag, "create completed");
   }

   @Override
   public Map<String, Object> onRetainNonConfigurationInstance() {
      // Every existing task is detached from this instance, but only tasks neither cancelled nor
      // finished go into the map; the map may be empty but is never null.
      final String tag = CLASSNAME + ".onRetainNonConfigurationInstance()"; 
      Map<String ,Object> taskMap =
            new HashMap<String ,Object>();
      if (downloadBibleXmlTask != null) {
         downloadBibleXmlTask.detachActivity();
         Logger.d(tag, "downloadBibleXmlTask: " + ToStringBuilder.reflectionToString(downloadBibleXmlTask));
         Logger.d(tag, "downloadBibleXmlTask cancelled: " + downloadBibleXmlTask.isCancelled());
         Logger.d(tag, "downloadBibleXmlTask status: " + downloadBibleXmlTask.getStatus());
         Logger.d(tag, "downloadBibleXmlTask is finished: " + AsyncTask.Status.FINISHED.equals(downloadBibleXmlTask.getStatus()));
         if (!downloadBibleXmlTask.isCancelled() && !downloadBibleXmlTask.isFinished()) {
            Logger.d(tag, "retaining DownloadBibleXmlTask");
            taskMap.put(DOWNLOAD_BIBLE_XML_TASK_KEY, downloadBibleXmlTask);
         }
      }

      if (loadBibleXmlTask != null) {
         loadBibleXmlTask.detachActivity();
         Logger.d(tag, "loadBibleXmlTask: " + ToStringBuilder.reflectionToString(loadBibleXmlTask));
         Logger.d(tag, "loadBibleXmlTask cancelled: " + loadBibleXmlTask.isCancelled());
         Logger.d(tag, "loadBibleXmlTask status: " + loadBibleXmlTask.getStatus());
         Logger.d(tag, "loadBibleXmlTask is finished: " + AsyncTask.Status.FINISHED.equals(loadBibleXmlTask.getStatus()));
         if (!loadBibleXmlTask.isCancelled() && !loadBibleXmlTask.isFinished()) {
            Logger.d(tag, "retaining LoadBibleXmlTask");
            taskMap.put(LOAD_BIBLE_XML_TASK_KEY, loadBibleXmlTask);
         }
      }

      Logger.d(tag, "retaining task map: " + taskMap);
      return taskMap;
   }

   @SuppressWarnings("unchecked")
   protected void onListItemClick(ListView listView, View view, int position, long id) {
      final String tag = CLASSNAME + ".onListItemClick()"; 
      Logger.v(tag, "begin onListItemClick");
      Logger.v(tag, "position: " + position);
      Logger.v(tag, "id: " + id);
      // The clicked row's item is cast to a map whose "intent" entry carries the version key;
      // IS_DOWNLOADED defaults to true when absent and is only logged.
      Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
      Logger.v(tag, "map: " + map);
      Intent intent = (Intent)map.get("intent");
      Logger.v(tag, "intent: " + intent);
      boolean isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", true);
      Logger.v(tag, "isDownloaded: " + isDownloaded);
      String downloadBibleVersionKey = intent.getStringExtra(PreferenceType.BibleVersion.toString());
      Logger.d(tag, "download bible version key: " + downloadBibleVersionKey);
      
      Logger.d(tag, "create new task");
      // The field must be assigned before createProgressBarDialog, which reads the task's file
      // size and wires the cancel actions to it.
      downloadBibleXmlTask = new DownloadBibleXmlTask(this);
      createProgressBarDialog();
      Logger.d(tag, "execute task");
      // Execute the task. This will do the file processing and then execute the onProgressTaskComplete().
      downloadBibleXmlTask.execute(downloadBibleVersionKey);
      Logger.v(tag, "end onListItemClick");
   }

   public void initBibleList(){
      final String tag = CLASSNAME + ".initBibleList()"; 
      Logger.d(tag, "init bible list");
      Logger.i(tag, "create new adapter for bible list");

      // Copies the enum values into an ArrayList, so the adapter gets a list it can change.
      List<BibleVersionType> options = new ArrayList<BibleVersionType>(Arrays.asList(BibleVersionType.values()));
      Logger.i(tag, "options: " + options);
      adapter = new ManageBiblesAdapter(this, R.layout.manage_bibles_item, options);
      
      Logger.v(tag, "set adapter for bible list");
      bibleListObj.setAdapter(adapter);
   }

   public void updateBibleList(){
      final String tag = CLASSNAME + ".updateBibleList()"; 
      Logger.d(tag, "update bible list");
      // Reads the adapter back from the list view and refreshes only if one is set.
      adapter = (ManageBiblesAdapter)bibleListObj.getAdapter();
      if(adapter != null){
         // On this branch the activity rebuilds itself by finishing and restarting with its own
         // intent marked NO_HISTORY; otherwise recreate() rebuilds it, so in both cases onCreate
         // re-creates the list from current files.
         if (GlobalUtil.isGingerbread()) {
            // Restart the activity instead of recreating it.
            Logger.v(tag, "restart activity");
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            finish();
            startActivity(intent);
         } else {
            recreate();
         }
      }
      Logger.v(tag, "updated bible list");
   }

   @Override
   public void onProgressTaskComplete() {
      final String tag = CLASSNAME + ".onProgressTaskComplete()";
      Logger.v(tag, "close progress dialog");
      // Reads the cancel state before the dialog is dismissed.
      boolean taskCancelled = downloadBibleXmlTask.isCancelled();
      Logger.v(tag, "task cancelled: " + taskCancelled);
      dialog.dismiss();

      Logger.d(tag, "current bible version: " + PreferencesUtil.getString(PreferenceType.BibleVersion.toString(), ""));
      String bibleVersionKey = downloadBibleXmlTask.getBibleVersionKey(); 
      Logger.d(tag, "bible version key from task: " + bibleVersionKey);
      // Success needs both an uncancelled task and a non-blank key. The key becomes the
      // BibleVersion preference, the adapter's preferred type is re-read from preferences, and the
      // new Bible is loaded.
      if (!taskCancelled && StringUtils.isNotBlank(bibleVersionKey)) {
         Logger.d(tag, "set bible version key pref: " + bibleVersionKey);
         PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), bibleVersionKey);
         Logger.v(tag, "current bv pref type: " + adapter.getBvPrefType());
         adapter.setBvPrefType(PreferencesUtil.getBibleVersionType());
         Logger.v(tag, "updated bv pref type: " + adapter.getBvPrefType());

         loadBibleXmlTask = new LoadBibleXmlTask(this);
         // Replaces the dismissed progress dialog in the shared field with a loading dialog for
         // the new load task.
         dialog = DialogUtil.createLoadingDialog(this,
                                                 loadBibleXmlTask.isFinished(),
                                                 ResourcesUtil.getString(R.string.loading_bible));
         // Execute the task. This will do the file processing and then execute the onLoadingTaskComplete().
         loadBibleXmlTask.execute();
      }
      else {
         Logger.i(tag, "task cancelled: " + taskCancelled);
         // On cancel or a blank key, if the current Bible's file prefix equals the task's key, the
         // preference is blanked and BibleXmlUtil reset, so no current Bible remains; the list is
         // refreshed either way.
         BibleVersionType currentBVType = BibleXmlUtil.getBibleVersionType();
         Logger.i(tag, "current bible version key: " + currentBVType);
         if (currentBVType != null && currentBVType.fileNamePrefix().equals(bibleVersionKey)){
            Logger.i(tag, "clear bv pref and current bible");
            PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), "");
            BibleXmlUtil.reset();
         }
         updateBibleList();
      }
   }

   /* (non-Javadoc)
    * @see com.landenex.mobile.sdarm.activity.ProgressBarDialogActivity#updateProgressBarMax(int)
    */
   @Override
   public void updateProgressBarMax(int max) {
      final String tag = CLASSNAME + ".updateProgressBarMax()"; 
      // Max is applied only while the dialog is showing.
      if (dialog != null && dialog.isShowing()) {
         Logger.v(tag, "set progress max: " + max);
         dialog.setMax(max);
      }
   }

   /* (non-Javadoc)
    * @see com.landenex.mobile.sdarm.activity.ProgressBarDialogActivity#updateProgressBar(java.lang.Integer)
    */
   @Override
   public void updateProgressBar(Integer progress) {
      // Progress is in the same units as the max set from the file size.
      dialog.setProgress(progress);
   }

   @Override
   public void onLoadingTaskComplete() {
      final String tag = CLASSNAME + ".onLoadingComplete()"; 
      Logger.v(tag, "onLoadingComplete -- close loading dialog");
      // Ends the load phase by closing the loading dialog and rebuilding the list so it shows the
      // newly loaded version.
      dialog.dismiss();
      updateBibleList();
   }

   public void loadBibleXml() {
      final String tag = CLASSNAME + ".loadBibleXml()"; 
      Logger.v(tag, "load bible xml");

      // Runs the same load phase as a successful download but leaves the version preference
      // unchanged.
      loadBibleXmlTask = new LoadBibleXmlTask(this);
      dialog = DialogUtil.createLoadingDialog(this,
                                              loadBibleXmlTask.isFinished(),
                                              ResourcesUtil.getString(R.string.loading_bible));
      // Execute the task. This will do the file processing and then execute the onLoadingTaskComplete().
      loadBibleXmlTask.execute();
   }

   public void downloadBibleXml(BibleVersionType bvType) {
      final String tag = CLASSNAME + ".downloadBibleXml()";
      Logger.v(tag, "download bible xml: " + bvType);

      NetworkUtil.hasNetworkConnection(this);
      // Without a connection only a message dialog is shown; no task is created, so the task field
      // keeps its previous value.
      if (!NetworkUtil.isConnected(this)) {
         String msg = ResourcesUtil.getString(R.string.msg_internet_connection_not_available);
         DialogUtil.createMsgDialog(this, msg);
         Logger.w(tag, msg);
      }
      else {
         downloadBibleXmlTask = new DownloadBibleXmlTask(this);
         createProgressBarDialog();
         Logger.d(tag, "execute task");
         // Execute the task. This will do the processing and then execute the onProgressTaskComplete().
         downloadBibleXmlTask.execute(bvType.fileNamePrefix());
      }
   }

   public void deleteBibleXml(BibleVersionType bvType) {
      final String tag = CLASSNAME + ".deleteBibleXml()";
      Logger.v(tag, "delete bible xml: " + bvType);
      // Path is BIBLES_DIR plus the version's file prefix plus ".xml". The list is refreshed only
      // when the file existed and delete returned true; otherwise nothing visible happens.
      String filePath = Globals.BIBLES_DIR + bvType.fileNamePrefix() + ".xml";
      Logger.v(tag, "bible xml file path: " + filePath);
      File f = new File(filePath);
      boolean exists = f.exists();
      Logger.v(tag, "bible xml exists: " + exists);
      if (exists){
          if (f.delete()){
              Logger.i(tag, filePath + " deleted");
              updateBibleList();
          }
      }
   }
   
   @Override
   protected void onRestart() {
      final String tag = CLASSNAME + ".onRestart()";
      super.onRestart();
      Logger.v(tag, "on restart");
   }

   @Override
   protected void onResume() {
      final String tag = CLASSNAME + ".onResume()";
      super.onResume();
      Logger.v(tag, "on resume");
   }

   @Override
   protected void onStop() {
      final String tag = CLASSNAME + ".onStop()"; 
      super.onStop();
      Logger.v(tag, "on stop");
   }

   @Override
   protected void onDestroy() {
      final String tag = CLASSNAME + ".onDestroy()"; 
      super.onDestroy();
      Logger.d(tag, "dialog: " + dialog);
      // Closes a still-showing dialog as the activity goes away, so its window does not outlive
      // the activity.
      if (dialog != null && dialog.isShowing()) {
         Logger.d(tag, "closing dialog");
         dialog.dismiss();
      }
      Logger.v(tag, "on destroy");
   }

   @SuppressWarnings("unchecked")
   private void resumeTasks() {
      final String tag = CLASSNAME + ".resumeTasks()";
      try {
         // Returns the map from onRetainNonConfigurationInstance, or null on a fresh start; a key
         // missing from the map leaves that task field null.
         Map<String ,Object> taskMap = (Map<String ,Object>) getLastNonConfigurationInstance();
         Logger.d(tag, "resuming task map: " + taskMap);
         if (taskMap != null) {
            downloadBibleXmlTask = (DownloadBibleXmlTask) taskMap.get(DOWNLOAD_BIBLE_XML_TASK_KEY);
            loadBibleXmlTask = (LoadBibleXmlTask) taskMap.get(LOAD_BIBLE_XML_TASK_KEY);
         }
         if (downloadBibleXmlTask != null) {
            // The dialog is built before reattaching, so progress callbacks arriving after
            // attachActivity have a dialog; its max is restored from the task's known file size.
            this.createProgressBarDialog();
            Logger.d(tag, "resume downloadBibleXmlTask: " + ToStringBuilder.reflectionToString(downloadBibleXmlTask));
            downloadBibleXmlTask.attachActivity(this);
            Logger.d(tag, "updated downloadBibleXmlTask: " + ToStringBuilder.reflectionToString(downloadBibleXmlTask));
         }
         if (loadBibleXmlTask != null) {
            // If both tasks were retained, this loading dialog replaces the progress dialog in the
            // shared field.
            dialog = DialogUtil.createLoadingDialog(this,
                                                    loadBibleXmlTask.isFinished(),
                                                    ResourcesUtil.getString(R.string.loading_bible));
            Logger.d(tag, "resume loadBibleXmlTask: " + ToStringBuilder.reflectionToString(loadBibleXmlTask));
            loadBibleXmlTask.attachActivity(this);
            Logger.d(tag, "updated loadBibleXmlTask: " + ToStringBuilder.reflectionToString(loadBibleXmlTask));
         }
      }
      catch (Exception e) {
         Logger.e(tag, "Exception: " + e);
      }
   }

   private void createProgressBarDialog() {
      final String tag = CLASSNAME + ".initDialog()";
      Logger.v(tag, "enter");
      Logger.v(tag, "dialog: " + dialog);
      Logger.v(tag, "activity: " + this);
      Logger.v(tag, "is finishing: " + this.isFinishing());
      // When the activity is finishing no dialog is created and the field keeps its previous
      // value.
      if (!isFinishing()) {
         dialog = new ProgressDialog(this);
         dialog.setMessage("Downloading file (kb).");
         dialog.setIndeterminate(false);
         if (downloadBibleXmlTask.getFileSize() > 0) {
            // Max is the file size divided by 1000 to match the "(kb)" message, e.g. 2,500,000
            // gives 2500; it is left at the default when the size is not yet known.
            dialog.setMax(downloadBibleXmlTask.getFileSize() / 1000);
         }
         dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
         dialog.setCancelable(true);    // Setting to true not only allows the DialogInterface.OnCancelListener to execute but also allows BACK button press to dismiss the dialog.

         // Executed on a BACK button press.
         dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
               Logger.d("DialogInterface.OnCancelListener.onCancel()", "onCancel");
               downloadBibleXmlTask.cancel(true);
            }
         });

         // The Cancel button both cancels the task and calls its cleanUp, unlike the back-press
         // path.
         dialog.setButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               Logger.d("DialogInterface.OnClickListener.onClick()", "onCancel");
               downloadBibleXmlTask.cancel(true);
               downloadBibleXmlTask.cleanUp();
            }
         });
         Logger.d(tag, "isCancelled: " + downloadBibleXmlTask.isCancelled());
         dialog.show();
      }
      Logger.v(tag, "exit");
   }
}
