/*
 * Shows one hymn of the loaded hymnal in a WebView and lets the user step, jump by number or
 * search, browse topics, switch hymnal, open or download a per-hymn PDF, and download or update
 * the hymnal XML. onCreate maps the saved hymnal preference to a HymnalType, restores the hymn
 * number and any running tasks in resumeTasks, then inflateView initializes HymnalXmlUtil, renders
 * and wires the buttons. The background tasks report back through the callback interfaces this
 * class implements, and they share the single dialog field, which each callback dismisses. Across
 * configuration changes the hymn number, hymnal type and unfinished tasks travel through
 * onRetainCustomNonConfigurationInstance to resumeTasks, which detaches tasks from the old
 * instance and reattaches them to the new one.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.fragment.NumPadDialogFragment;
import com.landenex.mobile.sdarm.task.DownloadHymnalXmlTask;
import com.landenex.mobile.sdarm.task.FileDownloadTask;
import com.landenex.mobile.sdarm.task.LoadHymnalXmlTask;
import com.landenex.mobile.sdarm.task.NotificationTask;
import com.landenex.mobile.sdarm.text.style.CustomTypefaceSpan;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.AppUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.FontManager;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.NetworkUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.vo.FileDownloadDetails;
import com.landenex.mobile.sdarm.vo.FileModifiedNotificationParams;
import com.landenex.mobile.sdarm.vo.Hymn;
import com.landenex.mobile.sdarm.vo.NotificationParams;
import com.landenex.mobile.sdarm.webview.LegacyWebViewTextSelection;
import com.landenex.mobile.sdarm.widget.ListViewTitleSimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

public class DisplayHymnWebViewActivity extends ActionBarActivity implements FileDownloadActivity, ProgressBarDialogActivity, LoadingDialogActivity, NotificationTaskActivity, NumPadDialogFragment.NumPadDialogFragmentListener  {

    private static final String CLASSNAME = DisplayHymnWebViewActivity.class.getSimpleName();

    /**
     * Its toString is the preference key that stores the selected hymnal's file-name prefix;
     * onCreate and createHymnalOptions read it, and switching, downloading or reverting a hymnal
     * rewrites it.
     */
    private static final PreferenceType hymnalPrefType = PreferenceType.Hymnal;

    private static final String CURRENT_HYMN_NUM_KEY = "CURRENT_HYMN_NUM_KEY";

    /**
     * Set from the loaded hymnal in each inflateView and used as the upper bound for Next and both
     * displayHymn methods; being static and not final, it holds the count of whichever instance
     * inflated last.
     */
    private static int HYMN_COUNT = 0;

    /**
     * Keys of the retained map, built from the task class simple names so each task type has its
     * own slot.
     */
    private static final String LOAD_XML_TASK_KEY = LoadHymnalXmlTask.class.getSimpleName();

    private static final String DOWNLOAD_XML_TASK_KEY = DownloadHymnalXmlTask.class.getSimpleName();

    private static final String FILE_DOWNLOAD_TASK_KEY = FileDownloadTask.class.getSimpleName();

    /**
     * One field holds whichever dialog is current (loading or progress bar); each new task
     * replaces it, and the completion callbacks dismiss whatever it points to at that time.
     */
    private ProgressDialog dialog = null;

    private LoadHymnalXmlTask loadXmlTask = null;

    private DownloadHymnalXmlTask downloadXmlTask = null;

    private FileDownloadTask fileDownloadTask = null;

    /**
     * Written by getLineStartOffset and onRestoreInstanceState.
     */
    private int lineStartOffset = 0;

    /* UI Objects */
    private WebView displayTextObj;
    private Button btnPrevious;
    private Button btnNext;
    private Button btnVersion;
    private Button btnPdf;
    private Button btnSearch;
    private Button btnNumPad;
    private Button btnTopics;
    private InputMethodManager keyboard;
    private ClipboardManager clipboard;

    /**
     * 0 means no hymn is selected and the hymnal title page is shown; real hymns run from 1 to
     * HYMN_COUNT.
     */
    private int currentHymnNum;
    private HymnalType hymnalType;
    /**
     * Filled by initHymnalOptions on each inflateView and read by createHymnalOptions to build the
     * hymnal picker.
     */
    private List<HymnalType> hymnalOptions;

    /**
     * Hymnal file-name prefixes already sent for an update check; being an instance field, it
     * starts empty again whenever the activity is recreated.
     */
    private List<String> notificationCheckedKeys = new ArrayList<String>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.v(CLASSNAME + ".onCreateOptionsMenu()", "Inflate the menu items for use in the action bar");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_bar_hymn_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final String tag = CLASSNAME + ".onOptionsItemSelected()";
        int itemId = item.getItemId();

        Logger.v(tag, "menu item id: " + itemId);
        Logger.v(tag, "item name: " + item.getTitle());
        Logger.v(tag, "action search: " + R.id.action_search);
        Logger.v(tag, "action copy: " + R.id.action_copy);

        // Stays true for every handled item; only the default branch hands the item back by
        // returning false.
        boolean consumed = true;

        switch (itemId) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                Intent intent = new Intent(this, TilesActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing TilesActivity to the front and
                // drops the activities above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.action_copy:
                Logger.v(tag, "copy hymn text");
                Hymn copyHymn = getHymn();
                // getHymn returns null when the lookup threw, so the copy screen is not opened.
                if (copyHymn == null) {
                    break;
                }
                Intent copyIntent = new Intent(this, LegacyCopyActivity.class);
                // The hymn's styled text is turned back into HTML and handed over under the extra
                // key that the copy screen reads.
                copyIntent.putExtra("webview-content", Html.toHtml(copyHymn.getHtmlDisplayText()).toString());
                startActivity(copyIntent);
                break;
            case R.id.action_search:
                Logger.v(tag, "search hymns");
                // This item only shows a toast; the search screen is reached through btnSearch.
                GlobalUtil.showToastShort(this, "search hymns");
                break;
            case R.id.action_download:
                Logger.v(tag, "download hymnal");
                // Progress and completion come back through updateProgressBar and
                // onProgressTaskComplete.
                downloadHymnalXml(hymnalType);
                break;
            default:
                consumed = false;
                break;
        }

        return consumed;
    }

    @Override
    public Map<String,Object> onRetainCustomNonConfigurationInstance() {
        final String tag = CLASSNAME + ".onRetainCustomNonConfigurationInstance()";
        Map<String,Object> retainObjMap = new HashMap<String,Object>();
        // The int is boxed to Integer here, and resumeTasks unboxes it with intValue.
        retainObjMap.put(CURRENT_HYMN_NUM_KEY, currentHymnNum);
        retainObjMap.put("HYMNAL_TYPE", hymnalType);

        if (loadXmlTask != null) {
            // Each task is detached before the retain check, so even a task that is dropped no
            // longer calls back into this dying instance.
            loadXmlTask.detachActivity();
            // Only tasks still running are handed on; finished or cancelled ones are left out, so
            // resumeTasks finds null and builds no dialog for them.
            if (!loadXmlTask.isCancelled() && !loadXmlTask.isFinished()) {
                Logger.d(tag, "retaining loadXmlTask");
                retainObjMap.put(LOAD_XML_TASK_KEY, loadXmlTask);
            }
        }

        if (downloadXmlTask != null) {
            downloadXmlTask.detachActivity();
            if (!downloadXmlTask.isCancelled() && !downloadXmlTask.isFinished()) {
                Logger.d(tag, "retaining downloadXmlTask");
                retainObjMap.put(DOWNLOAD_XML_TASK_KEY, downloadXmlTask);
            }
        }

        if (fileDownloadTask != null) {
            fileDownloadTask.detachActivity();
            if (!fileDownloadTask.isCancelled() && !fileDownloadTask.isFinished()) {
                Logger.d(tag, "retaining fileDownloadTask");
                retainObjMap.put(FILE_DOWNLOAD_TASK_KEY, fileDownloadTask);
            }
        }

        Logger.d(tag, "retaining obj map: " + retainObjMap);
        return retainObjMap;
    }

    @Override
    public void onProgressTaskComplete() {
        final String tag = CLASSNAME + ".onProgressTaskComplete()";
        Logger.v(tag, "close progress dialog");
        // This callback follows a task started by downloadHymnalXml, so downloadXmlTask is
        // expected to be set when it runs.
        boolean taskCancelled = downloadXmlTask.isCancelled();
        Logger.v(tag, "task cancelled: " + taskCancelled);
        dialog.dismiss();

        Logger.d(tag, "current hymnal: " + PreferencesUtil.getString(hymnalPrefType.toString(), ""));
        String hymnalKey = downloadXmlTask.getHymnalKey();

        Logger.d(tag,"hymnal version key from task: " + hymnalKey);
        // Success needs both an uncancelled task and a non-blank key. The key becomes the saved
        // preference and the cached hymnal is cleared, so the loading task reads the new file.
        if (!taskCancelled && StringUtils.isNotBlank(hymnalKey)) {
            Logger.d(tag, "set hymnal key pref: " + hymnalKey);
            PreferencesUtil.saveString(hymnalPrefType.toString(), hymnalKey);
            HymnalXmlUtil.reset();
            loadXmlTask = new LoadHymnalXmlTask(this);
            // The loading dialog is created before execute so it exists when onLoadingTaskComplete
            // dismisses it and inflates the view.
            dialog = DialogUtil.createLoadingDialog(this,
                    loadXmlTask.isFinished(),
                    ResourcesUtil.getString(R.string.please_wait));
            loadXmlTask.execute(hymnalType); // execute loading task
        }
        else { // revert hymnal key
            Logger.i(tag, "task cancelled: " + taskCancelled);
            HymnalType currentHymnalType = HymnalXmlUtil.getHymnalType();
            Logger.i(tag, "current hymnal key: " + currentHymnalType);
            // Only when the hymnal in memory is the one named by the failed key are the preference
            // and cache cleared; any other loaded hymnal is left in place.
            if (currentHymnalType != null && currentHymnalType.fileNamePrefix().equals(hymnalKey)) {
                Logger.i(tag, "clear hymnal pref and current hymnal");
                PreferencesUtil.saveString(hymnalPrefType.toString(), "");
                HymnalXmlUtil.reset();
            }
        }
    }

    @Override
    public void onLoadingTaskComplete() {
        final String tag = CLASSNAME + ".onLoadingComplete()";
        Logger.d(tag, "close loading dialog");
        // The loading chain ends here: the dialog closes and inflateView renders the newly loaded
        // hymnal.
        dialog.dismiss();
        Logger.d(tag, "inflate view");
        inflateView();
    }

    @Override
    public void onFileDownloadTaskComplete() {
        final String tag = CLASSNAME + ".onFileDownloadTaskComplete()";
        Logger.d(tag, "close dialog");
        dialog.dismiss();
        // On failure the task's error text is appended to the standard message; on success the PDF
        // opens only if its details ask for display after download.
        boolean success = fileDownloadTask.isSuccess();
        Logger.d(tag, "task completed successfully: " + success);

        if (success) {
            boolean display = fileDownloadTask.getFileDetails().displayFileAfterDownload();
            Logger.d(tag, "display downloaded file: " + display);

            if (display) {
                File f = new File(fileDownloadTask.getFileDetails().getFilePath());
                Logger.v(tag, "downloaded hymn pdf: " + f.getAbsolutePath());
                displayHymnPdf(f);
            }
        }
        else {
            final String errorMsg = ResourcesUtil.getString(R.string.msg_cannot_download_file) + " - " + fileDownloadTask.getErrorMsg();
            Logger.e(tag, "error msg: " + errorMsg);

            // The error dialog is posted to the UI thread, as this callback is not assumed to run
            // on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.createMsgDialog(DisplayHymnWebViewActivity.this, errorMsg);
                }
            });
        }
    }

    @Override
    public void onNotificationTaskComplete(String notificationResult) {
        final String tag = CLASSNAME + ".onNotificationTaskComplete()";
        Logger.v(tag, "notification result: " + notificationResult);

        // The result is read as seconds since the epoch and scaled to milliseconds, e.g. "120"
        // becomes 120000. Text that is not a number gives 0, which is never greater than a
        // non-negative local time, so no prompt appears.
        long remoteLastUpdateSeconds = NumberUtils.toLong(notificationResult);
        long remoteLastUpdate = (remoteLastUpdateSeconds * 1000);

        Logger.v(tag, "remote last update: " + remoteLastUpdate);
        Logger.v(tag, "local last update:  " + HymnalXmlUtil.getLastModifiedMillis());

        // A newer remote file leads to a two-button prompt; Download runs the same path as the
        // action bar download item.
        if (remoteLastUpdate > HymnalXmlUtil.getLastModifiedMillis()) {
            Logger.i(tag, "update available");

            String msg = ResourcesUtil.getString(R.string.msg_update_available);
            final AlertDialog msgDialog = new AlertDialog.Builder(this).create();
            msgDialog.setMessage("" + msg);

            msgDialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.download), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    final String tag = CLASSNAME + ".dialog.onClick()";
                    msgDialog.dismiss();
                    Logger.v(tag, "download hymnal");
                    downloadHymnalXml(hymnalType);
                }
            });

            msgDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Logger.v(CLASSNAME + ".dialog.onClick()", "cancel");
                    msgDialog.dismiss();
                }
            });
            msgDialog.show();

        }
    }

    public void inflateView() {
        final String tag = CLASSNAME + ".inflateView()";

        Logger.d(tag, "initial current hymn num: " + currentHymnNum);
        // initialize must run before getHymnCount so the count comes from the hymnal chosen in
        // onCreate or resumeTasks.
        HymnalXmlUtil.initialize(hymnalType);
        HYMN_COUNT = HymnalXmlUtil.getHymnCount();

        // Hymn number 0, as from a missing or non-numeric HYMN_NUM extra, shows the hymnal title
        // page instead of a hymn.
        if (currentHymnNum == 0) {
            Logger.d(tag, "start search");
            displayHymnalInfo();
        }
        else {
            displayHymnText();
        }

        // Hymnal options and button states are rebuilt after rendering because both depend on the
        // hymnal just initialized.
        initHymnalOptions();

        updateBtnDisplay(); // enable or disable btns as necessary

        Logger.d(tag, "set HymnSearchOnItemSelectedListener");

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tag = CLASSNAME + ".btnPrevious.onClick()";
                Logger.d(tag, "Previous button clicked");
                Logger.d(tag, "current hymn num: " + currentHymnNum);

                // The lower bound is 0, so stepping back from hymn 1 lands on number 0.
                if (currentHymnNum != 0) {
                    currentHymnNum = currentHymnNum - 1;
                    Logger.d(tag, "updated hymn num: " + currentHymnNum);
                    displayHymnText();
                    updateBtnDisplay();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tag = CLASSNAME + ".btnNext.onClick()";
                Logger.d(tag, "Next button clicked");
                Logger.d(tag, "current hymn num: " + currentHymnNum);

                // Stops at the last hymn: with HYMN_COUNT 500, pressing Next on 500 changes
                // nothing.
                if (currentHymnNum != HYMN_COUNT) {
                    currentHymnNum = currentHymnNum + 1;
                    Logger.d(tag, "updated hymn num: " + currentHymnNum);
                    displayHymnText();
                    updateBtnDisplay();
                }
            }
        });

        btnNumPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tag = CLASSNAME + ".btnNumPad.onClick()";
                displayNumPad(v);
            }
        });

        btnTopics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tag = CLASSNAME + ".btnTopics.onClick()";
                Logger.d(tag, "view hymn topics");

                Intent intent ;
                // Topics need a loaded hymnal; otherwise the user is sent to manage hymnals.
                if (HymnalXmlUtil.isInitialized()) {

                    intent = new Intent(DisplayHymnWebViewActivity.this, HymnalListActivity.class);
                    intent.putExtra("NEXT_KEY", Globals.HYMNAL_DISPLAY_TOPICS);
                    intent.putExtra("HYMNAL_TYPE", DisplayHymnWebViewActivity.this.hymnalType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                }
                else {
                    intent = new Intent(DisplayHymnWebViewActivity.this, ManageHymnalsActivity.class);
                }

                startActivity(intent);
            }
        });

        btnVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tag = CLASSNAME + ".btnVersion.onClick()";
                displayHymnalDialog();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tag = CLASSNAME + ".btnPdf.onClick()";
                Logger.d(tag, "search button clicked");

                Intent intent = new Intent(DisplayHymnWebViewActivity.this, SearchHymnsFilterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                startActivity(intent);
            }
        });

        btnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tag = CLASSNAME + ".btnPdf.onClick()";
                Logger.d(tag, "Display PDF button clicked");
                Logger.v(tag, "selected hymn num: " + currentHymnNum);

                // Number 0 is the title page, which has no PDF, so the click does nothing.
                if (currentHymnNum != 0) {
                    Logger.v(tag, "display pdf for hymn: " + currentHymnNum);

                    // A file already on disk opens at once; otherwise it is downloaded, but only
                    // when a connection is reported.
                    String filePath = getHymnPdfFilePath();
                    File f = new File(filePath);
                    if (f.exists()) {
                        Logger.d(tag, "file exists: " + filePath);
                        displayHymnPdf(f);
                    }
                    else {
                        NetworkUtil.hasNetworkConnection(DisplayHymnWebViewActivity.this);
                        if (NetworkUtil.isConnected(DisplayHymnWebViewActivity.this)) {
                            Logger.d(tag, "download pdf: " + getHymnPdfUrl());
                            // The task writes to the same path that the exists check looked at, so
                            // later clicks on this hymn open the saved copy.
                            FileDownloadDetails fileDetails = new FileDownloadDetails(filePath, getHymnPdfUrl(), getHymnFileSizeURL(), true);
                            Logger.d(tag, fileDetails.toString());
                            fileDownloadTask = new FileDownloadTask(DisplayHymnWebViewActivity.this, fileDetails);
                            // The progress dialog is built before execute so the first progress
                            // update has a dialog to write to.
                            createProgressBarDialog(fileDownloadTask, fileDownloadTask.getFileSize());
                            fileDownloadTask.execute();
                        }
                        else {
                            String msg = ResourcesUtil.getString(R.string.msg_internet_connection_not_available);
                            DialogUtil.createMsgDialog(DisplayHymnWebViewActivity.this, msg);
                        }
                    }
                }
            }
        });

        // Runs on each inflate, but checkNotifications limits the network check to once per hymnal
        // key for this instance.
        checkNotifications();

        final String msg = CLASSNAME + " created";
        Logger.d(tag, msg);
    }

    public void displayNumPad(View v) {
         // Create an instance of the dialog fragment and show it
        DialogFragment dialog = new NumPadDialogFragment();
        // The tag names the fragment in the support fragment manager; the chosen number comes back
        // through displayHymn(int).
        dialog.show(getSupportFragmentManager(), "numPadDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final String tag = CLASSNAME + ".onCreate()";
        super.onCreate(savedInstanceState);

        Logger.d(tag, "create display hymn activity");
        setContentView(R.layout.hymn_webview);

        // access all UI objects
        displayTextObj = (WebView) findViewById(R.id.text);
        // Text size and JavaScript are set before any script call or content load uses the view.
        GlobalUtil.updateTextSize(displayTextObj);
        displayTextObj.getSettings().setJavaScriptEnabled(true);

        // evaluateJavascript exists only from API 19; older versions expose a Java object named
        // "js" and run the same selection call through a javascript: URL.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only API level 19 (KitKat)
            displayTextObj.evaluateJavascript("textSelectCallback(window.getSelection().toString());", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    String tag = CLASSNAME + ".onReceiveValue()";
                    Logger.d(tag, "selected text: " + s);
                }
            });
        }
        else {
            // Old version of Android (pre API level 19) doesn't have evaluateJavascript(), so use the old way
            displayTextObj.addJavascriptInterface(new LegacyWebViewTextSelection(), "js");
            displayTextObj.loadUrl("javascript:js.textSelectCallback(window.getSelection().toString())");
        }

        keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        btnPrevious = (Button) findViewById(R.id.btnPrevious);
        btnNext = (Button) findViewById(R.id.btnNext);

        btnVersion = (Button) findViewById(R.id.btnVersion);
        btnPdf = (Button) findViewById(R.id.btnPdf);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnNumPad = (Button) findViewById(R.id.btnNumPad);
        btnTopics = (Button) findViewById(R.id.btnTopics);

        clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        Logger.v(tag, "clipboard: " + clipboard);

        GlobalUtil.initActionBar(getSupportActionBar(), this, true, true, R.drawable.ic_menu_home);
        setTitle(ResourcesUtil.getString(R.string.hymnal));

        // A blank or unknown prefix maps to null, which takes the redirect branch below.
        String pref = PreferencesUtil.getString(hymnalPrefType.toString());
        Logger.d(tag, "hymnal pref: " + pref);
        hymnalType = HymnalType.fromFileNamePrefix(pref);
        Logger.d(tag, "hymnal type: " + hymnalType);

        // Only the redirect runs in this case: this instance gets no button labels, listeners or
        // content.
        if (hymnalType == null) {  // re-direct if hymnal pref is blank or not a valid hymnal key
            Logger.e(tag, "re-direct to manage hymnal activity because hymnal pref is invalid or blank: " + pref);
            Intent intent = new Intent(this, ManageHymnalsActivity.class);
            startActivity(intent);
        }
        else {
            // Each button label is an icon glyph with a text caption under it.
            btnPrevious.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_left, R.string.btn_label_previous));
            btnNext.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_right, R.string.btn_label_next));
            btnNumPad.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_grid, R.string.btn_label_number));
            btnSearch.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_search, R.string.btn_label_search));
            btnTopics.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_list_ul, R.string.btn_label_topics));
            btnPdf.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_music, R.string.btn_label_pdf));

            // resumeTasks must come before inflateView because it sets currentHymnNum and replaces
            // hymnalType with the retained or intent value that inflateView renders.
            initNightMode();
            resumeTasks();
            inflateView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        final String tag = CLASSNAME + ".onSaveInstanceState()";
        super.onSaveInstanceState(outState);
        // The scroll value is computed from the WebView at save time and stored under the same key
        // that onRestoreInstanceState reads.
        outState.putInt("lineStartOffset", getLineStartOffset());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        final String tag = CLASSNAME + ".onRestoreInstanceState()";
        super.onRestoreInstanceState(savedInstanceState);
        lineStartOffset = savedInstanceState.getInt("lineStartOffset");
        Logger.v(tag, "lineStartOffset: " + lineStartOffset);
    }

    @Override
    protected void onRestart() {
        final String tag = CLASSNAME + ".onRestart()";
        super.onRestart();
        Logger.d(tag, "" + this.getLocalClassName() + " on restart");
    }

    @Override
    protected void onResume() {
        final String tag = CLASSNAME + ".onResume()";
        super.onResume();
        Logger.d(tag, "" + this.getLocalClassName() + " on resume");
    }

    @Override
    protected void onStop()
    {
        final String tag = CLASSNAME + ".onStop()";
        super.onStop();
        Logger.d(tag, "" + this.getLocalClassName() + " on stop");
    }

    @Override
    protected void onDestroy()
    {
        final String tag = CLASSNAME + ".onDestroy()";
        super.onDestroy();

        /*
         * close dialog or else an android.view.WindowLeaked exception is thrown
         */
        Logger.d(tag, "dialog: " + dialog);
        if (dialog != null && dialog.isShowing()) {
            Logger.d(tag, "closing dialog");
            dialog.dismiss();
        }
        Logger.d(tag, "on destroy");
    }

    private void initNightMode() {
        final String tag = CLASSNAME + ".initNightMode()";
        boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
        Logger.v(tag, "night mode on: " + nightModeOn);

        // Night mode restyles both the root layout background and the WebView text.
        View[] backgroundObjs = { findViewById(R.id.layout_root) };
        WebView[] textObjs = { displayTextObj };

        DisplayUtil.setDisplayMode(nightModeOn, backgroundObjs, textObjs);
    }

    private void resumeTasks() {
        final String tag =  CLASSNAME + ".resumeTasks()";
        // Null on a fresh start; non-null only when a previous instance returned its map during a
        // configuration change.
        Map<String,Object> retainObjMap = (Map<String,Object>)getLastCustomNonConfigurationInstance();
        Logger.d(tag, "resuming obj map: " + retainObjMap);

        if (retainObjMap != null) {
            Logger.d(tag, "set hidden values from retain obj map");
            // The number and type are restored first so the dialogs and the later inflateView use
            // the same hymn and hymnal as before rotation.
            currentHymnNum = ((Integer)retainObjMap.get(CURRENT_HYMN_NUM_KEY)).intValue();
            hymnalType = (HymnalType)retainObjMap.get("HYMNAL_TYPE");

            loadXmlTask = (LoadHymnalXmlTask)retainObjMap.get(LOAD_XML_TASK_KEY);
            downloadXmlTask = (DownloadHymnalXmlTask) retainObjMap.get(DOWNLOAD_XML_TASK_KEY);
            fileDownloadTask = (FileDownloadTask) retainObjMap.get(FILE_DOWNLOAD_TASK_KEY);

            if (loadXmlTask != null) {
                // Each dialog is recreated before attachActivity so a task finishing right after
                // reattach finds a dialog to dismiss.
                dialog = DialogUtil.createLoadingDialog(this,
                        loadXmlTask.isFinished(),
                        ResourcesUtil.getString(R.string.loading_msg));

                Logger.d(tag, "resume loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
                loadXmlTask.attachActivity(this);
                Logger.d(tag, "updated loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
            }

            if (downloadXmlTask != null) {
                Logger.d(tag, "resume downloadXmlTask: " + ToStringBuilder.reflectionToString(downloadXmlTask));
                // The progress bar is rebuilt with the task's known file size, and later updates
                // resume on the new dialog.
                createProgressBarDialog(downloadXmlTask, downloadXmlTask.getFileSize());
                downloadXmlTask.attachActivity(this);
                Logger.d(tag, "updated downloadXmlTask: " + ToStringBuilder.reflectionToString(downloadXmlTask));
            }

            if (fileDownloadTask != null) {
                Logger.d(tag, "resume fileDownloadTask: " + ToStringBuilder.reflectionToString(fileDownloadTask));
                createProgressBarDialog(fileDownloadTask, fileDownloadTask.getFileSize());
                fileDownloadTask.attachActivity(this);
                Logger.d(tag, "updated fileDownloadTask: " + ToStringBuilder.reflectionToString(fileDownloadTask));
            }
        }
        else {
            Logger.d(tag, "set hidden values from intent");
            Intent intent = getIntent();
            Logger.d(tag, "intent: " + intent);

            // On a fresh start the hymnal type and hymn number come from the launching intent,
            // overriding the type read from preferences in onCreate.
            hymnalType = (HymnalType)intent.getExtras().get("HYMNAL_TYPE");
            Logger.v(tag, "hymnalType: " + hymnalType);

            String hymnNum = intent.getStringExtra("HYMN_NUM");
            Logger.d(tag, "hymnNum: " + hymnNum);

            String hymnTitle = intent.getStringExtra("HYMN_TITLE");
            Logger.d(tag, "hymnTitle: " + hymnTitle);

            // NumberUtils.toInt gives 0 for a null or non-numeric string, which selects the title
            // page.
            currentHymnNum = NumberUtils.toInt(hymnNum);
        }
    }

    private void reset() {
        final String tag = CLASSNAME + ".reset()";
        Logger.d(tag, "reset hymnal");

        // Setting the number to 0 makes the inflateView after loading show the new hymnal's title
        // page and not a hymn number it may not contain.
        currentHymnNum = 0;
        loadXmlTask = new LoadHymnalXmlTask(this);
        dialog = DialogUtil.createLoadingDialog(this,
                loadXmlTask.isFinished(),
                ResourcesUtil.getString(R.string.loading_msg));
        // Completion arrives in onLoadingTaskComplete, which dismisses the dialog created above
        // and inflates the view.
        loadXmlTask.execute(hymnalType);      // execute loading task;

        Logger.d(tag, "reset complete");
    }

    private void updateBtnDisplay() {
        final String tag = CLASSNAME + ".updateBtnDisplay()";
        Logger.d(tag, "current hymn num: " + currentHymnNum);

        updatePdfBtn();
        updateVersionBtn();
    }

    private void updatePdfBtn() {
        final String tag = CLASSNAME + ".updatePdfBtn()";

        // show or hide pdf btn based on whether the hymnal has pdfs or a pdf file exists
        String filePath = getHymnPdfFilePath();
        File f = new File(filePath);
        Logger.v(tag, filePath + " exists: " + f.exists());
        // The PDF button shows if the hymnal ships PDFs or this hymn's PDF is already at the
        // computed path.
        if (HymnalXmlUtil.hasPdf() || f.exists()) {
            btnPdf.setVisibility(View.VISIBLE);
        }
        else {
            btnPdf.setVisibility(View.GONE);
        }
    }

    private void displayHymnPdf(File f) {
        final String tag = CLASSNAME + ".displayHymnPdf()";
        Logger.v(tag, tag);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file URI and PDF MIME type let the system pick an installed PDF viewer.
        intent.setDataAndType(Uri.fromFile(f), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

        startActivity(intent);
    }

    private String getHymnPdfFilePath() {
        final String tag = CLASSNAME + ".getHymnPdfFilePath()";
        String hymnNum = String.valueOf(currentHymnNum);
        Logger.d(tag, "before current hymn num: " + hymnNum);
        // leftPad pads to at least three digits: 7 gives "007.pdf" and 123 gives "123.pdf"; 1024
        // stays "1024.pdf", as leftPad never truncates.
        String pdfFileName = StringUtils.leftPad(hymnNum, 3, "0") + ".pdf";
        Logger.d(tag, "PDF file name: " + pdfFileName);

        String filePath = null;

        // use the pre-loaded pdf dir if the hymnal has pdfs, otherwise the custom pdf dir
        if (HymnalXmlUtil.hasPdf()) {
            // The directory depends on hasPdf, so the same hymn maps to different paths in the two
            // kinds of hymnal.
            filePath = Globals.HYMNALS_PDF_DIR + hymnalType.subDir() + "/" + pdfFileName;
        }
        else {
            filePath = Globals.HYMNALS_CUSTOM_PDF_DIR + hymnalType.subDir() + "/" + pdfFileName;
        }

        Logger.v(tag, "hymn PDF file path: " + filePath);
        return filePath;
    }

    private String getHymnPdfUrl() {
        final String tag = CLASSNAME + ".getHymnPdfUrl()";
        String hymnNum = String.valueOf(currentHymnNum);
        Logger.d(tag, "before current hymn num: " + hymnNum);
        String pdfFileName = StringUtils.leftPad(hymnNum, 3, "0") + ".pdf";
        Logger.d(tag, "PDF file name: " + pdfFileName);
        // The URL is the hymnal's download prefix, keyed by its abbreviation, followed by the same
        // zero-padded file name as the local path.
        String url = Globals.getHymnalPdfDownloadUrlPrefix(hymnalType.abbr()) + pdfFileName;
        Logger.v(tag, "pdf download url: " + url);

        return url;
    }

    private String getHymnFileSizeURL() {
        final String tag = CLASSNAME + ".getHymnFileSizeURL()";
        String hymnNum = String.valueOf(currentHymnNum);
        Logger.d(tag, "before current hymn num: " + hymnNum);
        String pdfFileName = StringUtils.leftPad(hymnNum, 3, "0") + ".pdf";
        Logger.d(tag, "PDF file name: " + pdfFileName);
        // The key is the lowercase abbreviation, a slash and the padded name, e.g. "abc/007.pdf"
        // for abbreviation "ABC" and hymn 7.
        String key = hymnalType.abbr().toLowerCase() + "/" + pdfFileName;
        String url = AppUtil.getDownloadFileSizeURL(NotificationFileType.HYMNAL_PDF, key);
        Logger.v(tag, "hymn file size url: " + url);

        return url;
    }

    private Hymn getHymn() {
        final String tag = CLASSNAME + ".getHymn()";
        Hymn hymnObj = null;

        try {
            String hymnNum = String.valueOf(currentHymnNum);
            Logger.d(tag, "hymnNum: " + hymnNum);
            Logger.v(tag, "hymnalType: " + hymnalType);
            // Any exception from the lookup is logged and turned into a null return; callers must
            // handle null.
            hymnObj = HymnalXmlUtil.getHymn(hymnNum);
        }
        catch (Exception e) {
            Logger.d(tag, "Exception caught getting hymn text: " + e.getMessage() + " --- caused by: " + e.getCause());
        }

        return hymnObj;
    }

    public void displayHymn(String search) {
        final String tag = CLASSNAME + ".displayHymn()";
        Logger.d(tag, "search value: " + search);
        int hymnNum = HymnalXmlUtil.extractHymnNumFromHymnSearchText(search);
        Logger.d(tag, "hymn num: " + hymnNum);

        // Accepts 1 through HYMN_COUNT; with 695 hymns a search resolving to 700 or to 0 shows the
        // message in the WebView in place of a hymn.
        if (hymnNum > 0 && HYMN_COUNT >= hymnNum) {
            currentHymnNum = hymnNum;
            Logger.d(tag, "updated current hymn num: " + currentHymnNum);
            displayHymnText();
            updateBtnDisplay();
        }
        else {
            displayMsg("Please select a hymn from the option list.");
        }
    }

    @Override
    public void displayHymn(int hymnNum) {
        final String tag = CLASSNAME + ".displayHymn()";
        Logger.d(tag, "hymn num: " + hymnNum);

        // Same range rule as the String version; an out-of-range pad entry shows the message and
        // leaves currentHymnNum unchanged.
        if (hymnNum > 0 && HYMN_COUNT >= hymnNum) {
            currentHymnNum = hymnNum;
            Logger.d(tag, "updated current hymn num: " + currentHymnNum);
            displayHymnText();
            updateBtnDisplay();
        }
        else {
            displayMsg("Please select a hymn from the option list.");
        }
    }

    @Override
    public int getHymnCount() {
        // Returns the count from the last inflateView.
        return HYMN_COUNT;
    }

    private void displayHymnText() {
        final String tag = CLASSNAME + ".displayHymnText()";

        try {
            Hymn hymn = getHymn();
            // A hymn numbered 0 is shown as the title page; a null hymn from getHymn ends in the
            // catch and leaves the WebView as it was.
            if (hymn.getNumberAsInt() == 0) {
                displayHymnalInfo();
            }
            else {
                // The hymn's styled text is converted to HTML before it is loaded into the
                // WebView.
                DisplayUtil.setWebViewData(displayTextObj, Html.toHtml(hymn.getHtmlDisplayText()));
            }
        }
        catch (Exception e) {
            Logger.d(tag, "Exception caught displaying chapter: " + e.getMessage() + " --- caused by: " + e.getCause());
        }
    }

    private void displayHymnalInfo() {
        final String tag = CLASSNAME + ".displayHymnalInfo()";

        StringBuilder sb = new StringBuilder();
        // The leading breaks push the title down from the top of the page.
        sb.append("<br><br>");

        // title
        String title = HymnalXmlUtil.getHymnalTitle();
        if (StringUtils.isBlank(title)) {
            sb.append(ResourcesUtil.getString(R.string.msg_hymnal_title_not_found));
        }
        else {
            sb.append("<h2>" ).append(title).append("</h2>");
        }

        // The HTML is parsed into spans, a centre alignment span is laid over the whole text, and
        // the result is converted back to HTML for the WebView.
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(sb.toString()));
        AlignmentSpan align = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
        ssb.setSpan(align, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        DisplayUtil.setWebViewData(displayTextObj, Html.toHtml(ssb));
    }

    private void displayMsg(String msg) {
        final String tag = CLASSNAME + ".displayMsg()";

        try {
            DisplayUtil.setWebViewData(displayTextObj, msg);
        }
        catch (Exception e) {
            Logger.d(tag, "Exception caught displaying chapter: " + e.getMessage() + " --- caused by: " + e.getCause());
        }
    }

    private int getLineStartOffset() {
        final String tag = CLASSNAME + ".getLineStartOffset()";

        // The ratio is vertical scroll divided by content height, cast to int.
        float contentHeight = displayTextObj.getContentHeight();
        Logger.v(tag, "contentHeight: " + contentHeight);

        float currentScrollPosition = displayTextObj.getScrollY();
        Logger.v(tag, "currentScrollPosition: " + currentScrollPosition);

        float percentWebview = currentScrollPosition / contentHeight;
        Logger.v(tag, "percentWebview: " + percentWebview);

        lineStartOffset = (int)percentWebview;
        Logger.v(tag, "lineStartOffset: " + lineStartOffset);

        return lineStartOffset;
    }

    private void initHymnalOptions() {
        final String tag = CLASSNAME + ".initHymnalOptions()";
        hymnalOptions = new ArrayList<HymnalType>();

        // Only hymnals whose XML file exists in the hymnals directory are offered, in the enum's
        // declaration order.
        for (HymnalType h : HymnalType.values()) {
            String filePath = Globals.HYMNALS_DIR + h.fileName();
            File f = new File(filePath);
            if (f.exists()) {
                Logger.v(tag, "add hymnal: " + h.title());
                hymnalOptions.add(h);
            }

        }

        Logger.v(tag, "available hymnals: " + hymnalOptions);
    }

    private void checkNotifications() {
        final String tag = CLASSNAME + ".checkNotifications()";

        try {
            // If no hymnal type is set, this call throws and the catch below logs it; no check
            // runs.
            String key = HymnalXmlUtil.getHymnalType().fileNamePrefix();
            Logger.v(tag, "notification checkd keys: " + notificationCheckedKeys);

            if (!notificationCheckedKeys.contains(key)) {
                if (NetworkUtil.isConnected(this)) {
                    Logger.v(tag, "Internet connection available.");
                    // The key is recorded before the task runs, so a failed check is not retried
                    // by this instance.
                    notificationCheckedKeys.add(key);
                    NotificationTask task = new NotificationTask(this);
                    FileModifiedNotificationParams params = new FileModifiedNotificationParams();
                    params.setFileName(key);
                    params.setFileType(NotificationFileType.HYMNAL);
                    // The task asks for the file's last-modified time; its result arrives as a
                    // string in onNotificationTaskComplete.
                    task.execute(new NotificationParams[] { params });
                }
                else {
                    Logger.v(tag, "Internet connection NOT available.");
                }
            }
        }
        catch (Exception e) {
            Logger.e(tag, "Exception checking hymnal notifications: " + e);
        }
    }

    private void displayHymnalDialog() {
        final String tag = CLASSNAME + ".displayHymnalDialog()";
        Logger.d(tag, tag);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourcesUtil.getString(R.string.hymnal));

        // The cast matches the adapter type built by createHymnalOptions; the adapter also
        // supplies the highlighted position used below.
        ListViewTitleSimpleAdapter adapter = (ListViewTitleSimpleAdapter)createHymnalOptions();
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int index) {
                final String tag = CLASSNAME + ".dialog.onClick()";
                dialog.dismiss();
                Logger.v(tag, "index: " + index);

                ListView lv = ((AlertDialog)dialog).getListView();
                @SuppressWarnings("unchecked")
                String value = (String)((Map<String,Object>)lv.getAdapter().getItem(index)).get("value");
                Logger.v(tag, "selected value: " + value);

                // valueOf needs the stored value to equal a constant's name, so the round trip
                // depends on HymnalType.toString returning that name.
                HymnalType selectedType = HymnalType.valueOf(value);
                Logger.v(tag, "selected type: " + selectedType);
                // Picking the current hymnal does nothing; a different one updates the field and
                // the preference, then reset reloads.
                if (selectedType != hymnalType) {
                    hymnalType = selectedType;
                    Logger.v(tag, "current hymnal pref: " + PreferencesUtil.getString(hymnalPrefType.toString()));
                    PreferencesUtil.saveString(hymnalPrefType.toString(), hymnalType.fileNamePrefix());
                    Logger.v(tag, "updated hymnal pref: " + PreferencesUtil.getString(hymnalPrefType.toString()));
                    reset();
                }
             }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        ListView listview = dialog.getListView();
        int selectedPos = adapter.getSelectedPos();
        // The list scrolls so one row sits above the current hymnal, e.g. position 3 scrolls to
        // row 2; positions 0 and -1 are passed unchanged.
        listview.setSelection((selectedPos > 0)? selectedPos - 1 : selectedPos);
    }

    private ListAdapter createHymnalOptions() {
        final String tag = CLASSNAME + ".createHymnalOptions()";
        String key = PreferencesUtil.getString(hymnalPrefType.toString());
        HymnalType current = HymnalType.fromFileNamePrefix(key);
        Logger.d(tag, "current hymnal type: " + current);

        List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
        int pos = 0;
        // Stays -1 when the saved preference matches none of the offered hymnals, so no row is
        // highlighted.
        int selectedPos = -1;
        for (HymnalType h : hymnalOptions) {
            if (h == current) {
                selectedPos = pos;
            }

            Map<String, Object> m = new HashMap<String, Object>();
            m.put("title", h.title());
            // "title" is the only key bound to a view; "value" is read back by the click handler.
            m.put("value", h.toString());
            options.add(m);
            pos++;
        }

        ListViewTitleSimpleAdapter adapter = new ListViewTitleSimpleAdapter(this, options,
                R.layout.single_row_title,
                new String[] { "title" },
                new int[] { R.id.title });

        adapter.setSelectedPos(selectedPos);
        adapter.setSelectedBackgroundColor(ResourcesUtil.getColor(R.color.window_title_bkgd));
        return adapter;
    }

    public void downloadHymnalXml(HymnalType hymnalType) {
        final String tag = CLASSNAME + ".downloadHymnalXml()";
        Logger.v(tag, "download hymnal xml: " + hymnalType);

        // A new task replaces the field, so onProgressTaskComplete reads the key and cancel state
        // of this download.
        downloadXmlTask = new DownloadHymnalXmlTask(this);
        createProgressBarDialog(downloadXmlTask, downloadXmlTask.getFileSize());
        Logger.d(tag, "execute task");
        // The task takes the hymnal's file-name prefix, and getHymnalKey reports the key back when
        // it completes.
        downloadXmlTask.execute(hymnalType.fileNamePrefix());
    }

    private void createProgressBarDialog(AsyncTask<?, ?, ?> task, int fileSize) {
        final String tag = CLASSNAME + ".createProgressBarDialog()";
        // The new dialog replaces the shared field, so any earlier dialog is no longer reachable
        // from here.
        dialog = DialogUtil.createProgressBarDialog(this, fileSize, task);
    }

    @Override
    public void updateProgressBarMax(int max) {
        final String tag = CLASSNAME + ".updateProgressBarMax()";

        // A new maximum is applied only while the dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            Logger.v(tag, "set progress max: " + max);
            dialog.setMax(max);
        }
    }

    @Override
    public void updateProgressBar(Integer progress) {
        // Called repeatedly during downloads; it writes to whatever progress dialog the field
        // holds at the time.
        dialog.setProgress(progress);
    }

    private void updateVersionBtn() {
        final String tag = CLASSNAME + ".updateVersionBtn()";
        Logger.v(tag, tag);

        SpannableStringBuilder span = new SpannableStringBuilder();
        // Three spaces separate the title from the caret, and only the caret range gets the icon
        // typeface: with a 10-character title, begin is 13 and end is 13 plus the caret string's
        // length.
        span.append(HymnalXmlUtil.getHymnalTitle());
        span.append("   ");
        int begin = span.length();
        span.append(ResourcesUtil.getString(R.string.fa_caret_down));
        int end = span.length();
        span.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnVersion.setText(span);
    }
}
