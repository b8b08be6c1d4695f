/*
 * Shows one quarterly lesson file, a lesson per weekday plus an introduction and a foreword, in a
 * scrolling text view, with pickers for lesson, date, quarter, history and language, plus notes
 * attached to links in the text. onCreate binds the views and calls resumeTasks, which takes the
 * lesson position from a retained map, the intent or SblXmlUtil's current-date params. It then
 * either inflates the view at once or starts a LoadSblXmlTask behind a progress dialog, whose
 * completion callback inflates it later. Three fields, currentWeeklyLessonNum,
 * currentDailyLessonNum and currentSblContentType, decide what getDisplayInfo fetches, so callers
 * set them before asking for text. A re-download keeps a backup copy of the file in reDownloadInfo
 * until the next load succeeds or the backup has been restored.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.fragment.SBLCalendarDialogFragment;
import com.landenex.mobile.sdarm.fragment.YearQtrDialogFragment;
import com.landenex.mobile.sdarm.gesture.GestureListener;
import com.landenex.mobile.sdarm.task.LoadSblXmlTask;
import com.landenex.mobile.sdarm.task.NotificationTask;
import com.landenex.mobile.sdarm.text.method.LinkInterceptLinkMovementMethod;
import com.landenex.mobile.sdarm.type.GestureType;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.LinkInterceptActionType;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.type.SblContentType;
import com.landenex.mobile.sdarm.type.SblDateType;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.DateUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.NetworkUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.util.SblNotesXmlUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.landenex.mobile.sdarm.vo.DailyLessonParams;
import com.landenex.mobile.sdarm.vo.FileModifiedNotificationParams;
import com.landenex.mobile.sdarm.vo.LoadSblXmlTaskInfo;
import com.landenex.mobile.sdarm.vo.NotificationParams;
import com.landenex.mobile.sdarm.vo.ReDownloadSblInfo;
import com.landenex.mobile.sdarm.vo.SBLDisplayInfo;
import com.landenex.mobile.sdarm.vo.SBLForeword;
import com.landenex.mobile.sdarm.vo.SBLNote;
import com.landenex.mobile.sdarm.widget.HorizontalSwipeScrollView;
import com.landenex.mobile.sdarm.widget.ListViewTitleSimpleAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * The activity passes itself to the swipe scroll view, the load and notification tasks and the
 * link movement method. The overridden callbacks below (onGesturePerformed, onLoadingTaskComplete,
 * onNotificationTaskComplete, interceptLink, processCalendarDate, displayQuarterly) are where
 * those parts and the two dialog fragments hand results back to it.
 */
public class DisplaySBLActivity extends ActionBarActivity
        implements GestureListener,
                   LoadingDialogActivity,
                   LinkInterceptActivity,
                   NotificationTaskActivity,
                   SBLCalendarDialogFragment.SBLCalendarDialogFragmentListener,
                   YearQtrDialogFragment.YearQtrDialogFragmentListener {

    private final static String CLASSNAME = DisplaySBLActivity.class.getSimpleName();

    /**
     * These keys name the entries that onRetainCustomNonConfigurationInstance writes and
     * resumeTasks reads back, so both sides have to use the same constants.
     */
    private static final String CURRENT_WEEKLY_LESSON_NUM_KEY = "CURRENT_WEEKLY_LESSON_NUM";
    private static final String CURRENT_DAILY_LESSON_NUM_KEY = "CURRENT_DAILY_LESSON_NUM";
    private static final String CURRENT_SBL_CONTENT_TYPE_KEY = "CURRENT_SBL_CONTENT_TYPE";

    /**
     * SBL_DATE_FORMAT is the stored and passed form of a date, eight digits with no separators,
     * and SBL_DATE_DISPLAY_FORMAT is the text shown in the history list.
     */
    private static final String SBL_DATE_FORMAT         = "yyyyMMdd";
    private static final String SBL_DATE_DISPLAY_FORMAT = "MMMM dd, yyyy";
    /**
     * History dates are kept in one preference string joined by this delimiter. At most
     * SBL_DATE_HISTORY_LIMIT entries are kept, the newest first.
     */
    private static final String SBL_DATE_HISTORY_DELIMITER = "#";
    private static final int    SBL_DATE_HISTORY_LIMIT = 15;

    /**
     * Preference keys for the chosen lesson language and for the date of the last lesson
     * displayed, which a HISTORY launch reopens.
     */
    private static final PreferenceType sblLangPrefType    = PreferenceType.SBLLanguage;
    private static final PreferenceType lessonDatePrefType = PreferenceType.SBLLessonDate;

    /**
     * Map key under which a still-running load task is handed to the next activity instance after
     * a configuration change.
     */
    private static final String LOAD_SBL_XML_TASK_KEY = LoadSblXmlTask.class.getSimpleName();

    /**
     * Map key for selectedSblDate in the retained map. The entry is written only when a date is
     * pending.
     */
    private String SELECTED_SBL_DATE_KEY = "SELECTED_SBL_DATE_KEY";

    /**
     * Date (yyyyMMdd) to show once a download finishes. processSblDate sets it just before
     * starting a load, and onLoadingTaskComplete displays it and then clears it.
     */
    private String selectedSblDate;

    private TextView   displayTextObj;
    private Button     btnCalendar;
    private Button     btnYearQtr;
    private Button     btnHistory;
    private Button     btnLang;
    private Button     btnChapterTitles;
    private Button     btnSblInfo;
    private LinearLayout weekdayNav;
    private TextView   btnSunday;
    private TextView   btnMonday;
    private TextView   btnTuesday;
    private TextView   btnWednesday;
    private TextView   btnThursday;
    private TextView   btnFriday;
    private TextView   btnSaturday;

    /**
     * Weekday buttons by zero-based index, Sunday at 0 through Saturday at 6, so a Calendar day of
     * week minus one indexes it directly.
     */
    private TextView[] weekdayBtns = new TextView[7];

    /**
     * Progress dialog shown while loadXmlTask runs. A new one is created whenever a task starts or
     * is re-attached, and onLoadingTaskComplete or onDestroy dismisses it.
     */
    private ProgressDialog dialog = null;
    /**
     * The most recently started or re-attached load task. onLoadingTaskComplete reads its result,
     * and it is retained across a configuration change only while it is still running.
     */
    private LoadSblXmlTask loadXmlTask = null;
    private HorizontalSwipeScrollView scrollViewObj;

    /**
     * Current position in the quarterly: weekly lesson number, daily lesson number from 1 (Sunday)
     * to 7 (Saturday, which shows the lesson introduction) and which kind of content is shown.
     */
    private int     currentWeeklyLessonNum;
    private int     currentDailyLessonNum;
    private SblContentType currentSblContentType;

    /**
     * Language currently selected for lessons, read from the preference by setSblLangType and
     * changed by updateLangPref.
     */
    private LanguageType sblLangType;
    /**
     * The last language whose file loaded, used to roll back a failed language
     * switch.
     */
    private LanguageType sblLangTypePrev;

    private ClipboardManager clipboard;

    /**
     * Character offset of the first visible line to scroll back to after the next text display. 0
     * means scroll to the top, and the posted scroll runnable resets it to 0 once it has been
     * used.
     */
    private int lineStartOffset = 0;

    /**
     * Non-null only while a re-download of the current file is in progress or being rolled back.
     * It holds the current and backup file paths, whether the backup copy was made, and any error
     * message to show later.
     */
    private ReDownloadSblInfo reDownloadInfo = null;

    /**
     * File names already sent to the update check during this activity instance. The list is not
     * in the retained map, so a recreated activity starts with it empty.
     */
    private List<String> notificationCheckedKeys = new ArrayList<String>();

    /**
     * Inflates the action bar menu whose items onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate( R.menu.action_bar_daily_lesson_menu, menu );
        return super.onCreateOptionsMenu( menu );
    }

    /**
     * Home returns to TilesActivity, download offers a fresh copy of the current file, and copy
     * sends the displayed text as HTML to LegacyCopyActivity. It returns false for other ids so
     * the superclass chain can handle them.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        final String tag = CLASSNAME + ".onOptionsItemSelected()";

        boolean menuItemHandled = true;
        final int id = item.getItemId();

        Logger.v( tag, "menu item id: " + id );
        Logger.v( tag, "item name: " + item.getTitle() );
        Logger.v( tag, "action copy: " + R.id.action_copy );
        Logger.v( tag, "action download: " + R.id.action_download );
        Logger.v( tag, "action home: " + android.R.id.home );

        switch ( id ) {
            case android.R.id.home:
                Intent intent = new Intent( this, TilesActivity.class );

                // CLEAR_TOP finishes the activities above an existing TilesActivity in the task,
                // and SINGLE_TOP lets that existing instance receive the intent instead of a new
                // one being created.
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );

                startActivity( intent );
                break;

            case R.id.action_download:
                Logger.v( tag, "download lesson" );
                displayDownloadSblDialog();
                break;

            case R.id.action_copy:
                Logger.v( tag, "copy lesson text" );

                Intent copyIntent = new Intent( this, LegacyCopyActivity.class );
                // Html.toHtml turns the styled text of the view into markup, so the copy screen
                // receives formatting as well as characters.
                copyIntent.putExtra( "webview-content", Html.toHtml( new SpannableString( displayTextObj.getText() ) ).toString() );
                startActivity( copyIntent );
                break;

            default:
                // Returning false tells the framework this item was not consumed here.
                menuItemHandled = false;
                break;
        }

        return menuItemHandled;
    }

    /**
     * Packs the activity's state into a map that resumeTasks reads after a configuration change.
     * The lesson numbers go in as strings, and resumeTasks parses them with NumberUtils.toInt,
     * which yields 0 for a missing or non-numeric entry.
     */
    @Override
    public Map<String,Object> onRetainCustomNonConfigurationInstance() {
        final String tag = CLASSNAME + ".onRetainCustomNonConfigurationInstance()";

        // create the map
        Map<String,Object> retainObjMap = new HashMap<>();

        // add objects to be retained on rotate configuration changes
        retainObjMap.put( ReDownloadSblInfo.class.getSimpleName(), reDownloadInfo );
        // Stored with String.valueOf because resumeTasks casts these entries to String before
        // parsing.
        retainObjMap.put( CURRENT_WEEKLY_LESSON_NUM_KEY, String.valueOf( currentWeeklyLessonNum ) );
        retainObjMap.put( CURRENT_DAILY_LESSON_NUM_KEY, String.valueOf( currentDailyLessonNum ) );
        retainObjMap.put( CURRENT_SBL_CONTENT_TYPE_KEY, currentSblContentType );

        // Added only when a date is pending, so after a rotation with no pending date resumeTasks
        // reads null for this key.
        if ( StringUtils.isNotBlank( selectedSblDate ) ) {
            retainObjMap.put( SELECTED_SBL_DATE_KEY, selectedSblDate );
        }

        if ( loadXmlTask != null ) {
            // detach the activity from the AsyncTask
            loadXmlTask.detachActivity();

            Logger.d( tag, "loadSblXmlTask: " + ToStringBuilder.reflectionToString( loadXmlTask ) );
            Logger.d( tag, "loadSblXmlTask cancelled: " + loadXmlTask.isCancelled() );
            Logger.d( tag, "loadSblXmlTask status: " + loadXmlTask.getStatus() );
            Logger.d( tag, "loadSblXmlTask is finished: " + AsyncTask.Status.FINISHED.equals( loadXmlTask.getStatus() ) );

            // A cancelled or finished task is not retained. resumeTasks then finds no task and
            // either inflates directly or starts a new load, depending on whether the Bible and
            // lesson data are initialized.
            if ( ! loadXmlTask.isCancelled() && ! loadXmlTask.isFinished() ) {
                Logger.d( tag, "retaining loadXmlTask" );
                retainObjMap.put( LOAD_SBL_XML_TASK_KEY, loadXmlTask );
            }
        }

        // return the hash map of any entries
        Logger.d( tag, "retaining obj map: " + retainObjMap );
        return retainObjMap;
    }

    /**
     * Runs when a load task ends. On failure it picks a message by connectivity, then either rolls
     * back a re-download or reverts the language preference. On success it inflates the view,
     * records the language as the last one that loaded, finishes any re-download bookkeeping and
     * shows a date that was waiting on the download.
     */
    @Override
    public void onLoadingTaskComplete() {
        final String tag = CLASSNAME + ".onLoadingComplete()";

        Logger.d( tag, "onLoadingComplete -- close loading dialog" );
        // Every path in this class that starts a task creates this dialog first, so a dialog
        // exists here to dismiss.
        dialog.dismiss();

        Logger.i( tag, "sbl loaded: " + loadXmlTask.isSblXmlLoaded() );
        Logger.v( tag, "reDownloadInfo: " + reDownloadInfo );

        if ( ! loadXmlTask.isSblXmlLoaded() ) {
            Logger.i( tag, SblXmlUtil.getSblFileName() + " could not be loaded" );

            String msg = null;

            // With a connection the message says the file for the current year and quarter could
            // not be downloaded. Without one it reports the missing connection, both filled in by
            // createSblYearQtrMsg.
            if ( NetworkUtil.isConnected( this ) ) {
                msg = createSblYearQtrMsg( R.string.msg_cannot_download_sbl_year_qtr, false );
            }
            else {
                Logger.i( tag, "internet connection not available" );
                msg = createSblYearQtrMsg( R.string.msg_internet_connection_not_available, false );
            }

            // A failed re-download keeps its message in reDownloadInfo so it can be shown after
            // the restored file has been loaded.
            if ( reDownloadInfo != null ) {
                Logger.v( tag, "restore current SBL" );

                // indicate an error occurred for the re-downloaded sbl
                reDownloadInfo.setErrorMsg( msg );

                // When a backup was copied, restoreCurrentSbl copies it back and starts another
                // load. That load ends in this method again with reDownloadInfo still set, and the
                // success branch then shows the stored error and deletes the backup.
                restoreCurrentSbl();
            }
            else {
                Logger.v( tag, "restore prev sbl lang pref" );

                // sblLangTypePrev holds the last language whose file loaded. Restoring it keeps
                // the preference pointing at a language whose file loaded.
                updateLangPref( sblLangTypePrev );
                // When sblLangTypePrev was set, updateLangPref has just made sblLangType the
                // restored language and sblLangTypePrev the failed one. This line points both at
                // the restored language, so a later failure rolls back to it again.
                sblLangTypePrev = sblLangType;
                DialogUtil.createMsgDialog( this, msg );
            }
        }
        else {
            Logger.v( tag, "inflate view" );
            // inflateView re-reads the intent and the current position, redisplays the text,
            // re-registers every listener and runs the update check for the loaded file.
            inflateView();
            // Records the language whose file just loaded, so that a later failed switch has a
            // language to revert to.
            sblLangTypePrev = sblLangType;

            if ( reDownloadInfo != null ) {

                // display an error message if there was one
                if ( StringUtils.isNotBlank( reDownloadInfo.getErrorMsg() ) ) {
                    DialogUtil.createMsgDialog( this, reDownloadInfo.getErrorMsg() );
                }

                // if a backup exists, delete it
                if ( StringUtils.isNotBlank( reDownloadInfo.getBackupFilePath() ) ) {
                    // The backup is removed only after a load has succeeded, so a failed
                    // re-download can still copy it back.
                    deleteSblBackup();
                }

                // done, initialize
                reDownloadInfo = null;
            }

            // if a sbl date was selected, display the selected date
            if ( StringUtils.isNotBlank( selectedSblDate ) ) {
                Logger.v( tag, "selected sbl date: " + selectedSblDate );
                processSblDate( selectedSblDate );

                // unset the selected sbl date
                selectedSblDate = null;
            }
        }
    }

    /**
     * Compares the server's modification time for the current file with the local file's time and
     * offers a re-download when the server copy is newer. NumberUtils.toLong returns 0 for a null
     * or non-numeric result, and 0 is not greater than a positive local time, so no dialog appears
     * then.
     */
    @Override
    public void onNotificationTaskComplete( String notificationResult ) {
        final String tag = CLASSNAME + ".onNotificationTaskComplete()";

        Logger.v( tag, "notification result: " + notificationResult );

        // get the remote lastmod time
        // -- timestamp is in seconds so we need to multiply by 1000 to get the milliseconds
        //    which should match the local system lastmod milliseconds
        long remoteLastModTime = NumberUtils.toLong( notificationResult ) * 1000L;

        Logger.v( tag, "remote last update: " + remoteLastModTime );
        Logger.v( tag, "local last update:  " + SblXmlUtil.getLastModifiedMillis() );

        // if remote is more recently updated than local, notify the user
        if ( remoteLastModTime > SblXmlUtil.getLastModifiedMillis() ) {
            final String msg = ResourcesUtil.getString( R.string.msg_update_available_sbl );

            // create dialog
            final AlertDialog msgDialog = new AlertDialog.Builder( this ).create();

            msgDialog.setMessage( "" + msg );
            msgDialog.setButton( AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString( R.string.download ), new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int id ) {
                    final String tag = CLASSNAME + ".dialog.onClick()";

                    msgDialog.dismiss();
                    Logger.v( tag, "download lesson" );
                    // Starts the backup and re-download sequence, and onLoadingTaskComplete
                    // reports its result.
                    reDownloadLesson();
                }
            });

            // cancel button
            msgDialog.setButton( AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString( R.string.cancel ), new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int id ) {
                    final String tag = CLASSNAME + ".dialog.onClick()";
                    Logger.v( tag, "cancel" );

                    msgDialog.dismiss();
                }
            });

            msgDialog.show();
        }
    }

    /**
     * Builds the screen for the loaded file. It resolves the language, picks the content (a saved
     * lesson date for a HISTORY launch, otherwise the position held in the three current* fields),
     * wires the buttons and then checks for updates. It runs on first load, after each completed
     * load and after a note is added, changed or removed.
     */
    public void inflateView() {
        final String tag = CLASSNAME + ".inflateView()";

        Intent intent = getIntent();
        Logger.v( tag, "intent: " + intent );

        Logger.d( tag, "initial current weekly lesson number: " + currentWeeklyLessonNum );
        Logger.d( tag, "initial current daily lesson number: " + currentDailyLessonNum );
        Logger.d( tag, "initial current sbl content type: " + currentSblContentType );

        setSblLangType();

        // Enum valueOf throws when the extra is missing or names no constant, so every intent that
        // starts this activity needs SBL_DATE_TYPE_KEY set to an SblDateType name.
        SblDateType sblDateType = SblDateType.valueOf( intent.getStringExtra( "SBL_DATE_TYPE_KEY" ) );
        Logger.v( tag, "sbl date type: " + sblDateType );

        String lessonDate = null;

        // CURRENT_DATE leaves lessonDate null, so the display falls through to the current*
        // fields. displayQuarterly sets this type before a download so its chosen quarter wins
        // over the saved date.
        switch ( sblDateType ) {
            case CURRENT_DATE:
                Logger.v( tag, "use current date" );

                break;
            case HISTORY:
                Logger.v( tag, "load last sbl lesson date" );
                // The default passed is the still-null lessonDate, so a missing preference leads
                // to the current* fields as well.
                lessonDate = PreferencesUtil.getString( lessonDatePrefType.toString(), lessonDate );

                break;
        }

        Logger.v( tag, "use lesson date: " + lessonDate );

        // display content for intent that specifies daily lesson or pre-selected date due to history
        if ( StringUtils.isNotBlank( lessonDate ) ) {
            Logger.v( tag, "display previous lesson" );
            // processSblDate may find the file for that date missing and start a download, in
            // which case the text appears only when that load completes.
            processSblDate( lessonDate );
        }

        // display content based on hidden variables (saved instance, retained instance, default normal execution)
        else {
            Logger.v( tag, "display current lesson" );
            // displayLessonText also saves this lesson's date as the preference that a later
            // HISTORY launch reopens.
            SBLDisplayInfo lesson = getDisplayInfo();
            displayLessonText( lesson );
        }

        // add button click event listener
        btnLang.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnLang.onClick()";

                Logger.d( tag, "display available languages" );

                final AlertDialog.Builder builder = new AlertDialog.Builder( DisplaySBLActivity.this );
                final ListViewTitleSimpleAdapter adapter = (ListViewTitleSimpleAdapter)createLangOptions();

                builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
                    @SuppressWarnings( "unchecked" )
                    public void onClick( DialogInterface dialog, int index ) {
                        final String tag = CLASSNAME + ".dialog.onClick()";

                        dialog.dismiss();
                        Logger.v( tag, "index: " + index );

                        ListView lv = ( (AlertDialog)dialog ).getListView();

                        // Each row is the map built in createLangOptions, whose "value" entry is
                        // turned back into a LanguageType here.
                        Map<String,String> selectedMap = (Map<String,String>)lv.getAdapter().getItem( index );
                        String selectedValue = selectedMap.get( "value" );
                        Logger.v( tag, "selected lang: " + selectedValue );

                        LanguageType selectedType = LanguageType.valueOf( selectedValue );
                        Logger.v( tag, "selected type: " + selectedType );

                        // Picking the language already in use does nothing. Otherwise the
                        // preference is saved first, and then the current year and quarter are
                        // reloaded in the new language.
                        if ( selectedType != sblLangType ) {
                            updateLangPref( selectedType );
                            changeSblLang();
                        }
                    }
                });

                // display the dialog
                final AlertDialog dialog = builder.create();
                dialog.show();

                final ListView listview = dialog.getListView();
                final int selectedPos = adapter.getSelectedPos();
                // Scrolls the list so the selected row has one row above it. For example
                // selectedPos 3 gives setSelection(2), while 0 or -1 (no match) is passed
                // unchanged.
                listview.setSelection( selectedPos > 0 ? selectedPos - 1 : selectedPos );
            }
        });

        btnCalendar.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnCalendar.onClick()";

                Logger.d( tag, "calendar button clicked" );
                Logger.v( tag, "display calendar" );
                // Shows SBLCalendarDialogFragment. processCalendarDate, the listener method this
                // class overrides, handles a picked date.
                displayCalendar( view );
            }
        });

        btnYearQtr.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                final String tag = CLASSNAME + ".btnYearQtr.onClick()";
                // Shows YearQtrDialogFragment. displayQuarterly, the listener method this class
                // overrides, handles a picked year and quarter.
                displayYearQtrDialog( view );
            }
        });

        btnHistory.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                final String tag = CLASSNAME + ".btnHistory.onClick()";

                Logger.d( tag, "sbl history button clicked" );

                final List<String> sblDateHistory = getSblDateHistory();
                Logger.d( tag, "sbl date history: " + sblDateHistory );

                // The list opens only when at least two saved dates parse. With one or none an
                // empty-history message is shown instead.
                if ( sblDateHistory.size() < 2 ) {
                    Logger.d( tag, "no history" );

                    DialogUtil.createMsgDialog( DisplaySBLActivity.this, ResourcesUtil.getString( R.string.msg_history_empty ) );

                } else {
                    // add clear history button to beginning of history list
                    sblDateHistory.add( 0, ResourcesUtil.getString( R.string.clear_history ) );

                    AlertDialog.Builder historyDialog = new AlertDialog.Builder( DisplaySBLActivity.this );
                    historyDialog.setTitle( ResourcesUtil.getString( R.string.history ) );

                    final String options[] = new String[sblDateHistory.size()];
                    sblDateHistory.toArray( options );

                    historyDialog.setItems( options, new DialogInterface.OnClickListener() {

                        public void onClick( DialogInterface dialog, int pos ) {
                            final String tag = CLASSNAME + ".dialog.onClick()";
                            dialog.dismiss();

                            Logger.v( tag, "pos: " + pos );

                            // Position 0 is the clear entry, which asks for confirmation before
                            // erasing the stored history.
                            if ( pos == 0 ) {
                                // confirm clear
                                final AlertDialog msgDialog = new AlertDialog.Builder( DisplaySBLActivity.this ).create();

                                msgDialog.setMessage( ResourcesUtil.getString( R.string.msg_clear_history ) );
                                msgDialog.setButton( AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString( R.string.delete ), new DialogInterface.OnClickListener() {
                                    public void onClick( DialogInterface dialog, int id ) {
                                        final String tag = CLASSNAME + ".dialog.onClick()";

                                        msgDialog.dismiss();
                                        deleteSblDateHistory();
                                    }
                                });

                                msgDialog.setButton( AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString( R.string.cancel ), new DialogInterface.OnClickListener() {
                                    public void onClick( DialogInterface dialog, int id ) {
                                        final String tag = CLASSNAME + ".dialog.onClick()";
                                        Logger.v( tag, "cancel" );

                                        msgDialog.dismiss();
                                    }
                                });

                                msgDialog.show();

                            } else {
                                // Parses the label back with the same pattern and default locale
                                // that getSblDateHistory used to format it, recovering the
                                // yyyyMMdd form.
                                String selectedSblDate = options[pos];
                                Logger.v( tag, "selected sbl date: " + selectedSblDate );

                                try {
                                    // convert to yyyyMMdd format
                                    DateFormat fromDateFormat = new SimpleDateFormat( "MMMM dd, yyyy" );
                                    DateFormat toDateFormat = new SimpleDateFormat( "yyyyMMdd" );

                                    Date tmpDate = fromDateFormat.parse( selectedSblDate );
                                    String displayDateStr = toDateFormat.format( tmpDate );

                                    Logger.v( tag, "display sbl date: " + displayDateStr );

                                    // display the sbl date
                                    processSblDate( displayDateStr );

                                    // update sbl date history pref and re-order
                                    Logger.v( tag, "update sbl date history" );
                                    // Saving the date moves it to the front of the history and
                                    // removes its older copy.
                                    saveSblDateToHistory( displayDateStr );
                                }
                                catch ( Exception e ) {
                                    Logger.e( tag, e.getMessage() );
                                }
                            }
                        }
                    });

                    historyDialog.show();
                }
            }
        });

        // Lists the lesson titles from the loaded file, row 0 being the foreword and rows 1..n the
        // weekly lessons. Choosing a row resets the position and shows that lesson's introduction
        // or the foreword.
        btnChapterTitles.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnChapterTitlesLang.onClick()";

                Logger.d( tag, "display chapter titles" );

                final AlertDialog.Builder builder = new AlertDialog.Builder( DisplaySBLActivity.this );
                final ListViewTitleSimpleAdapter adapter = (ListViewTitleSimpleAdapter)createChapterTitleOptions();

                builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int index ) {
                        final String tag = CLASSNAME + ".dialog.onClick()";

                        dialog.dismiss();
                        Logger.v( tag, "index: " + index );

                        int maxChapter = SblXmlUtil.getMaxChapter();
                        Logger.v( tag, "last max chapter: " + maxChapter );

                        // if index > max chapter, display all
                        if ( index > maxChapter ) {
                            Logger.v( tag, "display all chapters" );

                        } else {
                            // initialize the hidden view parameters
                            DailyLessonParams params = new DailyLessonParams();
                            // The row index is used directly as the weekly lesson number.
                            params.setWeeklyLessonNum( index );

                            if ( index == 0 ) {
                                Logger.d( tag, "display foreword" );

                                // update the sbl content type
                                params.setSblContentType( SblContentType.FOREWORD );
                                // FOREWORD makes initHiddenViewParams hide the weekday bar. The
                                // unset daily number is raised to 1 there, and weekly lesson 0 is
                                // also raised to 1.
                                initHiddenViewParams( params );

                                displayForeword();

                            } else {
                                Logger.d( tag, "display chapter: " + index );

                                // update the sbl content type
                                params.setSblContentType( SblContentType.DAILY_LESSON_INTRO );
                                // Day 7 with DAILY_LESSON_INTRO opens the chosen lesson on its
                                // introduction, and selectWeekdayLesson(7) fetches that text and
                                // highlights Saturday.
                                params.setDailyLessonNum( 7 );
                                initHiddenViewParams( params );

                                // default to display lesson intro
                                selectWeekdayLesson( 7 );
                            }
                        }
                    }
                });

                // display the dialog
                final AlertDialog dialog = builder.create();
                dialog.show();

                final ListView listview = dialog.getListView();
                final int selectedPos = adapter.getSelectedPos();
                listview.setSelection( selectedPos > 0 ? selectedPos - 1 : selectedPos );
            }
        });

        btnSblInfo.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnSblInfo.onClick()";

                Logger.d( tag, "display sbl info" );

                // populate message
                StringBuilder sb = new StringBuilder();
                // Year and quarter come from SblXmlUtil, that is from the file currently loaded
                // rather than from today's date.
                sb.append( "Title: " ).append( SblXmlUtil.getQuarterlyTitle() ).append( "\n" )
                  .append( "Year: " ).append( SblXmlUtil.getSblYear() ).append( "\n" )
                  .append( "Qtr: " ).append( SblXmlUtil.getSblQtr() );

                // create dialog
                DialogUtil.createMsgDialog( DisplaySBLActivity.this, sb.toString() );
            }
        });

        btnSunday.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnSunday.onClick()";
                Logger.d( tag, "clicked" );

                // The weekday buttons pass 1 (Sunday) through 7 (Saturday), the same numbering as
                // Calendar.DAY_OF_WEEK. Day 7 selects the lesson introduction.
                selectWeekdayLesson( 1 );
            }
        });

        btnMonday.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnMonday.onClick()";
                Logger.d( tag, "clicked" );

                selectWeekdayLesson( 2 );
            }
        });

        btnTuesday.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnTuesday.onClick()";
                Logger.d( tag, "clicked" );

                selectWeekdayLesson( 3 );
            }
        });

        btnWednesday.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnWednesday.onClick()";
                Logger.d( tag, "clicked" );

                selectWeekdayLesson( 4 );
            }
        });

        btnThursday.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnThursday.onClick()";
                Logger.d( tag, "clicked" );

                selectWeekdayLesson( 5 );
            }
        });

        btnFriday.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnFriday.onClick()";
                Logger.d( tag, "clicked" );

                selectWeekdayLesson( 6 );
            }
        });

        btnSaturday.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnSaturday.onClick()";
                Logger.d( tag, "clicked" );

                selectWeekdayLesson( 7 );
            }
        });

        // A long press sends the displayed text as HTML to the copy screen. Returning true marks
        // the press as consumed, so the view's own long-click handling does not run.
        displayTextObj.setOnLongClickListener( new View.OnLongClickListener() {
            public boolean onLongClick( View view ) {
                final String tag = CLASSNAME + ".displayTextObj.onLongClick()";
                Logger.d( tag, "long click copy pressed" );

                Intent copyIntent = new Intent( DisplaySBLActivity.this, LegacyCopyActivity.class );
                copyIntent.putExtra( "webview-content", Html.toHtml( new SpannableString( displayTextObj.getText() ) ).toString() );
                startActivity( copyIntent );

                return true;
            }
        });

        // Done last, once the view is built. checkNotifications skips files already checked during
        // this instance.
        checkNotifications();

        Logger.d( tag, "created display daily lesson activity" );
    }

    /**
     * Dispatches link taps in the lesson text by action type to the note dialogs or the emphasis
     * message. Note changes refresh the view from their own dialogs once they succeed.
     */
    @Override
    public void interceptLink( LinkInterceptActionType action, String urlData ) {
        final String tag = CLASSNAME + ".interceptLink()";

        Logger.d( tag, "perform link intercept action: " + action );
        Logger.d( tag, "url data: " + urlData );

        switch ( action ) {
            case NOTE_ADD:
                Logger.d( tag, "add note" );
                addNote( urlData );
                break;

            case NOTE_EDIT:
                Logger.d( tag, "edit note" );
                editNote( urlData );
                break;

            case NOTE_DELETE:
                Logger.d( tag, "delete note" );
                deleteNote( urlData );
                break;

            case SBL_EMPHASIS:
                Logger.d( tag, "display sbl note" );
                processSblEmphasis( urlData );
                break;
        }

        Logger.d( tag, "refreshing display" );
    }

    /**
     * Shows the raw link data in a message dialog. Any exception on the way is logged with the
     * data, and nothing else happens.
     */
    public void processSblEmphasis( String urlData ) {
        final String tag = CLASSNAME + ".processSblEmphasis()";

        Logger.v( tag, "url data: " + urlData );

        try {
            String[] data = StringUtils.split( urlData, "|" );
            DialogUtil.createMsgDialog( this, urlData );
        }
        catch ( Exception e ) {
            Logger.e( tag, "cannot display sbl emphasis " + urlData + ": " + e.getMessage() );
        }
    }

    /**
     * Opens a non-cancelable dialog for a new note on the question named by urlData. On Save it
     * prepares note storage if needed and adds the note, and when that works it rebuilds the view
     * at the same scroll position so the note's highlight appears.
     */
    public void addNote( String urlData ) {
        final String tag = CLASSNAME + ".addNote()";

        Logger.d( tag, "url data: " + urlData );
        Logger.d( tag, "add note" );

        final Dialog noteDialog = new Dialog( this );

        StringBuilder title = new StringBuilder();
        // The title appends the question id that SblNotesXmlUtil derives from the link data.
        title.append( ResourcesUtil.getString( R.string.add_note_title ) ).append( " " ).append( SblNotesXmlUtil.getQuestionIdFromUrlData( urlData ) );
        noteDialog.setTitle( title.toString() );
        // The back key cannot close the dialog. Only Save, which dismisses, or Cancel, which
        // cancels, closes it.
        noteDialog.setCancelable( false );
        noteDialog.setContentView( R.layout.add_note );

        // resize to 90% of the display width and 50% of the display height
        noteDialog.getWindow().setLayout( (int)( DisplayUtil.getDisplayWidth( getWindowManager() ) * Globals.DIALOG_WIDTH_PERCENTAGE ), (int)( DisplayUtil.getDisplayHeight( getWindowManager() ) * Globals.DIALOG_EDITTEXT_HEIGHT_PERCENTAGE ) );

        // ADJUST_RESIZE shrinks the dialog window when the soft keyboard opens, so the text field
        // stays reachable.
        noteDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );

        final EditText noteTextObj = (EditText)noteDialog.getWindow().findViewById( R.id.note );
        final TextView urlDataObj = (TextView)noteDialog.getWindow().findViewById( R.id.urlData );
        final Button btnSaveObj   = (Button)noteDialog.getWindow().findViewById( R.id.btnSave );
        final Button btnCancelObj = (Button)noteDialog.getWindow().findViewById( R.id.btnCancel );

        // set default values
        urlDataObj.setText( urlData );

        // display the dialog
        noteDialog.show();

        btnSaveObj.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnSaveObj.onClick()";

                Logger.d( tag, "save note: " + noteTextObj.getText() );
                Logger.d( tag, "urlData: " + urlDataObj.getText() );

                // initialize the data storage if needed
                if ( ! SblNotesXmlUtil.isInitialized() ) {
                    SblXmlUtil.initializeSblNotes();
                }

                // save the new note
                boolean added = SblNotesXmlUtil.addNote( urlDataObj.getText().toString(), noteTextObj.getText().toString() );
                Logger.d( tag, "note added: " + added );

                if ( added ) {
                    // refresh to display note
                    lineStartOffset = getLineStartOffset();
                    inflateView();
                }

                // remove the dialog
                noteDialog.dismiss();
            }
        });

        btnCancelObj.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                final String tag = CLASSNAME + ".btnCancelObj.onClick()";

                Logger.d( tag, "cancel note: " + noteTextObj.getText() );
                Logger.d( tag, "urlData: " + urlDataObj.getText() );

                noteDialog.cancel();
            }
        });
    }

    /**
     * Shows a toast, then finds the notes stored for urlData. Exactly one note opens an edit
     * dialog with Save, Delete and Cancel, while none or several only produce a message dialog.
     */
    public void editNote( String urlData ) {
        final String tag = CLASSNAME + ".editNote()";

        Logger.d( tag, "url data: " + urlData );
        Logger.d( tag, "edit note" );

        GlobalUtil.showToastLong( this, "Edit note for: " + urlData );

        // initialize the data storage if needed
        if ( ! SblNotesXmlUtil.isInitialized() ) {
            SblXmlUtil.initializeSblNotes();
        }

        // get the notes based on the url data
        final List<SBLNote> notes = SblNotesXmlUtil.getNotes( urlData );

        if ( notes.isEmpty() ) {
            String msg = "No note found for: " + urlData;
            Logger.e( tag, msg );

            DialogUtil.createMsgDialog( this, msg );

        } else {
            Logger.d( tag, "note count: " + notes.size() );

            // Editing needs a single match, because Save and Delete act on the link data and
            // cannot tell several notes apart.
            if ( notes.size() > 1 ) {
                String msg = "More than one note found for: " + urlData;
                Logger.e( tag, msg );

                DialogUtil.createMsgDialog( this, msg );

            } else {
                final Dialog noteDialog = new Dialog( this );

                StringBuilder title = new StringBuilder();
                title.append( ResourcesUtil.getString( R.string.edit_note_title ) ).append( " " ).append( SblNotesXmlUtil.getQuestionIdFromUrlData( urlData ) );
                noteDialog.setTitle( title.toString() );
                noteDialog.setCancelable( false );
                noteDialog.setContentView( R.layout.edit_note );

                // resize to 90% of the display width and 50% of the display height
                noteDialog.getWindow().setLayout( (int)( DisplayUtil.getDisplayWidth( getWindowManager() ) * Globals.DIALOG_WIDTH_PERCENTAGE ), (int)( DisplayUtil.getDisplayHeight( getWindowManager() ) * Globals.DIALOG_EDITTEXT_HEIGHT_PERCENTAGE ) );

                noteDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );

                final EditText noteTextObj = (EditText)noteDialog.getWindow().findViewById( R.id.note );
                final TextView urlDataObj  = (TextView)noteDialog.getWindow().findViewById( R.id.urlData );
                final Button btnSaveObj    = (Button)noteDialog.getWindow().findViewById( R.id.btnSave );
                final Button btnDeleteObj  = (Button)noteDialog.getWindow().findViewById( R.id.btnDelete );
                final Button btnCancelObj  = (Button)noteDialog.getWindow().findViewById( R.id.btnCancel );

                Logger.d( tag, "pre-populate note values" );

                // pre-populate values
                SBLNote note = notes.get( 0 );
                urlDataObj.setText( urlData );
                noteTextObj.setText( note.getText() );

                // display the dialog
                noteDialog.show();

                btnSaveObj.setOnClickListener( new View.OnClickListener() {
                    public void onClick( View view ) {
                        final String tag = CLASSNAME + ".btnSaveObj.onClick()";

                        Logger.d( tag, "save note: " + noteTextObj.getText() );
                        Logger.d( tag, "urlData: " + urlDataObj.getText() );

                        // initialize the data storage if needed
                        if ( ! SblNotesXmlUtil.isInitialized() ) {
                            SblXmlUtil.initializeSblNotes();
                        }

                        // save the updated note
                        boolean updated = SblNotesXmlUtil.updateNote( urlDataObj.getText().toString(), noteTextObj.getText().toString() );
                        Logger.d( tag, "note updated: " + updated );

                        if ( updated ) {
                            // refresh to display note
                            lineStartOffset = getLineStartOffset();
                            inflateView();
                        }

                        // remove the dialog
                        noteDialog.dismiss();
                    }
                });

                // Delete first asks for confirmation in a separate non-cancelable alert.
                // AlertDialog buttons dismiss the alert when clicked, so the negative button
                // returns to the still-open edit dialog.
                btnDeleteObj.setOnClickListener( new View.OnClickListener() {
                    public void onClick( View view ) {
                        final String tag = CLASSNAME + ".btnDeleteObj.onClick()";

                        Logger.d( tag, "delete note: " + noteTextObj.getText() );
                        Logger.d( tag, "urlData: " + urlDataObj.getText() );

                        // create dialog
                        AlertDialog dialog = new AlertDialog.Builder( DisplaySBLActivity.this ).create();
                        dialog.setMessage( ResourcesUtil.getString( R.string.msg_delete_note_confirm ) );
                        dialog.setCancelable( false );
                        dialog.setButton( AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString( R.string.delete ), new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog, int which ) {
                                final String tag = "AlertDialog.onClick()";

                                Logger.d( tag, "dialog: " + dialog );
                                Logger.d( tag, "which: " + which );
                                Logger.d( tag, "delete" );

                                // initialize the data storage if needed
                                if ( ! SblNotesXmlUtil.isInitialized() ) {
                                    SblXmlUtil.initializeSblNotes();
                                }

                                // delete the note
                                boolean deleted = SblNotesXmlUtil.deleteNote( urlDataObj.getText().toString() );
                                Logger.d( tag, "note deleted: " + deleted );

                                // remove the note from the display
                                if ( deleted ) {
                                    // lineStartOffset is not captured on this path, so the
                                    // refreshed text uses whatever offset is still pending,
                                    // usually 0, which scrolls to the top.
                                    inflateView();
                                }

                                // remove the dialog
                                noteDialog.dismiss();
                            }
                        });

                        dialog.setButton( AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString( R.string.cancel ), new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog, int which ) {
                                final String tag = "AlertDialog.onClick()";

                                Logger.d( tag, "dialog: " + dialog );
                                Logger.d( tag, "which: " + which );
                                Logger.d( tag, "cancel" );
                            }
                        });

                        dialog.show();
                    }
                });

                btnCancelObj.setOnClickListener( new View.OnClickListener() {
                    public void onClick(View view) {
                        final String tag = CLASSNAME + ".btnCancelObj.onClick()";

                        Logger.d( tag, "note: " + noteTextObj.getText() );
                        Logger.d( tag, "urlData: " + urlDataObj.getText() );

                        noteDialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * Uses the same lookup rule as editNote: exactly one note opens a read-only confirmation
     * dialog showing its text, and none or several show a message. Confirming deletes the note by
     * its link data and rebuilds the view at the same scroll line.
     */
    public void deleteNote( String urlData ) {
        final String tag = CLASSNAME + ".deleteNote()";

        Logger.d( tag, "url data: " + urlData );
        Logger.d( tag, "delete note" );

        // initialize the data storage if needed
        if ( ! SblNotesXmlUtil.isInitialized() ) {
            SblXmlUtil.initializeSblNotes();
        }

        // get the notes based on the url data
        final List<SBLNote> notes = SblNotesXmlUtil.getNotes( urlData );

        if ( notes.isEmpty() ) {
            String msg = "No note found for: " + urlData;
            Logger.e( tag, msg );

            DialogUtil.createMsgDialog( this, msg );

        } else {
            Logger.d( tag, "note count: " + notes.size() );

            if ( notes.size() > 1 ) {
                String msg = "More than one note found for: " + urlData;
                Logger.e( tag, msg );

                DialogUtil.createMsgDialog( this, msg );

            } else {
                final Dialog noteDialog = new Dialog( this );

                StringBuilder title = new StringBuilder();
                title.append( ResourcesUtil.getString( R.string.delete_note_title ) ).append( " " );
                // Unlike the add and edit titles, this title also shows the raw link data in
                // parentheses.
                title.append( SblNotesXmlUtil.getQuestionIdFromUrlData( urlData ) ).append( " (" ).append( urlData ).append( ")" );
                noteDialog.setTitle( title.toString() );

                noteDialog.setCancelable( false );
                noteDialog.setContentView( R.layout.dialog_msg );

                // resize to 90% of the display width and 70% of the display height
                noteDialog.getWindow().setLayout( (int)( DisplayUtil.getDisplayWidth( getWindowManager() ) * Globals.DIALOG_WIDTH_PERCENTAGE ), (int)( DisplayUtil.getDisplayHeight( getWindowManager() ) * Globals.DIALOG_VIEWTEXT_HEIGHT_PERCENTAGE ) );

                final TextView noteTextObj = (TextView)noteDialog.getWindow().findViewById( R.id.note );
                final TextView urlDataObj  = (TextView)noteDialog.getWindow().findViewById( R.id.urlData );
                final Button btnDeleteObj  = (Button)noteDialog.getWindow().findViewById( R.id.btnContinue );
                final Button btnCancelObj  = (Button)noteDialog.getWindow().findViewById( R.id.btnCancel );

                // The shared message layout's continue button is relabeled so it reads as the
                // delete action.
                btnDeleteObj.setText( ResourcesUtil.getString( R.string.delete ) );

                Logger.d( tag, "pre-populate note values" );

                // pre-populate values
                SBLNote note = notes.get( 0 );
                urlDataObj.setText( urlData );
                noteTextObj.setText( note.getText() );

                // display the dialog
                noteDialog.show();

                btnDeleteObj.setOnClickListener( new View.OnClickListener() {
                    public void onClick( View view ) {
                        final String tag = CLASSNAME + ".btnDeleteObj.onClick()";

                        Logger.d( tag, "save note: " + noteTextObj.getText() );
                        Logger.d( tag, "urlData: " + urlDataObj.getText() );

                        // initialize the data storage if needed
                        if ( ! SblNotesXmlUtil.isInitialized() ) {
                            SblXmlUtil.initializeSblNotes();
                        }

                        // delete the note
                        boolean deleted = SblNotesXmlUtil.deleteNote( urlDataObj.getText().toString() );
                        Logger.d( tag, "note deleted: " + deleted );

                        if ( deleted ) {
                            // refresh the display
                            lineStartOffset = getLineStartOffset();
                            inflateView();
                        }

                        // remove the dialog
                        noteDialog.dismiss();
                    }
                });

                btnCancelObj.setOnClickListener( new View.OnClickListener() {
                    public void onClick(View view) {
                        final String tag = CLASSNAME + ".btnCancelObj.onClick()";

                        Logger.d( tag, "note: " + noteTextObj.getText() );
                        Logger.d( tag, "urlData: " + urlDataObj.getText() );

                        noteDialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * Shows the lesson for the picked date, then moves that date to the front of the history.
     */
    @Override
    public void processCalendarDate( String yyyyMMdd ) {
        final String tag = CLASSNAME + ".processCalendarDate()";

        Logger.v( tag, "process calendar date: " + yyyyMMdd );
        processSblDate( yyyyMMdd );

        // update sbl date history pref
        saveSblDateToHistory( yyyyMMdd );
    }

    /**
     * Works out which quarterly file a date belongs to from the Saturday that ends its week. For
     * example a Tuesday (day 3) gets 4 days added, so a week starting in one quarter and ending in
     * the next is read from the later quarter's file. If that file must be downloaded, the date is
     * held until the load finishes. Otherwise the day's text is shown and the position fields are
     * updated to match.
     */
    public void processSblDate( String yyyyMMdd ) {
        final String tag = CLASSNAME + ".displayLessonForDate()";

        Logger.v( tag, "process sbl date: " + yyyyMMdd );

        try {
            // DAY_OF_WEEK values are fixed constants (SUNDAY 1 through SATURDAY 7) whatever the
            // locale, so the arithmetic below holds in any locale.
            Calendar c = Calendar.getInstance( Globals.DEFAULT_CALENDAR_LOCALE );
            // An unparseable string throws ParseException, which the catch below logs, and the
            // display then stays as it was.
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd" );
            c.setTime( sdf.parse( yyyyMMdd ) );

            // get the day of week for the date; sun=1, mon=2 ... sat=7
            int dayOfWeek = c.get( Calendar.DAY_OF_WEEK );
            Logger.d( tag, "day of week: " + dayOfWeek );

            // calculate the number of days until saturday (which will always be the end of the sbl week)
            int addDays = 7 - dayOfWeek;
            Logger.d( tag, "add days: " + addDays );

            c.add( Calendar.DAY_OF_MONTH, addDays );

            // get the month that will be used to load the correct quarterly sbl lesson
            int month = c.get( Calendar.MONTH );
            Logger.d( tag, "updated month: " + month );

            int qtr = DateUtil.getQtr( month );
            Logger.d( tag, "sbl qtr: " + qtr );

            // default the filename to load the current sabbath SBL
            String sblFileName = SblXmlUtil.getSblFileName( c.get( Calendar.YEAR ), qtr );
            Logger.d( tag, "load sbl filename: " + sblFileName );

            // check to see if the sabbath lesson needs to be downloaded
            boolean downloadSbl = SblXmlUtil.downloadSbl( sblFileName );
            Logger.d( tag, "download sbl: " + downloadSbl );

            if ( downloadSbl ) {
                Logger.d( tag, "download sbl: " + sblFileName );

                // set the selected sbl date so once it downloads, it displays the selected lesson after download
                this.selectedSblDate  = yyyyMMdd;

                loadSblXml( sblFileName );
            }
            else {
                // initialize
                SblXmlUtil.initializeIfNeeded( sblFileName );

                // display daily lesson
                SBLDisplayInfo info;

                DailyLessonParams params = new DailyLessonParams();

                // lesson intro only exists for sabbath
                if ( dayOfWeek == 7 ) {
                    Logger.d( tag, "load daily lesson for sabbath" );

                    info = SblXmlUtil.getDailyLessonIntroByDate( yyyyMMdd );
                    params.setSblContentType( SblContentType.DAILY_LESSON_INTRO );
                } else {
                    Logger.d( tag, "load daily lesson" );

                    info = SblXmlUtil.getDailyLessonByDate( yyyyMMdd );
                    params.setSblContentType( SblContentType.DAILY_LESSON );
                }

                Logger.d( tag, "display info: " + info );

                // display daily lesson
                displayLessonText( info );

                // day of week is 1-based but the weekday buttons are 0-based so we subtract 1
                updateWeekdayBtns( dayOfWeek - 1 );

                // update hidden view params
                params.setWeeklyLessonNum( info.getWeeklyLessonNum() );
                params.setDailyLessonNum( dayOfWeek );

                initHiddenViewParams( params );
            }
        }
        catch ( Exception e ) {
            Logger.e( tag, "error parsing sbl lesson date " + yyyyMMdd + ": " + e.getMessage() );
        }
    }

    /**
     * Opens a chosen year and quarter at lesson 1's introduction. The position is set before the
     * download check, so both the downloaded path and the local path show lesson 1 on Saturday.
     */
    @Override
    public void displayQuarterly( int year, int qtr ) {
        final String tag = CLASSNAME + ".displayQuarterly()";

        Logger.v( tag, "quarterly: " + year + "-" + qtr );

        String sblFileName = null;

        try {
            sblFileName = SblXmlUtil.getSblFileName( year, qtr );
            Logger.v( tag, "sbl file name: " + sblFileName );

            DailyLessonParams params = new DailyLessonParams();
            params.setWeeklyLessonNum( 1 );
            params.setSblContentType( SblContentType.DAILY_LESSON_INTRO );
            params.setDailyLessonNum( 7 );

            initHiddenViewParams( params );

            // check to see if the sabbath lesson needs to be downloaded
            boolean downloadSbl = SblXmlUtil.downloadSbl( sblFileName );
            Logger.d( tag, "download sbl: " + downloadSbl );

            if ( downloadSbl ) {
                Logger.d( tag, "download sbl: " + sblFileName );
                // the inflateView after the download shows these params, not the saved lesson date
                getIntent().putExtra( "SBL_DATE_TYPE_KEY", SblDateType.CURRENT_DATE.toString() );
                // The completed load calls inflateView, which shows the params set above because
                // the date type was switched to CURRENT_DATE.
                loadSblXml( sblFileName );
            }
            else {
                // initialize
                SblXmlUtil.initializeIfNeeded( sblFileName );

                // display sabbath
                selectWeekdayLesson( 7 );
            }
        }
        catch ( Exception e ) {
            Logger.e( tag, "error parsing sbl quarterly: " + sblFileName + ": " + e.getMessage() );
        }
    }

    /**
     * Starts a new load task for one file without re-download, replacing the loadXmlTask
     * reference. The progress dialog is created before execute so onLoadingTaskComplete has a
     * dialog to dismiss.
     */
    public void loadSblXml( String sblFileName ) {
        final String tag = CLASSNAME + ".loadSblXml()";

        Logger.d( tag, "download/load: " + sblFileName );

        // instantiate the async task
        loadXmlTask = new LoadSblXmlTask( this );
        Logger.d( tag, "created new LoadXmlTask: " + loadXmlTask );

        // instantiate the progress dialog before executing the async task
        this.dialog = DialogUtil.createLoadingDialog( this, loadXmlTask.isFinished(), ResourcesUtil.getString( R.string.loading_bible_and_sbl ) );
        Logger.d( tag, "created dialog: " + dialog );

        // execute the async task to load bible and sbl files in background
        loadXmlTask.execute( new LoadSblXmlTaskInfo( sblFileName, false ) );
    }


    /**
     * Binds the views and fills the weekday array before anything can display text, then applies
     * night mode. resumeTasks comes last because it may call inflateView, which needs every view
     * and button bound.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        final String tag = CLASSNAME + ".onCreate()";

        super.onCreate( savedInstanceState );

        Logger.d( tag, "create display daily lesson activity" );
        setContentView( R.layout.daily_lesson );

        // get references to the views
        displayTextObj   = (TextView)findViewById( R.id.text );

        // setup global font size
        GlobalUtil.updateTextSize( displayTextObj );

        scrollViewObj    = (HorizontalSwipeScrollView)findViewById( R.id.scrollView );
        // Horizontal swipes on the text come back through onGesturePerformed as previous or next
        // day.
        scrollViewObj.setGestureListener( this );

        btnChapterTitles = (Button)findViewById( R.id.btnChapterTitles );
        btnCalendar      = (Button)findViewById( R.id.btnCalendar );
        btnYearQtr       = (Button)findViewById( R.id.btnYearQtr );
        btnHistory       = (Button)findViewById( R.id.btnHistory );
        btnLang          = (Button)findViewById( R.id.btnLang );
        btnSblInfo       = (Button)findViewById( R.id.btnSblInfo );

        weekdayNav    = (LinearLayout)findViewById( R.id.weekdayBottomNavLayout );
        btnSunday     = (TextView)findViewById( R.id.sunday );
        btnMonday     = (TextView)findViewById( R.id.monday );
        btnTuesday    = (TextView)findViewById( R.id.tuesday );
        btnWednesday  = (TextView)findViewById( R.id.wednesday );
        btnThursday   = (TextView)findViewById( R.id.thursday );
        btnFriday     = (TextView)findViewById( R.id.friday );
        btnSaturday   = (TextView)findViewById( R.id.saturday );

        // This order, Sunday to Saturday, has to match R.array.weekdays_short and the dayOfWeek -
        // 1 indexing used by updateWeekdayBtns.
        weekdayBtns[0] = btnSunday;
        weekdayBtns[1] = btnMonday;
        weekdayBtns[2] = btnTuesday;
        weekdayBtns[3] = btnWednesday;
        weekdayBtns[4] = btnThursday;
        weekdayBtns[5] = btnFriday;
        weekdayBtns[6] = btnSaturday;

        initWeekdayBtns();

        // initialize font awesome buttons
        btnChapterTitles.setText( DisplayUtil.createFontAwesomeSpanWithSubText( R.string.fa_list_ul, R.string.btn_label_lessons ) );
        btnCalendar.setText( DisplayUtil.createFontAwesomeSpanWithSubText( R.string.fa_calendar, R.string.btn_label_date ) );
        btnYearQtr.setText( DisplayUtil.createFontAwesomeSpanWithSubText( R.string.fa_calendar_check_o, R.string.btn_label_qtr ) );
        btnHistory.setText( DisplayUtil.createFontAwesomeSpanWithSubText( R.string.fa_history, R.string.btn_label_history ) );
        btnLang.setText( DisplayUtil.createFontAwesomeSpanWithSubText( R.string.fa_language, R.string.btn_label_lang ) );
        btnSblInfo.setText( DisplayUtil.createFontAwesomeSpanWithSubText( R.string.fa_info, R.string.btn_label_info ) );

        // get the clipboard instance
        clipboard = (ClipboardManager)getSystemService( CLIPBOARD_SERVICE );

        Logger.v( tag, "clipboard: " + clipboard );

        // initialize the action bar
        GlobalUtil.initActionBar( getSupportActionBar(), this, true, true, R.drawable.ic_menu_home );
        setTitle( ResourcesUtil.getString( R.string.daily_lesson_title ) );

        // initialize night mode display
        initNightMode();

        // set state of the app based on state of the tasks after configuration changes (retain instance)
        resumeTasks();
    }

    /**
     * Saves a character offset rather than a pixel position, so the same text line can be found
     * again after the text reflows at a new width, for example after rotation.
     */
    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        final String tag = CLASSNAME + ".onSaveInstanceState()";

        super.onSaveInstanceState( outState );

        // save the current scroll offset
        outState.putInt( "lineStartOffset", getLineStartOffset() );
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ) {
        final String tag = CLASSNAME + ".onRestoreInstanceState()";

        super.onRestoreInstanceState( savedInstanceState );

        // get the lineStartOffset
        lineStartOffset = savedInstanceState.getInt( "lineStartOffset" );

        Logger.v( tag, "lineStartOffset: " + lineStartOffset );
    }

    @Override
    protected void onRestart() {
        final String tag = CLASSNAME + ".onRestart()";
        super.onRestart();

        Logger.d( tag, getLocalClassName() + " on restart" );
    }

    @Override
    protected void onResume() {
        final String tag = CLASSNAME + ".onResume()";
        super.onResume();

        Logger.d( tag, getLocalClassName() + " on resume" );
    }

    @Override
    protected void onStop() {
        final String tag = CLASSNAME + ".onStop()";
        super.onStop();

        Logger.d( tag, getLocalClassName() + " on stop" );
    }

    @Override
    protected void onDestroy() {
        final String tag = CLASSNAME + ".onDestroy()";
        super.onDestroy();

        Logger.d( tag, "dialog: " + dialog );

        // close any open dialogs
        if ( dialog != null && dialog.isShowing() ) {
            Logger.d( tag, "closing dialog" );
            dialog.dismiss();
        }

        Logger.d( tag, "on destroy" );
    }

    /**
     * Applies the night mode preference to the root layout background and the lesson text view.
     */
    private void initNightMode() {
        final String tag = CLASSNAME + ".initNightMode()";

        boolean nightModeOn = PreferencesUtil.getBoolean( PreferenceType.NightMode.toString() );
        Logger.v( tag, "night mode on: " + nightModeOn );

        View[] backgroundObjs   = { findViewById( R.id.layout_root ) };
        TextView[] textObjs     = { displayTextObj };
        DisplayUtil.setDisplayMode( nightModeOn, backgroundObjs, textObjs );
    }

    /**
     * Restores the position from the retained map after a configuration change, or else takes it
     * from the intent or from SblXmlUtil's params for the current date. Then it re-attaches a
     * running load task with a fresh progress dialog, inflates directly when Bible and lesson data
     * are both initialized, or starts a default load.
     */
    @SuppressWarnings( "unchecked" )
    private void resumeTasks() {
        final String tag = CLASSNAME + ".resumeTasks()";

        // get the currently retained task map
        Map<String, Object> retainObjMap = (Map<String, Object>)getLastCustomNonConfigurationInstance();
        Logger.d( tag, "resuming task map: " + retainObjMap );

        // if there is a retained task object map, resume the task
        if ( retainObjMap != null ) {
            Logger.d( tag, "set hidden values from retain obj map" );

            // set the hidden values
            this.currentWeeklyLessonNum  = NumberUtils.toInt( (String)retainObjMap.get( CURRENT_WEEKLY_LESSON_NUM_KEY ) );
            this.currentDailyLessonNum   = NumberUtils.toInt( (String)retainObjMap.get( CURRENT_DAILY_LESSON_NUM_KEY ) );
            this.currentSblContentType   = (SblContentType)retainObjMap.get( CURRENT_SBL_CONTENT_TYPE_KEY );

            // restore the re-download info
            reDownloadInfo = (ReDownloadSblInfo)retainObjMap.get( ReDownloadSblInfo.class.getSimpleName() );
            Logger.v( tag, "ReDownloadInfo: " + this.reDownloadInfo );

            // Absent when no date was pending at rotation, leaving the field null.
            this.selectedSblDate = (String)retainObjMap.get( SELECTED_SBL_DATE_KEY );

            // an existing sbl is currently in background being processed
            loadXmlTask = (LoadSblXmlTask)retainObjMap.get( LOAD_SBL_XML_TASK_KEY );
        }

        // otherwise display default view
        else {
            Logger.d( tag, "set hidden values from intent" );

            // set the hidden parameters from the intent
            Intent intent = getIntent();
            Logger.v( tag, "intent: " + intent );

            String weeklyLessonNum = intent.getStringExtra( "WEEKLY_LESSON_NUMBER" );
            Logger.v( tag, "intent weekly lesson number: " + weeklyLessonNum );

            DailyLessonParams params;

            if ( StringUtils.isNotBlank( weeklyLessonNum ) ) {
                // init the params
                params = new DailyLessonParams();

                // handle foreword display (daily_lesson=0)
                if ( "0".equals( weeklyLessonNum ) ) {
                    Logger.d( tag, "foreword element" );
                    params.setSblContentType( SblContentType.FOREWORD );

                    // handle lessons display (daily_lesson=1 ... n)
                } else {
                    params.setWeeklyLessonNum( weeklyLessonNum );
                    params.setDailyLessonNum( intent.getStringExtra( "DAILY_LESSON_NUMBER" ) );
                }
            }

            // load the current daily lesson params
            else {
                // No lesson number in the intent falls back to the position SblXmlUtil computes
                // for the current date.
                params = SblXmlUtil.createCurrentDailyLessonParams();
            }

            // initialize the hidden view params
            initHiddenViewParams( params );
        }

        // if there is an existing async task, set the activity so UI events can be updated
        if ( loadXmlTask != null ) {
            // recreate the dialog as the old one is no longer visible to the user due to the rotate configuration change
            this.dialog = DialogUtil.createLoadingDialog( this, loadXmlTask.isFinished(), ResourcesUtil.getString( R.string.loading_bible_and_sbl ) );
            Logger.d( tag, "resume loadSblXmlTask: " + ToStringBuilder.reflectionToString( loadXmlTask ) );

            // update the task with the current activity
            loadXmlTask.attachActivity( this );
            Logger.d( tag, "updated loadSblXmlTask: " + ToStringBuilder.reflectionToString( loadXmlTask ) );
        }
        else {
            // display the daily lesson in the view if Bible/SBL files already loaded
            Logger.d( tag, "SblXmlUtil is initialized: " + SblXmlUtil.isInitialized() );
            Logger.d( tag, "BibleXmlUtil is initialized: " + BibleXmlUtil.isInitialized() );

            // Both stores must be initialized to display at once, and otherwise the load task runs
            // first and its completion inflates the view.
            if ( SblXmlUtil.isInitialized() && BibleXmlUtil.isInitialized() ) {
                inflateView();
            }

            // display dialog while SBL/Bible are loaded
            else {
                // instantiate the async task
                loadXmlTask = new LoadSblXmlTask( this );

                // instantiate the progress dialog before executing the async task
                this.dialog = DialogUtil.createLoadingDialog( this, loadXmlTask.isFinished(), ResourcesUtil.getString( R.string.loading_bible_and_sbl ) );

                // Executed without arguments, unlike the file-specific loads elsewhere, so the
                // task chooses what to load.
                loadXmlTask.execute();
            }
        }
    }

    /**
     * Copies a params object into the three position fields and shows or hides the weekday bar.
     * Lesson numbers below 1, including blank strings that parse to 0, become 1, and there is no
     * upper bound. A null content type makes the switch throw, which is caught, leaving the
     * numbers set and the bar's visibility unchanged.
     */
    private void initHiddenViewParams( DailyLessonParams params ) {
        final String tag = CLASSNAME + ".initHiddenViewParams()";

        try {
            Logger.v( tag, "params: " + params );

            // set the current values
            this.currentWeeklyLessonNum = NumberUtils.toInt( params.getWeeklyLessonNum() );
            if ( this.currentWeeklyLessonNum < 1 ) {
                Logger.e( tag, "selected weekly lesson num is invalid, set to 1" );
                this.currentWeeklyLessonNum = 1;
            }

            this.currentDailyLessonNum  = NumberUtils.toInt( params.getDailyLessonNum() );
            if ( this.currentDailyLessonNum < 1 ) {
                Logger.e( tag, "selected daily lesson num is invalid, set to 1" );
                this.currentDailyLessonNum = 1;
            }

            this.currentSblContentType  = params.getSblContentType();

            switch ( this.currentSblContentType ) {
                case FOREWORD:
                    // The foreword has no days, so the weekday bar is removed from layout. Every
                    // other content type shows it.
                    weekdayNav.setVisibility( View.GONE );
                    break;
                default:
                    weekdayNav.setVisibility( View.VISIBLE );
            }
        }

        catch ( Exception e ) {
            Logger.e( tag, "Exception setting hidden view params: " + e.getMessage() );
        }

        Logger.d( tag, "hidden view params set" );
    }

    /**
     * Logs the given intent and its lesson title extra, and changes no state.
     */
    private void displayIntentInfo( Intent intent ) {
        final String tag = CLASSNAME + ".displayIntentInfo()";

        Logger.d( tag, "current intent: " + intent );

        String lessonTitle = intent.getStringExtra( "DAILY_LESSON_TITLE" );
        Logger.d( tag, "lesson title: " + lessonTitle );
    }

    /**
     * Fetches the text for the current position and highlights the matching weekday button. The
     * introduction highlights Saturday (index 6), and a daily lesson highlights
     * currentDailyLessonNum - 1, for example day 3 gives index 2, Tuesday. It returns null when
     * the lookup throws or the content type matches no case.
     */
    private SBLDisplayInfo getDisplayInfo() {
        final String tag = CLASSNAME + ".getDisplayInfo()";

        SBLDisplayInfo info = null;

        try {
            Logger.d( tag, "current sbl content type: " + currentSblContentType );

            switch ( currentSblContentType ) {

                case FOREWORD:
                    SBLForeword foreword = SblXmlUtil.getQuarterlyForeword();
                    info = foreword;
                    break;

                case DAILY_LESSON_INTRO:
                    // Lesson numbers are passed to SblXmlUtil as strings.
                    info = SblXmlUtil.getDailyLessonIntro( String.valueOf( currentWeeklyLessonNum ) );

                    // always set Saturday as selected for lesson intro
                    updateWeekdayBtns( 6 );

                    break;

                case DAILY_LESSON:
                    info = SblXmlUtil.getDailyLesson( String.valueOf( currentWeeklyLessonNum ), String.valueOf( currentDailyLessonNum ) );

                    // update the weekday btns
                    updateWeekdayBtns( currentDailyLessonNum - 1 );

                    break;
            }
        }
        catch ( Exception e ) {
            Logger.d( tag, "Exception caught creating daily lesson: " + e.getMessage() + " --- caused by: " + e.getCause() );
        }

        return info;
    }

    /**
     * Renders the lesson's highlighted text, then stores its date so a HISTORY launch reopens this
     * lesson. A blank or malformed date leaves the stored one unchanged.
     */
    private void displayLessonText( SBLDisplayInfo info ) {
        final String tag = CLASSNAME + ".displayLessonText()";

        // display the lesson text
        displayLessonText( info.getHtmlDisplayTextWithNotesHighlight() );

        // update the lesson date preference
        updateLessonDatePref( info.getLessonDate() );
    }

    private void displayLessonText( SpannableStringBuilder lessonTxt ) {
        final String tag = CLASSNAME + ".displayLessonTxt()";

        try {
            displayTextObj.setText( lessonTxt );
            // The movement method receives this activity, and link taps in the text arrive through
            // interceptLink.
            displayTextObj.setMovementMethod( LinkInterceptLinkMovementMethod.getInstance( this ) );

            // restore the scroll position after the text is laid out
            scrollViewObj.post( new Runnable() {
                public void run() {
                    final String tag = CLASSNAME + ".displayLessonText.run()";

                    Logger.v( tag, "line start offset: " + lineStartOffset );
                    if ( lineStartOffset > 0 ) {
                        int lineForOffset = displayTextObj.getLayout().getLineForOffset( lineStartOffset );
                        Logger.v( tag, "lineForOffset: " + lineForOffset );

                        int lineTopOffset = displayTextObj.getLayout().getLineTop( lineForOffset );
                        Logger.v( tag, "scroll to line: " + lineTopOffset );
                        scrollViewObj.scrollTo( 0, lineTopOffset );
                        // Reset after use so the next display, for another lesson, starts at the
                        // top instead of reusing this position.
                        lineStartOffset = 0;
                    }
                    else {
                        Logger.v( tag, "scroll to top" );
                        // No saved offset means the new text is shown from its first line.
                        scrollViewObj.fullScroll( View.FOCUS_UP );
                    }
                }
            });
        }

        catch ( Exception e ) {
            Logger.d( tag, "Exception caught displaying lesson: " + e.getMessage() + " --- caused by: " + e.getCause() );
        }
    }

    // get line start offset
    private int getLineStartOffset() {
        final String tag = CLASSNAME + ".getLineStartOffset()";

        int lineNumOffset = displayTextObj.getLayout().getLineForVertical( scrollViewObj.getScrollY() );
        Logger.v( tag, "lineNumOffset: " + lineNumOffset );

        int lineStartOffset = displayTextObj.getLayout().getLineStart( lineNumOffset );
        Logger.v( tag, "lineStartOffset: " + lineStartOffset );

        return lineStartOffset;
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and flags. On click it toasts
     * the authority of the activity intent's data URI when there is one, and otherwise shows the
     * clicked span's text in a dialog.
     */
    private void makeLinkClickable( SpannableStringBuilder ssb, URLSpan url ) {
        final String tag = CLASSNAME + ".makeLinkClickable()";

        Logger.d( tag, "url: " + url.getURL() );

        // Start, end and flags are read while the URLSpan is still attached, because getSpanStart
        // and getSpanEnd return -1 once it is removed.
        int start = ssb.getSpanStart( url );
        Logger.d( tag, "start: " + start );

        int end = ssb.getSpanEnd( url );
        Logger.d( tag, "end: " + end );

        int flags = ssb.getSpanFlags( url );
        Logger.d( tag, "flags: " + flags );

        ClickableSpan clickable = new ClickableSpan() {
            public void onClick( View v ) {
                final String tag = CLASSNAME + ".ClickableSpan.onClick()";

                Uri data = getIntent().getData();
                Logger.d( tag, "URI data: " + data );

                if ( data != null ) {
                    String link = data.getAuthority();
                    Logger.d( tag, "link: " + link );
                    GlobalUtil.showToastLong( DisplaySBLActivity.this, "link: " + link );

                } else {
                    Logger.d( tag, "view: " + v );
                    // The click handler reads its own span's range back from the view's text, so
                    // it needs that text to be a SpannableString.
                    SpannableString completeText = (SpannableString)( (TextView)v ).getText();
                    Logger.v( tag, "chars pos: " + completeText.getSpanStart( this ) + " / " + completeText.getSpanEnd( this ) );

                    String link = completeText.subSequence( completeText.getSpanStart( this ), completeText.getSpanEnd( this ) ).toString();
                    Logger.d( tag, "link: " + link );

                    AlertDialog.Builder builder = new AlertDialog.Builder( DisplaySBLActivity.this );
                    builder.setTitle( "Selected Text" );
                    builder.setMessage( link );

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        };
        ssb.setSpan( clickable, start, end, flags );
        ssb.removeSpan( url );
    }

    /**
     * Offers a fresh download of the current quarterly file. With a connection it shows a
     * confirmation naming the year and quarter in bold, and without one it shows a cannot-update
     * message instead. Confirming starts reDownloadLesson.
     */
    public void displayDownloadSblDialog() {
        final String tag = CLASSNAME + ".displayDownloadSblDialog()";
        Logger.d( tag, "create dialog" );

        final Dialog noteDialog = new Dialog( this );

        noteDialog.setTitle( "" + ResourcesUtil.getString( R.string.update_lesson ) );
        noteDialog.setContentView( R.layout.dialog_msg );

        final TextView noteTextObj = (TextView)noteDialog.getWindow().findViewById( R.id.note );
        final TextView urlDataObj  = (TextView)noteDialog.getWindow().findViewById( R.id.urlData );
        final Button btnDownloadObj  = (Button)noteDialog.getWindow().findViewById( R.id.btnContinue );
        final Button btnCancelObj  = (Button)noteDialog.getWindow().findViewById( R.id.btnCancel );

        btnDownloadObj.setText( ResourcesUtil.getString( R.string.download ) );

        boolean hasNetworkAccess = NetworkUtil.hasNetworkConnection( this );
        if ( NetworkUtil.isConnected( this ) ) {
            // the message contains html
            noteTextObj.setText( Html.fromHtml( createSblYearQtrMsg( R.string.msg_sbl_redownload_year_qtr, true ) ) );

            // display the dialog
            noteDialog.show();

        } else {
            String msg = ResourcesUtil.getString( R.string.msg_cannot_update_sbl );
            DialogUtil.createMsgDialog( this, msg );
        }

        btnDownloadObj.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                final String tag = CLASSNAME + ".btnDownloadObj.onClick()";

                Logger.d( tag, "re-download: " + SblXmlUtil.getSblFileName() );

                // remove the dialog
                noteDialog.dismiss();

                // re-download sbl
                reDownloadLesson();
            }
        });

        btnCancelObj.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                final String tag = CLASSNAME + ".btnCancelObj.onClick()";

                noteDialog.cancel();
            }
        });
    }

    /**
     * Copies the current file to a backup, clears the loaded lesson data and starts a load with
     * the re-download flag. setCopied(true) is reached only when the copy succeeds, and a failed
     * copy is logged while the download still proceeds. onLoadingTaskComplete then either deletes
     * the backup or restores it.
     */
    private void reDownloadLesson() {
        final String tag = CLASSNAME + ".loadSblXml()";

        // set the sbl filename
        String sblFileName = SblXmlUtil.getSblFileName();

        // copy the current sbl file
        try {
            // create the re-download obj
            this.reDownloadInfo = new ReDownloadSblInfo( sblFileName );

            // copy the current sbl file
            Logger.i( tag, "copy " + this.reDownloadInfo.getCurrentFilePath() + " to " + this.reDownloadInfo.getBackupFilePath() );
            FileUtils.copyFile( this.reDownloadInfo.getCurrentFile(), this.reDownloadInfo.getBackupFile() );
            this.reDownloadInfo.setCopied( true );
        }
        catch ( Exception e ) {
            Logger.e( tag, "Exception copying " + this.reDownloadInfo.getCurrentFilePath() + ": " + e.toString() );
        }

        // re-initialize for sbl download
        SblXmlUtil.reset();

        // re-download the SBL
        executeLoadSblXmlTask( sblFileName, true );
    }

    /**
     * Undoes a failed re-download. With a backup, the backup is copied over the current file and
     * reloaded while reDownloadInfo is kept, so the next completion shows the stored error and
     * deletes the backup. Without a backup, the error is shown now, reDownloadInfo is cleared and
     * the existing file name is reloaded.
     */
    private void restoreCurrentSbl() {
        final String tag = CLASSNAME + ".reloadCurrentSbl()";

        // restore the backed up sbl file
        try {
            Logger.i( tag, "restore/reload sbl: " + this.reDownloadInfo );

            // copy the backup over the current sbl file
            if ( this.reDownloadInfo.copied() ) {
                Logger.i( tag, "copy " + this.reDownloadInfo.getBackupFilePath() + " to " + this.reDownloadInfo.getCurrentFilePath() );
                FileUtils.copyFile( this.reDownloadInfo.getBackupFile(), this.reDownloadInfo.getCurrentFile() );

                executeLoadSblXmlTask( this.reDownloadInfo.getCurrentFileName(), false );
            }
            else {
                Logger.w( tag, this.reDownloadInfo.getCurrentFilePath() + " was not backed up." );

                DialogUtil.createMsgDialog( this, this.reDownloadInfo.getErrorMsg() );
                // The file name is read before the field is cleared, because the load below still
                // needs it.
                String currentFileName = this.reDownloadInfo.getCurrentFileName();
                this.reDownloadInfo = null;

                executeLoadSblXmlTask( currentFileName, false );
            }
        }
        catch ( Exception e ) {
            Logger.e( tag, "Exception restoring " + this.reDownloadInfo.getCurrentFileName() + ": " + e.toString() );
        }
    }

    private void deleteSblBackup() {
        final String tag = CLASSNAME + ".deleteSblBackup()";

        Logger.i( tag, "delete backup: " + this.reDownloadInfo.getBackupFilePath() );
        // File.delete returns false instead of throwing when the backup cannot be removed, so a
        // failure shows only in this log line.
        Logger.i( tag, "backup deleted: " + this.reDownloadInfo.getBackupFile().delete() );
    }

    /**
     * Same sequence as loadSblXml, but with the re-download flag passed on to the task.
     */
    private void executeLoadSblXmlTask( String sblFileName, boolean reDownload ) {
        final String tag = CLASSNAME + ".executeLoadSblXmlTask()";

        Logger.d( tag, "download: " + sblFileName );

        // instantiate the async task
        loadXmlTask = new LoadSblXmlTask( this );
        Logger.d( tag, "created new LoadXmlTask: " + loadXmlTask );

        // instantiate the progress dialog before executing the async task
        this.dialog = DialogUtil.createLoadingDialog( this, loadXmlTask.isFinished(), ResourcesUtil.getString( R.string.loading_bible_and_sbl ) );
        Logger.d( tag, "created dialog: " + dialog );

        // execute the async task to load bible and sbl files in background
        loadXmlTask.execute( new LoadSblXmlTaskInfo( sblFileName, reDownload ) );
    }

    /**
     * Reloads the year and quarter that are currently loaded. Both callers save the new language
     * preference before calling this.
     */
    private void changeSblLang() {
        final String tag = CLASSNAME + ".changeSblLang()";

        // get the current year and quarter
        int year = SblXmlUtil.getSblYear();
        int qtr = SblXmlUtil.getSblQtr();

        Logger.d( tag, "load sbl for year/qtr: " + year + "/" + qtr );

        // load the sbl for the current year and quarter
        executeLoadSblXmlTask( SblXmlUtil.getSblFileName( year, qtr ), false );
    }

    /**
     * Fills the #YEAR# and #QTR# placeholders from the loaded file, optionally in bold.
     * String.replace substitutes every occurrence, so for example a quarter of 2 with addHtml true
     * turns each #QTR# into <b>2</b>, and with false into 2.
     */
    private String createSblYearQtrMsg( int resourceId, boolean addHtml ) {
        String msg = ResourcesUtil.getString( resourceId );

        String value = String.valueOf( SblXmlUtil.getSblYear() );
        if ( addHtml ) {
            value = "<b>" + value + "</b>";
        }

        msg = msg.replace( "#YEAR#", value );

        value = String.valueOf( SblXmlUtil.getSblQtr() );
        if ( addHtml ) {
            value = "<b>" + value + "</b>";
        }

        msg = msg.replace( "#QTR#", value );

        return msg;
    }

    /**
     * Reads the language preference. A blank value is replaced by Globals.SBL_LANG_DEFAULT and
     * saved. An abbreviation that fromAbbr2 does not recognise sets English and starts a reload of
     * the current year and quarter.
     */
    private void setSblLangType() {
        final String tag = CLASSNAME + ".setSblLangType()";

        String sblLang = PreferencesUtil.getString( sblLangPrefType.toString() );
        Logger.d( tag, "pref sblLang: " + sblLang );

        if ( StringUtils.isBlank( sblLang ) ) {
            sblLang = Globals.SBL_LANG_DEFAULT;
            Logger.i( tag, "setting sbl lang pref: " + sblLang );
            PreferencesUtil.saveString( sblLangPrefType.toString(), sblLang );
        }

        sblLangType = LanguageType.fromAbbr2( sblLang );
        Logger.v( tag, "sbl lang type: " + sblLangType );

        if ( sblLangType == null ) {
            Logger.i( tag, "setting default SBL lang: " + LanguageType.ENGLISH );
            updateLangPref( LanguageType.ENGLISH );
            changeSblLang();
        }
    }

    /**
     * Builds one row per active lesson language, a "title" from fullName and a "value" the click
     * handler turns back into a LanguageType. selectedPos marks the row of the saved language, or
     * stays -1 when none matches, and the adapter draws that row with the title background color.
     */
    private ListAdapter createLangOptions() {
        final String tag = CLASSNAME + ".createLangOptions()";

        String key = PreferencesUtil.getString( sblLangPrefType.toString() );
        LanguageType current = LanguageType.fromAbbr2( key );
        Logger.d( tag, "current sbl lang: " + current );

        // holds the options to be displayed in the dialog
        List<Map<String,Object>> options = new ArrayList<Map<String,Object>>();

        // get the array of SBL Languages
        List<LanguageType> types = LanguageType.activeSblLanguages();
        Logger.d( tag, "language types: " + types );

        // translate each item into a map
        int pos = 0, selectedPos = -1;

        for ( LanguageType type : types ) {
            if ( type == current ) {
                selectedPos = pos;
            }

            Map<String,Object> m = new HashMap<String,Object>();
            m.put( "title", type.fullName() );
            m.put( "value", type.toString() );
            options.add( m );

            pos++;
        }

        // create the list adapter from the mapped object values
        ListViewTitleSimpleAdapter listAdapter = new ListViewTitleSimpleAdapter(
                this,
                options,
                R.layout.single_row_title,
                new String[] { "title" },
                new int[] { R.id.title }
        );

        // set the selected item (if one exists)
        listAdapter.setSelectedPos( selectedPos );
        listAdapter.setSelectedBackgroundColor( ResourcesUtil.getColor( R.color.window_title_bkgd ) );

        // return the adapter
        return listAdapter;
    }

    /**
     * Builds the lesson title adapter with the current weekly lesson number as the selected row.
     * The row index equals the lesson number, with row 0 being the foreword, and that is how the
     * chapter click handler reads it.
     */
    private ListAdapter createChapterTitleOptions() {
        final String tag = CLASSNAME + ".createChapterTitleOptions()";

        Logger.d( tag, "current selected chapter: " + currentWeeklyLessonNum );

        // get the lesson title option list
        List<Map<String, Object>> titleOptions = SblXmlUtil.getLessonTitlesMap();

        // display all option (not added to the list)
        HashMap<String, Object> displayAll = new HashMap<String, Object>();
        displayAll.put( "title", "Display All" );

        // create the list adapter from the mapped object values
        ListViewTitleSimpleAdapter listAdapter = new ListViewTitleSimpleAdapter(
                this,
                titleOptions,
                R.layout.single_row_title_subtitle,
                new String[] { "title", "subtitle" },
                new int[] { R.id.title, R.id.subtitle }
        );

        // set the selected item
        listAdapter.setSelectedPos( currentWeeklyLessonNum );
        listAdapter.setSelectedBackgroundColor( ResourcesUtil.getColor( R.color.window_title_bkgd ) );

        // return the adapter
        return listAdapter;
    }

    /**
     * A null type is ignored. Otherwise the outgoing language becomes sblLangTypePrev, the new one
     * becomes current, and its two-letter abbreviation is saved as the preference.
     */
    private void updateLangPref( LanguageType type ) {
        final String tag = CLASSNAME + ".updateLangPref()";

        if ( type == null ) {
            Logger.i( tag, "lang type is null" );
        }
        else {
            // update for available fallbacks
            sblLangTypePrev = sblLangType;
            sblLangType     = type;

            Logger.v( tag, "current sbl lang pref: " + PreferencesUtil.getString( sblLangPrefType.toString() ) );
            PreferencesUtil.saveString( sblLangPrefType.toString(), sblLangType.abbr2() );
            Logger.v( tag, "updated sbl lang pref: " + PreferencesUtil.getString( sblLangPrefType.toString() ) );

            Logger.v( tag, "prev sbl lang type: " + sblLangTypePrev );
            Logger.v( tag, "current sbl lang type: " + sblLangType );
        }
    }

    private void updateLessonDatePref( String yyyyMMdd ) {
        final String tag = CLASSNAME + ".updateLessonDatePref()";

        Logger.v( tag, "save lesson date: " + yyyyMMdd );

        // Only the length is checked: any non-blank eight-character string is saved, and anything
        // else leaves the stored date unchanged.
        if ( StringUtils.isBlank( yyyyMMdd ) || yyyyMMdd.length() != 8 ) {
            Logger.v( tag, "lesson date is blank or invalid: " + yyyyMMdd );
        } else {
            Logger.v( tag, "current sbl lesson pref: " + PreferencesUtil.getString( lessonDatePrefType.toString() ) );
            PreferencesUtil.saveString( lessonDatePrefType.toString(), yyyyMMdd );
            Logger.v( tag, "updated sbl lesson pref: " + PreferencesUtil.getString( lessonDatePrefType.toString() ) );
        }
    }

    /**
     * Asks the server once per file name during this instance whether a newer copy exists, and
     * onNotificationTaskComplete receives the answer. The key is recorded before the task runs, so
     * a failed check is not repeated. When offline nothing is recorded, so the next inflateView
     * tries again. Exceptions are logged.
     */
    private void checkNotifications() {
        final String tag = CLASSNAME + ".checkNotifications()";

        try {
            String key = SblXmlUtil.getSblFileNameWithoutExt();

            Logger.v( tag, "notification checkd keys: " + notificationCheckedKeys );

            if ( ! notificationCheckedKeys.contains( key ) ) {
                if ( NetworkUtil.isConnected( this ) ) {
                    Logger.v( tag, "Internet connection available." );
                    notificationCheckedKeys.add( key );

                    NotificationTask task = new NotificationTask( this );
                    FileModifiedNotificationParams params = new FileModifiedNotificationParams();
                    params.setFileName( key );
                    params.setFileType( NotificationFileType.SBL );

                    task.execute( new NotificationParams[] { params } );
                }
                else {
                    Logger.v( tag, "Internet connection NOT available." );
                }
            }
        }
        catch ( Exception e ) {
            Logger.e( tag, "Exception checking SBL notifications: " + e );
        }
    }

    /**
     * Greys the button at the given zero-based index and clears the rest. An index outside 0..6,
     * such as -1, leaves every button transparent.
     */
    private void updateWeekdayBtns( int selectedWeekdayNum ) {
        final String tag = CLASSNAME + ".updateWeekdayBtns()";

        try {
            int count = 0;

            for ( TextView btn : weekdayBtns ) {
                if ( selectedWeekdayNum == count ) {
                    btn.setBackgroundColor( Color.GRAY );
                } else {
                    btn.setBackgroundColor( Color.TRANSPARENT );
                }

                count++;
            }
        }
        catch ( Exception e ) {
            Logger.e( tag, e.getMessage() );
        }
    }

    /**
     * Labels the buttons in array order from R.array.weekdays_short. If the array has fewer than
     * seven entries, the loop throws after labelling the earlier buttons and the exception is
     * logged.
     */
    private void initWeekdayBtns() {
        final String tag = CLASSNAME + ".updateWeekdayBtns()";

        try {
            String weekdaysShort[] = ResourcesUtil.getStringArray( R.array.weekdays_short );

            int count = 0;

            for ( TextView btn : weekdayBtns ) {
                btn.setText( weekdaysShort[ count ] );
                count++;
            }
        }
        catch ( Exception e ) {
            Logger.e( tag, e.getMessage() );
        }
    }

    /**
     * Keeps the weekly lesson and changes only the day. 7 switches to the introduction and 1..6 to
     * that day's lesson, and the text is then fetched and shown, which also updates the highlight
     * and the saved lesson date.
     */
    private void selectWeekdayLesson( int dailyLessonNumber ) {
        final String tag = CLASSNAME + ".selectDailyLesson()";

        try {
            // update the current daily lesson so we know what day of week is last selected
            this.currentDailyLessonNum = dailyLessonNumber;

            // set the sbl content type
            if ( this.currentDailyLessonNum == 7 ) {
                this.currentSblContentType = SblContentType.DAILY_LESSON_INTRO;

            } else {
                this.currentSblContentType = SblContentType.DAILY_LESSON;
            }

            Logger.d( tag, "after current daily lesson number: " + currentDailyLessonNum );
            Logger.d( tag, "after before current sbl content type: " + currentSblContentType );

            // get the daily lesson text
            SBLDisplayInfo info = getDisplayInfo();

            // display the lesson text
            displayLessonText( info );
        }
        catch ( Exception e ) {
            Logger.e( tag, e.getMessage() );
        }
    }

    /**
     * Depends on currentSblContentType already being FOREWORD, which the chapter handler sets
     * through initHiddenViewParams before calling this.
     */
    private void displayForeword() {
        final String tag = CLASSNAME + ".displayForeword()";

        try {
            // get the foreword text
            SBLDisplayInfo info = getDisplayInfo();

            // display the text
            displayLessonText( info );
        }
        catch ( Exception e ) {
            Logger.e( tag, e.getMessage() );
        }
    }

    public void displayCalendar( View v ) {
        final String tag = CLASSNAME + ".showCalendar()";
        Logger.d( tag, tag );

        DialogFragment frag = new SBLCalendarDialogFragment();
        frag.show( getSupportFragmentManager(), "calendarDialog" );
    }

    public void displayYearQtrDialog( View v ) {
        final String tag = CLASSNAME + ".displayYearQtrDialog()";
        Logger.d( tag, tag );

        DialogFragment frag = new YearQtrDialogFragment();
        frag.show( getSupportFragmentManager(), "yearQtrDialog" );
    }

    /**
     * Steps one day back, with Sunday (1) wrapping to the introduction (7). For example 4 goes to
     * 3 and 1 goes to 7, and a value below 1 does nothing.
     */
    private void displayPrevDailyLesson() {
        final String tag = CLASSNAME + ".displayPrevDailyLesson()";

        if ( this.currentDailyLessonNum > 1 ) {
            selectWeekdayLesson( currentDailyLessonNum - 1 );
        }

        // if at sunday, go to sabbath
        else if ( this.currentDailyLessonNum == 1 ) {
            this.currentDailyLessonNum = 7;
            selectWeekdayLesson( currentDailyLessonNum );
        }
    }

    /**
     * Steps one day forward, with the introduction (7) wrapping to Sunday (1). For example 6 goes
     * to 7 and 7 goes to 1, and a value above 7 does nothing.
     */
    private void displayNextDailyLesson() {
        final String tag = CLASSNAME + ".displayNextDailyLesson()";

        if ( this.currentDailyLessonNum < 7 ) {
            selectWeekdayLesson( currentDailyLessonNum + 1 );
        }

        // if at sabbath, go to sunday
        else if ( this.currentDailyLessonNum == 7 ) {
            this.currentDailyLessonNum = 1;
            selectWeekdayLesson( currentDailyLessonNum );
        }
    }

    @Override
    public void onGesturePerformed( GestureType type ) {
        final String tag = CLASSNAME + ".onGesturePerformed()";
        Logger.d( tag, type.key() );

        // A right swipe goes to the previous day and a left swipe to the next, and other gesture
        // types are ignored.
        switch ( type ) {
            case SWIPE_RIGHT:
                displayPrevDailyLesson();
                break;

            case SWIPE_LEFT:
                displayNextDailyLesson();
                break;
        }
    }

    public void deleteSblDateHistory() {
        final String tag = CLASSNAME + ".deleteSblDateHistory()";
        Logger.v( tag, tag );

        // Storing an empty string leaves getSblDateHistory with no entries, so the history button
        // then shows the empty message.
        updateSblDateHistoryPref( "" );
    }

    /**
     * Puts the date first, then the older dates in their stored order with any copy of the new
     * date dropped, stopping at SBL_DATE_HISTORY_LIMIT entries. For example "B#A" plus A becomes
     * "A#B". A full history of 15 that lacks the new date keeps its first 14 and drops the oldest.
     */
    public void saveSblDateToHistory( String sblDate ) {
        final String tag = CLASSNAME + ".saveSblDateToHistory()";
        Logger.v( tag, tag );

        // get the sbl date history from preferences
        String pref = getSblDateHistoryPref();
        Logger.v( tag, "sbl date history: " + pref );

        if ( ! StringUtils.isBlank( pref ) ) {
            // holds the buffer list of sbl dates
            List<String> refKeys = new ArrayList<String>();

            // add the new sbl date to the beginning (will appear first instead of last)
            refKeys.add( sblDate );

            // get the current history entries so we can re-save sorted date history
            String[] history = StringUtils.split( pref, SBL_DATE_HISTORY_DELIMITER );

            // removes duplicates and limits history to the last 15 entries
            int count = 1;
            for ( String refKey : history ) {
                // count starts at 1 because the new date already occupies the first slot.
                if ( count < SBL_DATE_HISTORY_LIMIT && ! sblDate.equals( refKey ) ) {
                    refKeys.add( refKey );
                    count++;
                }
            }

            // get the list as a string
            pref = StringUtils.join( refKeys, SBL_DATE_HISTORY_DELIMITER );

            // save the sbl date history
            updateSblDateHistoryPref( pref );
        }

        // no sbl date history exists
        else {
            updateSblDateHistoryPref( sblDate );
        }
    }

    private String getSblDateHistoryPref() {
        final String tag = CLASSNAME + ".getSblDateHistoryPref()";
        Logger.v( tag, tag );

        return PreferencesUtil.getString( PreferenceType.SBLDateHistory.toString() );
    }

    private void updateSblDateHistoryPref( String bibleRefHistory ) {
        final String tag = CLASSNAME + ".updateSblDateHistoryPref()";

        Logger.v( tag, "saving sbl date history: " + bibleRefHistory );

        PreferencesUtil.saveString( PreferenceType.SBLDateHistory.toString(), bibleRefHistory );
    }

    private List<String> getSblDateHistory() {
        final String tag = CLASSNAME + ".getSblDateHistory()";
        Logger.v( tag, tag );

        List<String> historyDates = new ArrayList<String>();

        // get the sbl date history from preferences
        String pref = getSblDateHistoryPref();
        Logger.v( tag, "bible ref history: " + pref );

        if ( StringUtils.isBlank( pref ) ) {
            Logger.d( tag, "sbl date history is empty" );

        } else {
            // split the stored sbl dates
            String[] sblDates = StringUtils.split( pref, SBL_DATE_HISTORY_DELIMITER );

            // convert to more user-friendly format
            DateFormat fromDateFormat = new SimpleDateFormat( "yyyyMMdd" );
            // Formatted with the default locale. The history click handler parses the label with
            // the same pattern and locale to recover yyyyMMdd.
            DateFormat toDateFormat = new SimpleDateFormat( "MMMM dd, yyyy" );

            for ( String sblDate : sblDates ) {
                try {
                    Date tmpDate = fromDateFormat.parse( sblDate );
                    String displayDateStr = toDateFormat.format( tmpDate );
                    historyDates.add( displayDateStr );

                } catch ( Exception e ) {
                    // An entry that fails to parse is skipped on its own, and the remaining dates
                    // are still listed.
                    Logger.e( tag, e.getMessage() );
                }
            }
        }

        return historyDates;
    }
}
