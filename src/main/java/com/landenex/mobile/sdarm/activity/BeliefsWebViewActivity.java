/*
 * Shows a beliefs document in a WebView one section at a time, using previous/next buttons, a
 * table-of-contents dialog and a language dialog. The text comes from BeliefsXmlUtil. When a
 * language's file must be fetched, three tasks run in a chain: a RemoteFileCheckTask, then a
 * DownloadBeliefsXmlTask with a progress dialog, then a LoadBeliefsXmlTask with a loading dialog,
 * each reporting back through its matching on...Complete callback. The shared state is chapterNum
 * (-1 intro, 0 preface, 26 conclusion, otherwise a numbered chapter) and langType, and both are
 * also persisted as preferences. On a configuration change, running tasks are detached and handed
 * to the new instance through the retained map, which resumeTasks reattaches.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.task.DownloadBeliefsXmlTask;
import com.landenex.mobile.sdarm.task.LoadBeliefsXmlTask;
import com.landenex.mobile.sdarm.task.NotificationTask;
import com.landenex.mobile.sdarm.task.RemoteFileCheckTask;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.LinkInterceptActionType;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BeliefsXmlUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.NetworkUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.vo.BeliefsIntro;
import com.landenex.mobile.sdarm.vo.FileModifiedNotificationParams;
import com.landenex.mobile.sdarm.vo.NotificationParams;
import com.landenex.mobile.sdarm.vo.RemoteFileCheckParams;
import com.landenex.mobile.sdarm.widget.ListViewTitleSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * The implemented interfaces are the callbacks the background tasks and link handling use to
 * report back into this activity, so each task must be attached to the current instance before it
 * completes.
 */
public class BeliefsWebViewActivity extends ActionBarActivity
implements
LinkInterceptActivity,
ProgressBarDialogActivity,
RemoteFileCheckActivity,
LoadingDialogActivity,
NotificationTaskActivity {

  /**
   * Used as the prefix of every log tag in this class, so log lines read as "ClassName.method()".
   */
  private static final String CLASSNAME =
      BeliefsWebViewActivity.class.getSimpleName();

  /**
   * Keys into the in-memory map returned by onRetainCustomNonConfigurationInstance; they are never
   * written to a Bundle, so they only survive a configuration change, not process death.
   */
  private static final String SELECTED_CHAPTER_KEY = "SelectedChapterKey";
  private static final String LANG_TYPE_KEY = "LangageTypeKey";

  /**
   * Preference whose value is the two-letter abbreviation of the chosen language, as produced by
   * LanguageType.abbr2 and read back with LanguageType.fromAbbr2.
   */
  private static final PreferenceType beliefsLangPrefType =
      PreferenceType.BeliefsLanguage;

  /**
   * Retained-map keys are the tasks' simple class names, so each task type can occupy only one
   * slot in the map.
   */
  private static final String LOAD_XML_TASK_KEY =
      LoadBeliefsXmlTask.class.getSimpleName();
  private static final String DOWNLOAD_XML_TASK_KEY =
      DownloadBeliefsXmlTask.class.getSimpleName();
  private static final String REMOTE_FILE_CHECK_TASK_KEY =
      RemoteFileCheckTask.class.getSimpleName();
  /**
   * Name of the last element shown by displayElementText ("preface" or "conclusion"); it is set
   * before the text is fetched.
   */
  private String elementName;
  private InputMethodManager keyboard;
  private WebView displayTextObj;
  /**
   * Section index: -1 intro, 0 preface, 1 to 25 chapters, 26 conclusion. It is overwritten in
   * onCreate from the chapter preference and again by resumeTasks when a retained map exists.
   */
  private int chapterNum = -1;
  private LanguageType langType;
  /**
   * One dialog field is shared by the loading dialog and the download progress dialog; whichever
   * was created last is the one that gets dismissed, updated and closed in onDestroy.
   */
  private ProgressDialog dialog = null;
  private ScrollView scrollViewObj;
  private ClipboardManager clipboard;
  private TextView btnPrevious;
  private TextView btnNext;
  private TextView btnLang;
  private TextView btnChapterTitles;
  /**
   * Task references stay null until a task is started or restored from the retained map; the
   * completion callbacks read them back, for example remoteFileCheckTask.getPersistentValue.
   */
  private LoadBeliefsXmlTask loadXmlTask = null;
  private DownloadBeliefsXmlTask downloadXmlTask = null;
  private RemoteFileCheckTask remoteFileCheckTask = null;
  /**
   * Value saved to and restored from the instance-state Bundle; it is recomputed from the scroll
   * position on each save.
   */
  private int lineStartOffset = 0;
  /**
   * File keys that already had an update check in this instance. A fresh list is created per
   * instance and is not put in the retained map, so a new instance can check the same key again.
   */
  private List<String> notificationCheckedKeys = new ArrayList<String>();

  /**
   * Puts the beliefs action-bar menu into the menu and then lets the superclass add its own items.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    String tag =
        CLASSNAME
        + ".onCreateOptionsMenu()";

    Logger.v(tag,
        "Inflate the menu items for use in the action bar");
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.action_bar_beliefs_menu, menu);

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Returns true only for the four ids listed below; any other id returns false without reaching
   * the superclass handler.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean actionPerformed = false;
    String tag =
        CLASSNAME
        + ".onOptionsItemSelected()";
    int id = item.getItemId();
    Logger.v(tag,
        "menu item id: " + id);
    Logger.v(tag,
        "item name: " + item.getTitle());
    Logger.v(tag,
        "action search: " + R.id.action_search);
    Logger.v(tag,
        "action copy: " + R.id.action_copy);

    switch (id) {
      case R.id.action_copy: {
        Logger.v(tag,
            "copy hymn text");
        actionPerformed = true;
        break;
      }
      case R.id.action_search: {
        Logger.v(tag,
            "search hymns");
        actionPerformed = true;
        GlobalUtil.showToastShort(this, "search hymns");
        break;
      }
      // Downloads the file for the current langType field, the same path the update prompt uses.
      case R.id.action_download: {
        Logger.v(tag,
            "download beliefs");
        downloadBeliefsXml();
        actionPerformed = true;
        break;
      }
      case android.R.id.home: {
        // Home icon in action bar clicked; go home
        Intent intent = new Intent(this, TilesActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing TilesActivity in the back stack,
        // removing the activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        actionPerformed = true;
        break;
      }
    }

    return actionPerformed;
  }

  /**
   * Builds the map the next instance reads in resumeTasks. The chapter and language are always
   * included, while a task is included only if it is still running.
   */
  @Override
  public Map<String, Object> onRetainCustomNonConfigurationInstance() {

    // called when window is destroyed because of configuration change
    String tag =
        CLASSNAME
        + ".onRetainCustomNonConfigurationInstance()";

    Map<String, Object> retainObjMap =
        new HashMap<String, Object>();

    // chapterNum is autoboxed to Integer here; resumeTasks unboxes it, which works because this
    // key is always put.
    retainObjMap.put(SELECTED_CHAPTER_KEY, chapterNum);
    retainObjMap.put(LANG_TYPE_KEY, langType);

    // The task is detached even when it will not be retained, so a finished or cancelled task no
    // longer points at the activity being destroyed.
    if (null != loadXmlTask) {
      loadXmlTask.detachActivity();
      // Finished or cancelled tasks are left out, so the new instance does not open a dialog for
      // work that is already done.
      if (!loadXmlTask.isCancelled()
          && !loadXmlTask.isFinished()) {
        Logger.d(tag,
            "retaining loadXmlTask");
        retainObjMap.put(LOAD_XML_TASK_KEY, loadXmlTask);
      }
    }
    if (null != downloadXmlTask) {
      downloadXmlTask.detachActivity();
      if (!downloadXmlTask.isCancelled()
          && !downloadXmlTask.isFinished()) {
        Logger.d(tag,
            "retaining downloadXmlTask");
        retainObjMap.put(DOWNLOAD_XML_TASK_KEY, downloadXmlTask);
      }
    }
    if (null != remoteFileCheckTask) {
      remoteFileCheckTask.detachActivity();
      if (!remoteFileCheckTask.isCancelled()
          && !remoteFileCheckTask.isFinished()) {
        Logger.d(tag,
            "retaining remoteFileCheckTask");
        retainObjMap.put(REMOTE_FILE_CHECK_TASK_KEY, remoteFileCheckTask);
      }
    }

    Logger.d(tag,
        "retaining obj map: " + retainObjMap);

    return retainObjMap;
  }

  /**
   * Called by the download task when it ends. On success it saves the language, clears the loaded
   * document and starts a load task. On cancellation or a missing language it resets to the
   * unloaded state and tells the user the file is unavailable. It reads downloadXmlTask and
   * dialog, so both must have been set by downloadBeliefsXml or resumeTasks.
   */
  @Override
  public void onProgressTaskComplete() {

    String tag =
        CLASSNAME
        + ".onProgressTaskComplete()";

    Logger.v(tag,
        "close progress dialog");
    // Read before the dialog is dismissed; cancellation decides which branch runs below.
    boolean taskCancelled =
        downloadXmlTask.isCancelled();
    Logger.v(tag,
        "task cancelled: " + taskCancelled);
    dialog.dismiss();

    // update beliefs lang pref
    Logger.d(tag,
        "current hymnal: " + PreferencesUtil.getString(beliefsLangPrefType.toString(), ""));
    // Language the download task worked on; null sends control to the failure branch even if the
    // task was not cancelled.
    final LanguageType type =
        downloadXmlTask.getLangType();
    Logger.d(tag,
        "beliefs lang from task: " + type);

    if (!taskCancelled
        && null != type) {

      Logger.d(tag,
          "set beliefs lang pref: " + type);

      // Saves the preference before loading, so a later onCreate picks up this language.
      updateLangPref(type);

      // reset current beliefs
      BeliefsXmlUtil.reset();

      // load beliefs
      loadXmlTask =
          new LoadBeliefsXmlTask(this);
      // The loading dialog is assigned to the shared field before execute, so
      // onLoadingTaskComplete dismisses this dialog and not the progress dialog.
      dialog =
          DialogUtil.createLoadingDialog(BeliefsWebViewActivity.this,
          loadXmlTask.isFinished(),
          ResourcesUtil.getString(R.string.please_wait));
      loadXmlTask.execute(type);
    }
    else {
      // file not available
      Logger.i(tag,
          "task cancelled: " + taskCancelled);

      // clear beliefs lang pref
      reset();

      DialogUtil.createMsgDialog(BeliefsWebViewActivity.this,
          ResourcesUtil.getString(R.string.msg_file_download_unavailable));
    }
  }

  /**
   * Called when LoadBeliefsXmlTask finishes. Dismissing first and then calling inflateView redraws
   * the current section from the new document and runs the update check for the newly loaded file.
   */
  @Override
  public void onLoadingTaskComplete() {

    String tag =
        CLASSNAME
        + ".onLoadingComplete()";

    Logger.d(tag,
        "close loading dialog");
    dialog.dismiss();

    Logger.d(tag,
        "inflate view");

    inflateView();
  }

  /**
   * Called by the remote file check. If the file exists, the language passed to the task in
   * checkIfFileExistsRemotely is copied into langType before downloadBeliefsXml runs, because the
   * download reads that field.
   */
  @Override
  public void onRemoteFileCheckTaskComplete(boolean fileExists) {

    String tag =
        CLASSNAME
        + ".onRemoteFileCheckTaskComplete()";

    if (fileExists) {
      // execute download task
      langType =
          (LanguageType) remoteFileCheckTask.getPersistentValue();
      Logger.d(tag,
          "set beliefs language type: " + langType);

      downloadBeliefsXml();
    } else {
      Logger.w(tag,
          "file does not exist remotely");
      DialogUtil.createMsgDialog(BeliefsWebViewActivity.this,
          ResourcesUtil.getString(R.string.msg_file_download_unavailable));
    }
  }

  /**
   * Handles the result of the update check started in checkNotifications. The result is treated as
   * seconds since the epoch and compared with the local file's time in milliseconds; an update
   * dialog appears only when the remote copy is newer.
   */
  @Override
  public void onNotificationTaskComplete(final String notificationResult) {

    String tag =
        CLASSNAME
        + ".onNotificationTaskComplete()";

    Logger.v(tag,
        "notification result: " + notificationResult);

    // Seconds to milliseconds, for example "1500" becomes 1500000. NumberUtils.toLong gives 0 for
    // null or non-numeric input, and 0 can never exceed a positive local time.
    long remoteLastUpdate =
        NumberUtils.toLong(notificationResult) * 1000;
    Logger.v(tag,
        "remote last update: " + remoteLastUpdate);

    long localLastUpdate =
        BeliefsXmlUtil.getLastModifiedMillis();
    Logger.v(tag,
        "local last update:  " + localLastUpdate);

    // A local time of 0 or less means no local file time is known, and no prompt is offered in
    // that case.
    if (localLastUpdate > 0l
        && remoteLastUpdate > localLastUpdate) {
      Logger.i(tag,
          "update available");

      String updateMsg =
          ResourcesUtil.getString(R.string.msg_update_available);
      final android.app.AlertDialog msgDialog =
          new android.app.AlertDialog.Builder(this).create();
      msgDialog.setMessage(updateMsg + "");
      // Choosing download fetches the file again for the current langType through the same
      // progress and load chain.
      msgDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
          ResourcesUtil.getString(R.string.download),
          new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {

          String tag =
              CLASSNAME
              + ".dialog.onClick()";

          msgDialog.dismiss();
          Logger.v(tag,
              "download beliefs");

          downloadBeliefsXml();
        }
      });
      msgDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE,
          ResourcesUtil.getString(R.string.cancel),
          new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          Logger.v(CLASSNAME
              + ".dialog.onClick()",
              "cancel");
          msgDialog.dismiss();
        }
      });
      msgDialog.show();
    }
  }

  /**
   * Sets the listeners for the four buttons and the WebView, draws the current section and starts
   * the update check. It runs from onCreate and again after each load, and each run replaces the
   * listeners set by the previous run.
   */
  public void inflateView() {

    final String tag =
        CLASSNAME
        + ".inflateView()";

    Logger.d(tag,
        "selected chapter: " + chapterNum);

    displayText();

    // listen for language button
    btnLang.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {

        final String tag =
            CLASSNAME
            + ".btnLang.onClick()";

        Logger.d(tag,
            "display chapter titles");

        AlertDialog.Builder builder =
            new AlertDialog.Builder(BeliefsWebViewActivity.this);

        // createLangOptions is declared to return ListAdapter but builds a
        // ListViewTitleSimpleAdapter; the cast is needed for getSelectedPos below.
        final ListViewTitleSimpleAdapter adapter =
            (ListViewTitleSimpleAdapter) createLangOptions();

        builder.setAdapter(adapter,
            new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int index) {

            String tag =
                CLASSNAME
                + ".dialog.onClick()";

            dialog.dismiss();

            Logger.v(tag,
                "index: " + index);
            ListView lv =
                ((AlertDialog) dialog).getListView();
            // Each row map holds "title" and "value", as built in createLangOptions; "value" holds
            // option.toString(), which is passed to LanguageType.valueOf.
            @SuppressWarnings("unchecked")
            final Map<String, Object> map =
            (Map<String, Object>) lv.getAdapter().getItem(index);
            final String value =
                (String) map.get("value");
            Logger.v(tag,
                "selected lang: " + value);

            final LanguageType selectedType =
                LanguageType.valueOf(value);
            Logger.v(tag,
                "selected type: " + selectedType);

            // Nothing happens when the user picks the language already saved in the preference and
            // the document is already loaded; otherwise changeLang decides between a local load
            // and a download.
            if (selectedType != LanguageType.fromAbbr2(PreferencesUtil.getString(beliefsLangPrefType.toString()))
                || !BeliefsXmlUtil.isInitialized()) {
              changeLang(selectedType);
            }
          }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        ListView listview = dialog.getListView();
        int selectedPos =
            adapter.getSelectedPos();
        // Scrolls so the current language's row has one row above it, for example position 3
        // scrolls to 2; positions 0 and -1 (no match) are passed unchanged.
        listview.setSelection((selectedPos > 0) ? selectedPos - 1
            : selectedPos);
      }
    });

    // listen for previous button
    btnPrevious.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {

        final String tag =
            CLASSNAME
            + ".btnPrevious.onClick()";

        Logger.d(tag,
            "Previous button clicked");

        // The button does nothing until a document is loaded, since displayText would only show
        // the initialize message.
        if (BeliefsXmlUtil.isInitialized()) {
          Logger.v(tag,
              "decrease chapter: " + chapterNum);
          // At the intro (-1) the index stays put; otherwise it goes down by one, so the preface
          // (0) goes back to the intro. The display is redrawn in both cases.
          switch (chapterNum) {
            case -1: {
              // do nothing
              Logger.v(tag,
                  "currently displaying intro");
              break;
            }
            default: {
              chapterNum--;
            }
          }
          displayText();
        }
      }
    });

    // listen for next button
    btnNext.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {

        final String tag =
            CLASSNAME
            + ".btnNext.onClick()";

        Logger.d(tag,
            "Next button clicked");

        // As with the previous button, navigation is ignored until a document is loaded.
        if (BeliefsXmlUtil.isInitialized()) {
          Logger.v(tag,
              "increase chapter: " + chapterNum);
          // The intro goes to the preface and chapter 25 goes to the conclusion (26); at 26 the
          // method returns before redrawing, so 26 is the upper bound.
          switch (chapterNum) {
            case -1: {
              // go to preface
              chapterNum = 0;
              break;
            }
            case 25: {
              // go to conclusion
              chapterNum = 26;
              break;
            }
            case 26: {
              // do nothing
              Logger.v(tag,
                  "currently displaying conclusion");
              return;
            }
            default: {
              chapterNum++;
            }
          }
          displayText();
        }
      }
    });

    // listen for chapter titles button
    btnChapterTitles.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {

        final String tag =
            CLASSNAME
            + ".btnChapterTitles.onClick()";

        Logger.d(tag,
            "chapter titles button clicked");

        // The table of contents comes from the loaded document, so the dialog is only offered once
        // BeliefsXmlUtil is initialized.
        if (BeliefsXmlUtil.isInitialized()) // display table of contents
        {
          AlertDialog.Builder builder =
              new AlertDialog.Builder(BeliefsWebViewActivity.this);
          final ListViewTitleSimpleAdapter adapter =
              createChapterTitleOptions();
          builder.setAdapter(adapter,
              new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {

              String tag =
                  CLASSNAME
                  + ".dialog.onClick()";

              dialog.dismiss();

              Logger.v(tag,
                  "pos: " + pos);
              // The row position is used directly as the section index, so row i of the table of
              // contents shows section i; the intro (-1) has no row.
              chapterNum = pos;
              displayText();
            }
          });

          AlertDialog dialog = builder.create();
          dialog.show();
          ListView listview = dialog.getListView();
          // Scrolls the list to the row of the current section, which createChapterTitleOptions
          // also highlights.
          listview.setSelection(adapter.getSelectedPos());
        }
      }
    });

    // Replaces the WebViewClient set in onCreate. Bible reference links open
    // DisplayBibleChapterActivity with the link as intent data. Returning true for every URL means
    // the WebView itself never navigates away from the generated HTML.
    displayTextObj.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

        final String tag =
            CLASSNAME
            + ".displayTextObj.shouldOverrideUrlLoading()";

        Logger.v(tag,
            "url: " + url);

        if (url.startsWith(LinkInterceptActionType.BIBLE_REF.value())) {
          Logger.v(tag,
              "bible ref link");
          Intent intent = new Intent(BeliefsWebViewActivity.this,
              DisplayBibleChapterActivity.class);
          intent.setData(Uri.parse(url));
          startActivity(intent);
        }
        return true;
      }
    });

    // notifications feature implementation
    checkNotifications();

    Logger.d(tag,
        CLASSNAME
        + " created");
  }

  /**
   * Chooses what to render from chapterNum: the initialize message when no document is loaded,
   * otherwise intro, preface, conclusion or a numbered chapter. The chapter preference is saved
   * only when a document was shown, so an unloaded state never overwrites it.
   */
  public void displayText() {

    final String tag =
        CLASSNAME
        + ".displayText()";

    Logger.d(tag,
        "chapter num: " + chapterNum);

    if (!BeliefsXmlUtil.isInitialized()) {
      Logger.i(tag,
          "beliefs xml is not initialized");
      displayInitializeMsg();
    } else {

      // determine which chapter to display
      switch (chapterNum) {
        case -1: {
          // introduction
          displayIntroText();
          break;
        }
        case 0: {
          // preface
          displayElementText("preface");
          break;
        }
        case 26: {
          // conclusion
          displayElementText("conclusion");
          break;
        }
        default: {
          // all chapters
          displayChapter();
          break;
        }
      }

      // store pref
      updateBeliefsChapterPref();
    }
  }

  /**
   * Renders a named top-level element such as the preface or conclusion. Passing 0 as the chapter
   * number keeps prepareText from putting a number before the bold title. Any exception is logged
   * and the WebView keeps its previous content.
   */
  public void displayElementText(String elementName) {

    // display text of the named element
    final String tag =
        CLASSNAME
        + ".displayChapter()";

    this.elementName =
        elementName;

    try {
      StringBuilder displayText =
          new StringBuilder();
      final List<String> paragraphs =
          BeliefsXmlUtil.getElementText(this.elementName);
      prepareText(paragraphs,
          displayText,
          0,
          true);
      setDisplayText(displayText.toString());
    } catch (Exception e) {
      Logger.e(tag,
          "Exception: " + e.toString());
    }
  }

  /**
   * Renders the numbered chapter for chapterNum, with the number put before its bold title by
   * prepareText. Failures are logged and leave the current display unchanged.
   */
  public void displayChapter() {

    final String tag =
        CLASSNAME
        + ".displayChapter()";

    try {
      StringBuilder displayText =
          new StringBuilder();
      final List<String> paragraphs =
          BeliefsXmlUtil.getChapterText(this.chapterNum);
      prepareText(paragraphs,
          displayText,
          this.chapterNum,
          true);
      setDisplayText(displayText.toString());
    } catch (Exception e) {
      Logger.e(tag,
          "Exception: " + e.toString());
    }
  }

  /**
   * Reacts to intercepted links. Only BIBLE_REF does anything: a dialog asks the user to pick a
   * Bible, and confirming opens ManageBiblesActivity. Other action types fall through to logging
   * only.
   */
  @Override
  public void interceptLink(LinkInterceptActionType action, String urlData) {

    final String tag =
        CLASSNAME
        + ".interceptLink()";

    Logger.d(tag,
        "perform link intercept action: " + action);
    Logger.d(tag,
        "url data: " + urlData);

    switch (action) {
      case BIBLE_REF: {
        Logger.i(tag,
            "display alert to select bible version");

        String selectMsg =
            ResourcesUtil.getString(R.string.select_bible);
        final android.app.AlertDialog msgDialog =
            new android.app.AlertDialog.Builder(this).create();
        msgDialog.setMessage(selectMsg + "");
        msgDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
            ResourcesUtil.getString(R.string.select),
            new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {

            String tag =
                CLASSNAME
                + ".dialog.onClick()";

            msgDialog.dismiss();
            Logger.v(tag,
                "select beliefs");

            // display manage bibles screen
            Intent intent = new Intent(BeliefsWebViewActivity.this,
                ManageBiblesActivity.class);
            startActivity(intent);
          }
        });
        msgDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE,
            ResourcesUtil.getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            Logger.v(CLASSNAME
                + ".dialog.onClick()",
                "cancel");
            msgDialog.dismiss();
          }
        });
        msgDialog.show();

        break;
      }
      default:
    }

    Logger.d(tag,
        "action: " + action.value());

    Logger.d(tag,
        "refreshing display");
  }

  /**
   * Switches the document language. If BeliefsXmlUtil.downloadFile says the file must be fetched,
   * the remote check, download and load chain starts. Otherwise the preference is saved, the
   * document is loaded in place and redrawn. The current chapterNum is kept in both paths.
   */
  private void changeLang(LanguageType selectedType) {

    final String tag =
        CLASSNAME
        + ".changeLang()";

    String fileName =
        BeliefsXmlUtil.createBeliefsFileName(selectedType);
    Logger.d(tag,
        "load beliefs: " + fileName);

    // In the download path the preference is not changed here; it is saved in
    // onProgressTaskComplete only once the download succeeds.
    if (BeliefsXmlUtil.downloadFile(fileName)) {
      // check if remote file exists
      checkIfFileExistsRemotely(selectedType);
    }
    else {
      updateLangPref(selectedType);
      BeliefsXmlUtil.initialize(selectedType);
      displayText();
    }
  }

  /**
   * Finds the views and initializes them, then loads the saved language and section. Views must be
   * assigned before initNightMode and inflateView use them. resumeTasks runs after the preferences
   * are read, so values from a configuration change override the preference values.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    final String tag =
        CLASSNAME
        + ".onCreate()";

    super.onCreate(savedInstanceState);

    Logger.d(tag,
        "create display hymn activity");

    setContentView(R.layout.beliefs_webview);

    displayTextObj = (WebView) findViewById(R.id.text);
    GlobalUtil.updateTextSize(displayTextObj);

    // allow javascript in webview
    displayTextObj.getSettings().setJavaScriptEnabled(true);
    // Temporary client that logs and blocks every navigation; inflateView, called at the end of
    // onCreate, replaces it with the link-handling client.
    displayTextObj.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

        final String tag =
            "WebViewClient.shouldOverrideUrlLoading()";

        Logger.v(tag,
            "url: " + url);
        return true;
      }

      @Override
      public void onLoadResource(WebView view, String url) {

        final String tag =
            "WebViewClient.onLoadResource()";

        Logger.v(tag,
            "url: " + url);

      }
    });

    keyboard =
        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

    scrollViewObj = (ScrollView) findViewById(R.id.scrollView);

    btnPrevious = (TextView) findViewById(R.id.btnPrevious);
    btnNext = (TextView) findViewById(R.id.btnNext);
    btnLang = (TextView) findViewById(R.id.btnLang);
    btnChapterTitles = (TextView) findViewById(R.id.btnChapterTitles);

    clipboard =
        (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
    Logger.v(tag,
        "clipboard: " + clipboard);

    // init action bar
    GlobalUtil.initActionBar(getSupportActionBar(),
        this,
        true,
        true,
        R.drawable.ic_menu_home);

    setTitle(ResourcesUtil.getString(R.string.beliefs_title));

    String pref =
        PreferencesUtil.getString(beliefsLangPrefType.toString());
    Logger.d(tag,
        "beliefs lang pref: " + pref);

    // init chapter num from pref
    chapterNum =
        getBeliefsChapterPref();

    // fromAbbr2 gives null for a missing or unrecognized preference; the document then stays
    // unloaded and the initialize message is shown.
    langType =
        LanguageType.fromAbbr2(pref);
    Logger.d(tag,
        "lang type: " + langType);

    if (langType != null) {
      BeliefsXmlUtil.initialize(langType);
    }

    btnChapterTitles.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_list_ul,
        (R.string.btn_label_titles)));
    btnPrevious.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_left,
        (R.string.btn_label_previous)));
    btnNext.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_right,
        (R.string.btn_label_next)));
    btnLang.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_language,
        (R.string.btn_label_lang)));

    initNightMode();

    resumeTasks();

    inflateView();
  }

  /**
   * Stores the value from getLineStartOffset in the Bundle; onRestoreInstanceState reads it back
   * into the field.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {

    final String tag =
        CLASSNAME
        + ".onSaveInstanceState()";

    super.onSaveInstanceState(outState);

    outState.putInt("lineStartOffset", getLineStartOffset());
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {

    final String tag =
        CLASSNAME
        + ".onRestoreInstanceState()";

    super.onRestoreInstanceState(savedInstanceState);

    lineStartOffset = savedInstanceState.getInt("lineStartOffset");

    Logger.v(tag,
        "lineStartOffset: " + lineStartOffset);
  }

  @Override
  protected void onRestart() {

    final String tag =
        CLASSNAME
        + ".onRestart()";

    super.onRestart();

    Logger.d(tag,
        getLocalClassName()
        + " on restart");
  }

  @Override
  protected void onResume() {

    final String tag =
        CLASSNAME
        + ".onResume()";

    super.onResume();

    Logger.d(tag,
        getLocalClassName()
        + " on resume");
  }

  @Override
  protected void onStop() {

    final String tag =
        CLASSNAME
        + ".onStop()";

    super.onStop();

    Logger.d(tag,
        getLocalClassName()
        + " on stop");
  }

  /**
   * Dismisses the shared dialog if it is showing, so it does not outlive its window; detaching
   * tasks is handled separately in onRetainCustomNonConfigurationInstance.
   */
  @Override
  protected void onDestroy() {

    final String tag =
        CLASSNAME
        + ".onDestroy()";

    super.onDestroy();

    Logger.d(tag,
        "dialog: " + dialog);

    // dismiss any dialogs that may be open
    if (dialog != null
        && dialog.isShowing()) {
      Logger.d(tag,
          "closing dialog");
      dialog.dismiss();
    }

    Logger.d(tag,
        "on destroy");
  }

  /**
   * Initialize night mode
   */
  private void initNightMode() {

    String tag =
        CLASSNAME
        + ".initNightMode()";

    boolean nightModeOn =
        PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
    Logger.v(tag,
        "night mode on: " + nightModeOn);

    View[] backgroundObjs = new View[] {
        findViewById(R.id.layout_root)
    };

    WebView[] textObjs = new WebView[] {
        displayTextObj
    };

    DisplayUtil.setDisplayMode(nightModeOn,
        backgroundObjs,
        textObjs);
  }

  /**
   * Retrieve retained or referenced values.
   */
  private void resumeTasks() {

    String tag =
        CLASSNAME
        + ".resumeTasks()";

    // The map is the one built in onRetainCustomNonConfigurationInstance, so the unchecked cast
    // matches what was stored.
    @SuppressWarnings("unchecked")
    final Map<String, Object> retainObjMap =
    (Map<String, Object>) getLastCustomNonConfigurationInstance();
    Logger.d(tag,
        "resuming obj map: " + retainObjMap);

    if (null != retainObjMap) {
      // set hidden values from retain obj map
      Logger.d(tag,
          "set hidden values from retain obj map");
      // Always present in a retained map, so unboxing here does not meet a null.
      chapterNum = (Integer) retainObjMap.get(SELECTED_CHAPTER_KEY);
      langType = (LanguageType) retainObjMap.get(LANG_TYPE_KEY);
      // Task entries are absent when the task had finished, so these fields may be null and are
      // checked below.
      loadXmlTask =
          (LoadBeliefsXmlTask) retainObjMap.get(LOAD_XML_TASK_KEY);
      downloadXmlTask =
          (DownloadBeliefsXmlTask) retainObjMap.get(DOWNLOAD_XML_TASK_KEY);
      remoteFileCheckTask =
          (RemoteFileCheckTask) retainObjMap.get(REMOTE_FILE_CHECK_TASK_KEY);

      // process retained async tasks
      if (null != loadXmlTask) {

        // create dialog
        dialog =
            DialogUtil.createLoadingDialog(BeliefsWebViewActivity.this,
                loadXmlTask.isFinished(),
                ResourcesUtil.getString(R.string.loading_msg));

        Logger.d(tag,
            "resume loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
        loadXmlTask.attachActivity(BeliefsWebViewActivity.this);
        Logger.d(tag,
            "updated loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
      }
      if (null != downloadXmlTask) {
        Logger.d(tag,
            "resume downloadXmlTask: " + ToStringBuilder.reflectionToString(downloadXmlTask));
        // The progress dialog is rebuilt with the task's known file size, so the progress bar
        // resumes against the same maximum.
        createProgressBarDialog(downloadXmlTask,
            downloadXmlTask.getFileSize());
        downloadXmlTask.attachActivity(BeliefsWebViewActivity.this);
        Logger.d(tag,
            "updated downloadXmlTask: " + ToStringBuilder.reflectionToString(downloadXmlTask));
      }
      if (null != remoteFileCheckTask) {
        Logger.d(tag,
            "resume remoteFileCheckTask: " + ToStringBuilder.reflectionToString(remoteFileCheckTask));
        remoteFileCheckTask.attachActivity(BeliefsWebViewActivity.this);
        Logger.d(tag,
            "updated remoteFileCheckTask: " + ToStringBuilder.reflectionToString(remoteFileCheckTask));
      }
    }
    else {
      // set hidden values from intent
      Logger.d(tag,
          "set hidden values from intent");
      final Intent intent =
          getIntent();
      Logger.d(tag,
          "intent: " + intent);
    }
  }

  /**
   * Clear beliefs lang pref and current beliefs.
   */
  private void reset() {

    final String tag =
        CLASSNAME
        + ".reset()";

    Logger.i(tag,
        "clear beliefs lang pref and current beliefs");

    chapterNum = -1;
    PreferencesUtil.saveString(beliefsLangPrefType.toString(),
        "");
    BeliefsXmlUtil.reset();
    displayText();

    Logger.d(tag,
        "reset complete");
  }

  /**
   * Prepare the paragraphs as html for display; the first paragraph of a
   * chapter is shown as its bold title.
   * 
   * @param paragraphs
   * @param displayText
   * @param chapterNum
   * @param isChapter
   */
  private void prepareText(List<String> paragraphs,
      StringBuilder displayText, int chapterNum, boolean isChapter) {

    final String tag =
        CLASSNAME
        + ".prepareText()";

    try {
      int paragraphNum = 0;
      // An empty list produces only the closing "<br /><br />".
      for (String para : paragraphs) {
        if (isChapter
            && paragraphNum == 0) {
          // display chapter titles in bold
          displayText.append("<b>");
          if (chapterNum > 0) {
            displayText.append(chapterNum).append(". ");
          }
          displayText.append(para).append("</b>");
        }
        else {
          displayText.append("<br /><br />").append(para);
        }
        paragraphNum++;
      }
      displayText.append("<br /><br />");
    } catch (Exception e) {
      Logger.e(tag,
          "Exception: " + e.toString());
    }
  }

  /**
   * Set text for display.
   * 
   * @param text
   */
  private void setDisplayText(String text) {

    final String tag =
        CLASSNAME
        + ".setDisplayText()";

    Logger.v(tag,
        "displayTextObj: " + displayTextObj);

    DisplayUtil.setWebViewData(displayTextObj,
        text);
    GlobalUtil.updateTextSize(displayTextObj);
  }

  /**
   * Display introduction text.
   */
  public void displayIntroText() {

    final String tag =
        CLASSNAME
        + ".displayIntroText()";

    Logger.v(tag,
        "displayTextObj: " + displayTextObj);

    BeliefsIntro intro =
        BeliefsXmlUtil.getBeliefsIntro();

    StringBuilder sb =
        new StringBuilder();
    sb.append("<br /><br />")
    .append("<b>").append(intro.getTitleDisplayAsHtml()).append("</b>")
    .append("<br /><br /><br />")
    .append(intro.getCopyright()).append("<br /><br /><br />")
    .append(intro.getNote()).append("<br /><br /><br />");

    // set webview data
    DisplayUtil.setWebViewData(displayTextObj,
        sb.toString());
    GlobalUtil.updateTextSize(displayTextObj);
  }

  /**
   * Display initialize message.
   */
  public void displayInitializeMsg() {

    final String tag =
        CLASSNAME
        + ".displayInitializeMsg()";

    Logger.v(tag,
        "displayTextObj: " + displayTextObj);

    StringBuilder sb =
        new StringBuilder();
    sb.append("<br /><br />")
    .append(ResourcesUtil.getString(R.string.prefs_lang_summary));

    // set webview data
    DisplayUtil.setWebViewData(displayTextObj,
        sb.toString());
    GlobalUtil.updateTextSize(displayTextObj);

    Logger.d(tag,
        CLASSNAME
        + " inflated");
  }

  /**
   * Get lineStartOffset according to the webview scroll position
   * 
   * @return
   */
  private int getLineStartOffset() {

    final String tag =
        CLASSNAME
        + ".getLineStartOffset()";

    final float contentHeight =
        displayTextObj.getContentHeight();
    Logger.v(tag,
        "contentHeight: " + contentHeight);
    final float currentScrollPosition =
        displayTextObj.getScrollY();
    Logger.v(tag,
        "currentScrollPosition: " + currentScrollPosition);

    final float percentWebview =
        currentScrollPosition / contentHeight;
    Logger.v(tag,
        "percentWebview: " + percentWebview);
    lineStartOffset =
        (int) percentWebview;

    Logger.v(tag,
        "lineStartOffset: " + lineStartOffset);

    return lineStartOffset;
  }

  /**
   * Check for notifications.
   */
  private void checkNotifications() {

    final String tag =
        CLASSNAME
        + ".checkNotifications()";

    try {
      final String key =
          BeliefsXmlUtil.getFileNameWithoutExt();
      Logger.v(tag,
          "notification key: " + key);
      Logger.v(tag,
          "notification checkd keys: " + notificationCheckedKeys);
      // The key is recorded only when the check actually starts. Being offline leaves it
      // unrecorded, so the next inflateView tries again.
      if (StringUtils.isNotBlank(key)
          && !notificationCheckedKeys.contains(key)) {

        // check Internet connectivity
        if (NetworkUtil.isConnected(
            BeliefsWebViewActivity.this)) {
          Logger.v(tag,
              "Internet connection available.");
          // Recorded before the task runs, so a check that later fails is not repeated in this
          // instance.
          notificationCheckedKeys.add(key);

          // Internet connection available, check for new beliefs file
          final NotificationTask task =
              new NotificationTask(
                  BeliefsWebViewActivity.this);
          final FileModifiedNotificationParams params =
              new FileModifiedNotificationParams();
          params.setFileName(key);
          params.setFileType(NotificationFileType.BELIEFS);

          // The task reports through onNotificationTaskComplete, which decides whether to offer
          // the update.
          task.execute(new NotificationParams[] {params});
        }
        else {
          Logger.v(tag,
              "Internet connection NOT available.");
        }
      }
    } catch (Exception e) {
      // Any exception while setting up the check is only logged, so a failed check never stops the
      // screen from showing.
      Logger.e(tag,
          "Exception checking hymnal notifications: " + e);
    }
  }

  /**
   * Checks whether the file for selectedType exists on the server. Offline it shows a message.
   * Online the task is given selectedType, which onRemoteFileCheckTaskComplete reads back through
   * getPersistentValue.
   */
  public void checkIfFileExistsRemotely(LanguageType selectedType) {

    final String tag =
        CLASSNAME
        + ".checkIfFileExistsRemotely()";

    Logger.v(tag,
        "check if beliefs file exists remotely for: " + selectedType);

    // check network connection
    NetworkUtil.hasNetworkConnection(BeliefsWebViewActivity.this);

    // check Internet connectivity
    if (!NetworkUtil.isConnected(
        BeliefsWebViewActivity.this)) {
      String msg =
          ResourcesUtil.getString(R.string.msg_internet_connection_not_available);
      DialogUtil.createMsgDialog(BeliefsWebViewActivity.this,
          msg);
    }
    else {
      // execute async task
      remoteFileCheckTask =
          new RemoteFileCheckTask(BeliefsWebViewActivity.this,
              selectedType);

      Logger.d(tag,
          "create params");
      final RemoteFileCheckParams params =
          new RemoteFileCheckParams();
      // The remote name is "sdarm-beliefs-", then the language's two-letter abbreviation, then
      // ".xml".
      params.setFileName("sdarm-beliefs-"
          + selectedType.abbr2()
          + ".xml");
      params.setType(NotificationFileType.BELIEFS);

      Logger.d(tag,
          "execute task for params: " + params);
      remoteFileCheckTask.execute(params);
    }
  }

  /**
   * Starts the download for the current langType field, so callers must set langType first, as
   * onRemoteFileCheckTaskComplete does. The progress dialog is created before execute, so progress
   * updates and onProgressTaskComplete always find it assigned.
   */
  public void downloadBeliefsXml() {

    final String tag =
        CLASSNAME
        + ".downloadBeliefsXml()";

    Logger.v(tag,
        "download beliefs xml: " + langType);

    // check network connection
    NetworkUtil.hasNetworkConnection(BeliefsWebViewActivity.this);

    // check Internet connectivity
    if (!NetworkUtil.isConnected(
        BeliefsWebViewActivity.this)) {
      String msg =
          ResourcesUtil.getString(R.string.msg_internet_connection_not_available);
      DialogUtil.createMsgDialog(BeliefsWebViewActivity.this,
          msg);
    }
    else {
      // execute async task
      downloadXmlTask =
          new DownloadBeliefsXmlTask(BeliefsWebViewActivity.this);

      // The initial maximum is the task's file size at creation; updateProgressBarMax can change
      // it once the task knows the real size.
      createProgressBarDialog(downloadXmlTask,
          downloadXmlTask.getFileSize());

      Logger.d(tag,
          "execute task");
      downloadXmlTask.execute(langType);
    }

  }

  /**
   * Create a progress bar dialog.
   * 
   * @param task
   * @param maxProgress
   */
  private void createProgressBarDialog(
      AsyncTask<?, ?, ?> task, int maxProgress) {

    dialog =
        DialogUtil.createProgressBarDialog(BeliefsWebViewActivity.this,
            maxProgress,
            task);
  }

  /**
   * Only changes the maximum while the dialog is showing, so an update arriving after dismissal is
   * ignored.
   */
  @Override
  public void updateProgressBarMax(int max) {

    final String tag =
        CLASSNAME
        + ".updateProgressBarMax()";

    if (dialog != null
        && dialog.isShowing()) {
      Logger.v(tag,
          "set progress max: " + max);
      dialog.setMax(max);
    }
  }

  /**
   * Unlike updateProgressBarMax this does not check the dialog, so it depends on a progress dialog
   * having been assigned first.
   */
  @Override
  public void updateProgressBar(Integer progress) {

    dialog.setProgress(progress);
  }

  /**
   * Store selected beliefs language.
   * 
   * @param selectedLang
   */
  private void updateLangPref(LanguageType selectedLang) {

    final String tag =
        CLASSNAME
        + ".updateLangPref()";

    // update current beliefs lang type
    langType =
        selectedLang;

    // update beliefs lang pref
    Logger.v(tag,
        "current sbl lang pref: " + PreferencesUtil.getString(beliefsLangPrefType.toString()));
    PreferencesUtil.saveString(beliefsLangPrefType.toString(),
        langType.abbr2());
    Logger.v(tag,
        "updated beliefs lang pref: " + PreferencesUtil.getString(beliefsLangPrefType.toString()));

    Logger.v(tag,
        "current beliefs lang type: " + langType);
  }

  /**
   * Create chapter titles dialog option list.
   * 
   * @return
   */
  private ListViewTitleSimpleAdapter createChapterTitleOptions() {

    // get the table of contents
    List<String> toc = BeliefsXmlUtil.getTOC();

    // create ListViewTitleSimpleAdapter
    final List<Map<String, Object>> titleOptions =
        new ArrayList<Map<String, Object>>();
    // One builder is reused for every entry and emptied with setLength(0) after each one.
    StringBuilder sb =
        new StringBuilder();

    int number = 0;
    for (String entry : toc) {

      Map<String, Object> m =
          new HashMap<String, Object>();

      // split value using delimiter
      String[] details =
          StringUtils.split(entry,
              "|");

      // NumberUtils.toInt gives 0 for a non-numeric token, so such an entry is titled like the
      // preface, without a number.
      int chapter = NumberUtils.toInt(details[1]);
      switch (chapter) {
        case 0: {
          m.put("title",
              details[2]);
          break;
        }
        case 26: {
          m.put("title",
              details[2]);
          break;
        }
        default: {
          sb.append(chapter).append(". ").append(details[2]);
          m.put("title",
              sb.toString());
          break;
        }
      }

      // add item to list
      titleOptions.add(m);

      // reset string builder
      sb.setLength(0);

      number++;
    }

    // create an adapter for the SimpleListItem
    ListViewTitleSimpleAdapter adapter =
        new ListViewTitleSimpleAdapter(this,
            titleOptions,
            R.layout.single_row_title,
            new String[] {
          "title"
        },
            new int[] {
          R.id.title
        });
    // chapterNum is both the section index and the list position here, matching the
    // position-to-chapter mapping in the table-of-contents click handler.
    adapter.setSelectedPos(chapterNum);
    adapter.setSelectedBackgroundColor(ResourcesUtil.getColor(R.color.window_title_bkgd));

    return adapter;
  }

  /**
   * Store selected beliefs chapter value as preference.
   */
  private void updateBeliefsChapterPref() {

    final String tag =
        CLASSNAME
        + ".updateBeliefsChapterPref()";

    // update beliefs chapter pref
    Logger.v(tag,
        "current beliefs chapter pref: " + PreferencesUtil.getInt(PreferenceType.BeliefsChapter.toString(),
        -1));
    PreferencesUtil.saveInt(PreferenceType.BeliefsChapter.toString(),
        chapterNum);
    Logger.v(tag,
        "updated beliefs chapter pref: " + PreferencesUtil.getInt(PreferenceType.BeliefsChapter.toString(),
        -1));
  }

  /**
   * Get selected beliefs chapter preference
   * 
   * @return
   */
  private int getBeliefsChapterPref() {

    final String tag =
        CLASSNAME
        + ".getBeliefsChapterPref()";

    int chapterPref =
        PreferencesUtil.getInt(PreferenceType.BeliefsChapter.toString(),
            -1);
    Logger.v(tag,
        "current beliefs chapter pref: " + chapterPref);

    return chapterPref;
  }

  /**
   * Create language options dialog option list.
   * 
   * @return
   */
  private ListAdapter createLangOptions() {

    final String tag =
        CLASSNAME
        + ".createLangOptions()";

    // determine which is selected
    String pref =
        PreferencesUtil.getString(beliefsLangPrefType.toString());
    LanguageType selectedLang =
        LanguageType.fromAbbr2(pref);
    Logger.d(tag,
        "current beliefs lang: " + selectedLang);

    // create ListViewTitleSimpleAdapter
    List<Map<String, Object>> options =
        new ArrayList<Map<String, Object>>();
    final List<LanguageType> langTypes =
        LanguageType.activeBeliefsLanguages();

    int pos = 0;
    int selectedPos = -1;
    for (LanguageType option : langTypes) {

      // check if current lang
      if (option == selectedLang) {
        selectedPos = pos;
      }

      Map<String, Object> m =
          new HashMap<String, Object>();
      m.put("title",
          option.fullName());
      m.put("value",
          option.toString());

      // add item to list
      options.add(m);
      pos++;
    }

    // create an adapter for the SimpleListItem
    ListViewTitleSimpleAdapter adapter =
        new ListViewTitleSimpleAdapter(this,
            options,
            R.layout.single_row_title,
            new String[] {
          "title"
        },
            new int[] {
          R.id.title
        });
    adapter.setSelectedPos(selectedPos);
    adapter.setSelectedBackgroundColor(ResourcesUtil.getColor(R.color.window_title_bkgd));

    return adapter;
  }

}
