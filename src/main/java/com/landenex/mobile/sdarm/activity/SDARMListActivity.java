/*
 * Builds the app's main menu as an expandable list of four sections that stay expanded, where each
 * child row holds a title and an Intent that is started when the row is tapped. The SBL XML data
 * must be loaded before the lesson section can be filled. onCreate calls resumeTasks, which does
 * one of three things: reattaches a LoadSblXmlTask retained across a configuration change, starts
 * a new one behind a loading dialog, or builds the menu at once when SblXmlUtil is already
 * initialized. When the task ends it calls onLoadingTaskComplete, which closes the dialog and
 * builds the menu. The loadXmlTask and dialog fields are shared across these steps, and onRestart
 * rebuilds the menu when the stored app language changes.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.task.LoadSblXmlTask;
import com.landenex.mobile.sdarm.type.DevotionalType;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.type.SblContentType;
import com.landenex.mobile.sdarm.type.SblDateType;
import com.landenex.mobile.sdarm.util.DateUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.landenex.mobile.sdarm.vo.LoadSblXmlTaskInfo;
import com.landenex.mobile.sdarm.vo.WeeklyLesson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Implements LoadingDialogActivity so a LoadSblXmlTask attached to this instance can report
 * completion through onLoadingTaskComplete.
 */
public class SDARMListActivity extends ExpandableListActivity implements LoadingDialogActivity {

    /**
     * Used as the prefix of each method's log tag, e.g. "SDARMListActivity.onCreate()".
     */
    private static final String CLASSNAME = SDARMListActivity.class.getSimpleName();

    // define the hash mapping keys used throughout the activity
    private static final String LOAD_XML_TASK_KEY = "LoadXmlTask";

    /**
     * Set in onCreate; createMenu dereferences it, so the menu can only be built after onCreate
     * has run findViewById.
     */
    private ExpandableListView listview = null;

    /**
     * Created in resumeTasks whenever a load task is in play, and dismissed either by
     * onLoadingTaskComplete or before a configuration change in onRetainNonConfigurationInstance.
     */
    private ProgressDialog dialog = null;

    /**
     * Holds the running or retained load task; it stays null when SblXmlUtil was already
     * initialized and no load was needed.
     */
    private LoadSblXmlTask loadXmlTask = null;

    /**
     * Read when the instance is constructed, defaulting to "en_US" when no language preference is
     * stored; onRestart compares against it to detect a language change.
     */
    private String localeStr = PreferencesUtil.getString(PreferenceType.AppLanguage.toString(), "en_US");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String tag = CLASSNAME + ".onCreate()";
        super.onCreate(savedInstanceState);
        Logger.v(tag, "begin create");
        // The layout must be set before findViewById can locate the list.
        setContentView(R.layout.expandable_menu);

        Logger.v(tag, "localeStr: " + this.localeStr);
        // ExpandableListActivity expects its list view to carry the framework id
        // android.R.id.list.
        this.listview = (ExpandableListView)findViewById(android.R.id.list);

        // resume any outstanding asynchronous tasks
        resumeTasks();
    }

    /**
     * Each child row is one of the maps built by the create*Menu methods, so getChild returns a
     * map whose "intent" entry is the activity to open. Any exception from the lookup, the cast or
     * startActivity is logged and swallowed, and the method still returns true, so the click
     * always counts as handled.
     */
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        String tag = CLASSNAME + ".onChildClick()";
        Logger.d(tag, "clicked");
        try {
            Logger.v(tag, "view: " + v);
            Logger.v(tag, "group position: " + groupPosition);
            Logger.v(tag, "child position: " + childPosition);
            Logger.d(tag, "row id: " + id);

            // get the adapter designated to render menu data
            ExpandableListAdapter adapter = parent.getExpandableListAdapter();

            // retrieve the value associated with the row that was clicked
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) adapter.getChild(groupPosition, childPosition);
            Logger.v(tag, "map: " + map);

            // retrieve the intent
            Intent intent = (Intent) map.get("intent");
            Logger.v(tag, "intent: " + intent);

            // start the activity for the intent
            startActivity(intent);
        }
        catch(Exception e) {
            // Only the exception message is logged, not the stack trace.
            Logger.e(tag, "exception: " + e.getMessage());
        }

        Logger.v(tag, "end onItemClick");
        return(true);
    }

    /**
     * Called before a configuration change; the returned map reaches the next instance through
     * getLastNonConfigurationInstance in resumeTasks. Only a task that is neither cancelled nor
     * finished is kept. Otherwise the map is empty, and the new instance falls back to checking
     * SblXmlUtil.isInitialized, building the menu directly when loading already succeeded.
     */
    public Map<String,Object> onRetainNonConfigurationInstance() {
        String tag = CLASSNAME + ".onRetainNonConfigurationInstance()";
        Map<String, Object> map = new HashMap<String, Object>();

        // The dialog belongs to this instance's window, so it is closed here; the next instance
        // creates its own in resumeTasks.
        if ((this.dialog != null) && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (this.loadXmlTask != null) {
            // Detaching first keeps the task from calling onLoadingTaskComplete on an instance
            // that is being torn down.
            this.loadXmlTask.detachActivity();
            Logger.d(tag, "loadXmlTask: " + ToStringBuilder.reflectionToString(this.loadXmlTask));
            Logger.d(tag,  "loadXmlTask cancelled: " + this.loadXmlTask.isCancelled());
            Logger.d(tag,  "loadXmlTask status: " + this.loadXmlTask.getStatus());
            Logger.d(tag,  "loadXmlTask is finished: " + AsyncTask.Status.FINISHED.equals(this.loadXmlTask.getStatus()));

            // A finished task is dropped because its completion callback has already fired or will
            // have nothing to report; for example, rotating after loading ends retains nothing.
            if ( (this.loadXmlTask.isCancelled()) ||
                 (this.loadXmlTask.isFinished())     ) {
                ; // don't retain ...
            }
            else {
                Logger.d(tag, "retaining loadXmlTask");
                map.put(LOAD_XML_TASK_KEY, this.loadXmlTask);
            }

        }

        Logger.d(tag, "retaining task map: " + map);
        return(map);
    }

    @Override
    public void onLoadingTaskComplete() {
        // Reached through the load task's callback. It dismisses the dialog that resumeTasks
        // created before attaching the task, then builds the menu whether or not loading
        // succeeded, because createMenu does its own isInitialized check.
        String tag = CLASSNAME + ".onLoadingComplete()";
        Logger.d(tag, "onLoadingComplete -- close loading dialog");

        // dismiss the dialog
        dialog.dismiss();
        // now create the menu
        createMenu();
    }


    /**
     * The language comparison ignores case, so a change from "en_US" to "en_us" does not trigger a
     * rebuild, while "en_US" to "es_ES" does.
     */
    protected void onRestart()  {
        String tag = CLASSNAME + ".onRestart()";
        super.onRestart();
        Logger.v(tag, getLocalClassName() + " on restart");

        // check if the locale has changed
        String updatedLocaleStr = PreferencesUtil.getString(PreferenceType.AppLanguage.toString(), "en_US");
        Logger.v(tag, "orig/current localeStr: " + this.localeStr + "/" + updatedLocaleStr);

        if (!this.localeStr.equalsIgnoreCase(updatedLocaleStr)) {
            // if the locale has changed, re-create the menu
            Logger.v(tag, "re-loading main menu - localeStr changed from " + this.localeStr + " to: " + updatedLocaleStr);

            // Stored before the rebuild so the next restart compares against the new language
            // rather than the original.
            this.localeStr = updatedLocaleStr;

            createMenu();
        }

        // log the currently loaded sbl content
        Logger.i(tag, "current sbl loaded: " + SblXmlUtil.loadCurrentSbl());
    }

    /**
     * Only logs; no state is refreshed on resume.
     */
    protected void onResume() {
        String tag = CLASSNAME + ".onResume()";
        super.onResume();
        Logger.v(tag, getLocalClassName() + " on resume");

    }

    /**
     * Only logs; the load task and dialog are left as they are.
     */
    protected void onStop() {
        String tag = CLASSNAME + ".onStop()";
        super.onStop();
        Logger.v(tag, getLocalClassName() + " on stop");

    }

    /**
     * Chooses how the data gets loaded. A task retained from a previous instance is reattached
     * behind a new dialog. If no task was retained and SblXmlUtil is not initialized, a new task
     * is started. Otherwise the menu is built straight away without a dialog.
     */
    private void resumeTasks() {
        String tag = CLASSNAME + ".resumeTasks()";

        // retrieve any outstanding asynchronous tasks
        Map<String, Object> map = (Map<String, Object>) getLastNonConfigurationInstance();
        Logger.d(tag, "resuming task map: " + map);

        // see if the xml load task was running
        if (map != null) {
            // The map may lack the key, for instance when the previous instance's task had already
            // finished; loadXmlTask then stays null and the else branch runs.
            this.loadXmlTask = (LoadSblXmlTask) map.get(LOAD_XML_TASK_KEY);
        }

        if (this.loadXmlTask != null) {
            // The dialog is created before the task is attached, so onLoadingTaskComplete always
            // finds a dialog to dismiss once the task can call back.
            this.dialog = DialogUtil.createLoadingDialog(this, this.loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_bible_and_sbl));
            Logger.d(tag, "resume loadXmlTask: " + ToStringBuilder.reflectionToString(this.loadXmlTask));

            // From here on the task's completion callback targets this new instance.
            this.loadXmlTask.attachActivity(this);
            Logger.d(tag, "updated loadXmlTask: " + ToStringBuilder.reflectionToString(this.loadXmlTask));
        }
        else {
            if (!SblXmlUtil.isInitialized()) {
                // need to try to load the xml file ...
                this.loadXmlTask = new LoadSblXmlTask(this);
                this.dialog = DialogUtil.createLoadingDialog(this, this.loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_bible_and_sbl));

                Logger.d(tag, "execute task");
                // Loads the file named by SblXmlUtil.getCurrentSblFileName, passing false as the
                // task info's second argument.
                this.loadXmlTask.execute(new LoadSblXmlTaskInfo(SblXmlUtil.getCurrentSblFileName(), false));
            }
            else {
                // The data is already in memory, so the menu is built without any loading dialog.
                createMenu();
            }
        }
    }


    /**
     * The group list and child list are parallel: childData index i holds the rows under groupData
     * index i, so the add order must stay adult SBL, daily meditation, hymnal, then settings. The
     * adapter binds only "section_header_text" to group_title and "title" to item_title; other
     * keys in a row map, such as "intent" and "subtitle", are carried along but not displayed.
     */
    private void createMenu() {
        String tag = CLASSNAME + ".createMenu()";
        Logger.d(tag, "create menu");

        List<Map<String, Object>> groupData = new ArrayList<Map<String, Object>>();
        // This first map is replaced before it is used; each section header gets its own fresh map
        // below.
        Map<String, Object> groupMap = new HashMap<String, Object>();

        List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();

        // Get section headers
        groupMap = new HashMap<String, Object>();
        groupMap.put("section_header_text", ResourcesUtil.getString(R.string.adult_sbl_section_title));
        groupData.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("section_header_text", ResourcesUtil.getString(R.string.daily_meditation_section_title));
        groupData.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("section_header_text", ResourcesUtil.getString(R.string.hymnal_section_title));
        groupData.add(groupMap);
        groupMap = new HashMap<String, Object>();
        groupMap.put("section_header_text", ResourcesUtil.getString(R.string.settings_section_title));
        groupData.add(groupMap);


        // Adding an empty list when loading failed keeps the index alignment, so the daily
        // meditation rows still land under group 1.
        if (SblXmlUtil.isInitialized()) {
            childData.add(createAdultSblMenu());
        }
        else {
            // can't create SBL menu if the XML file can't be downloaded/loaded
            DialogUtil.createMsgDialog(this, ResourcesUtil.getString(R.string.msg_cannot_download_sbl));
            // just create an empty list
            childData.add(new ArrayList<Map<String, Object>>());
        }

        childData.add(createDevotionalMenu());
        childData.add(createHymnalMenu());
        childData.add(createSettingsMenu());

        // create the adapter
        SimpleExpandableListAdapter mAdapter = new SimpleExpandableListAdapter(
                this,
                groupData,
                R.layout.expandable_menu_group,
                new String[] { "section_header_text" },
                new int[] { R.id.group_title },
                childData,
                R.layout.menu_single_row_title,
                new String[] { "title" },
                new int[] { R.id.item_title }
        );

        // get the number of groups
        int groupCount = mAdapter.getGroupCount();
        Logger.d(tag, "group count: " + groupCount);

        // disable the clicks on the group
        this.listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // No-op listener; collapse cannot happen through taps because group clicks are consumed.
        this.listview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            public void onGroupCollapse(int groupPosition) {
                // do nothing
            }
        });

        // No-op listener; expansion is driven only by the loop at the end of createMenu.
        this.listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // do nothing
            }
        });

        // set the adapter to populate the list
        this.listview.setAdapter(mAdapter);

        // expand all groups
        for (int i=0; i<groupCount; i++) {
            // Expansion runs after setAdapter because the list needs its adapter before it can
            // expand group positions.
            this.listview.expandGroup(i);
        }


    }

    /**
     * Returns a single row that opens AppPreferencesActivity, placed under the settings section.
     */
    private List<Map<String, Object>> createSettingsMenu()  {
        String tag = CLASSNAME + ".createSettingsMenu()";
        Logger.v(tag, "create menu");

        // initialize a list of maps pairing a title with an intent
        List<Map<String, Object>> menu = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();

        // application settings
        map.put("title", getResources().getString(R.string.app_settings_title));
        Intent intent = new Intent(this, AppPreferencesActivity.class);
        map.put("intent", intent);
        menu.add(map);
        Logger.v(tag, "created menu");
        return menu;
    }

    /**
     * Returns two rows, both opening HymnalListActivity in topics mode and differing only in the
     * HYMNAL_TYPE extra. Their titles are literal strings rather than string resources, so they do
     * not change with the app language.
     */
    private List<Map<String, Object>> createHymnalMenu()  {
        String tag = CLASSNAME + ".createHymnalMenu()";
        Logger.v(tag, "create menu");

        // initialize a list of maps pairing a title with an intent
        List<Map<String, Object>> menu = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();

        // Reformation Hymnal
        map.put("title", "Reformation Hymnal");
        // The adapter does not map "subtitle", so this value is never rendered.
        map.put("subtitle", "");
        Intent intent = new Intent(this, HymnalListActivity.class);
        intent.putExtra("NEXT_KEY", Globals.HYMNAL_DISPLAY_TOPICS);
        intent.putExtra("HYMNAL_TYPE", HymnalType.REFORMATION_HYMNAL);
        map.put("intent", intent);
        menu.add(map);
        // There Rings a Melody
        map = new HashMap<String, Object>();
        map.put("title", "There Rings a Melody");
        map.put("subtitle", "");
        intent = new Intent(this, HymnalListActivity.class);
        intent.putExtra("NEXT_KEY", Globals.HYMNAL_DISPLAY_TOPICS);
        intent.putExtra("HYMNAL_TYPE", HymnalType.THERE_RINGS_A_MELODY);
        map.put("intent", intent);
        menu.add(map);

        Logger.v(tag, "created menu");
        return menu;
    }

    /**
     * Returns one row opening DisplayDevotionalActivity for the devotional identified by
     * DevotionalType.GGP's abbreviation.
     */
    private List<Map<String, Object>> createDevotionalMenu()  {
        String tag = CLASSNAME + ".createDevotionalMenu()";
        Logger.v(tag, "create menu");

        // initialize a list of maps pairing a title with an intent
        List<Map<String, Object>> menu = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();

        // Fear Not, Little Flock
        map.put("title", "Fear Not, Little Flock");
        map.put("subtitle", "");
        Intent intent = new Intent(this, DisplayDevotionalActivity.class);
        // The NEXT_KEY value names the extra that carries the devotional's abbreviation.
        intent.putExtra("NEXT_KEY", "DEVOTIONAL");
        intent.putExtra("DEVOTIONAL", DevotionalType.GGP.abbr());
        map.put("intent", intent);
        menu.add(map);


        Logger.v(tag, "created menu");
        return menu;
    }

    /**
     * Returns four rows, each pairing a title with an intent for one of the test activities, in
     * the same row-map shape that onChildClick expects.
     */
    private List<Map<String, Object>> createTestActivitiesMenu()  {
        String tag = CLASSNAME + ".createTestActivitiesMenu()";
        Logger.v(tag, "create menu");

        // initialize a list of maps pairing a title with an intent
        List<Map<String, Object>> menu = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();

        // add an item to test the fragment activity
        map.put("title", getResources().getString(R.string.fragment_test_title));
        Intent intent = new Intent(this, TestFragmentActivity.class);
        map.put("intent", intent);
        menu.add(map);

        // add an item to test the select text activity
        map = new HashMap<String, Object>();
        map.put("title", getResources().getString(R.string.select_text_test_title));
        intent = new Intent(this, TestSelectTextActivity.class);
        map.put("intent", intent);
        menu.add(map);

        // add an item to test the linear layout menu activity
        map = new HashMap<String, Object>();
        map.put("title", "Tiles Test - Linear Layouts");
        intent = new Intent(this, TilesActivity.class);
        map.put("intent", intent);
        menu.add(map);

        // Grid View
        map = new HashMap<String, Object>();
        map.put("title", "Grid View Test");
        intent = new Intent(this, TestGridViewActivity.class);
        map.put("intent", intent);
        menu.add(map);

        Logger.v(tag, "created menu");
        return menu;
    }

    /**
     * Only called when SblXmlUtil is initialized, since every entry except the first reads lesson
     * data from it. The daily lesson entry carries only the SBL date type.
     */
    private List<Map<String, Object>> createAdultSblMenu()  {
        String tag = CLASSNAME + ".createAdultSblMenu()";
        Logger.v(tag, "create menu");

        String localeStr = PreferencesUtil.getString(PreferenceType.AppLanguage.toString(), "en_US");
        Logger.v(tag, "localeStr: " + localeStr);

        Locale l = new Locale(localeStr);

        // initialize a list of maps pairing a title with an intent
        List<Map<String, Object>> menu = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = null;

        // add an item for the lesson of the day
        map = new HashMap<String, Object>();
        map.put("title", getResources().getString(R.string.daily_lesson));
        Intent intent = new Intent(this, DisplaySBLActivity.class);
        // The daily row carries only the CURRENT_DATE date type; it passes no lesson or day
        // number.
        intent.putExtra("SBL_DATE_TYPE_KEY", SblDateType.CURRENT_DATE.toString());

        map.put("intent", intent);
        menu.add(map);

        // add an item for the current weekly lesson
        map = new HashMap<String, Object>();
        map.put("title", getResources().getString(R.string.weekly_lesson));
        // The current lesson number drives both this row and the optional previous-week row below.
        int weeklyLessonNum = SblXmlUtil.getCurrentWeeklyLessonNum();
        WeeklyLesson wl = SblXmlUtil.getWeeklyLesson(String.valueOf(weeklyLessonNum));
        intent = new Intent(this, AppListActivity.class);
        intent.putExtra("NEXT_KEY", Globals.GET_CURRENT_WEEKLY_LESSON_TITLES);
        intent.putExtra("WEEKLY_LESSON_TITLE", wl.getDisplayTitle());
        intent.putExtra("WEEKLY_LESSON_NUMBER", wl.getNum());
        map.put("intent", intent);
        menu.add(map);

        // add an item for the prev weekly lesson (if applicable)
        if (weeklyLessonNum > 1) {
            Logger.d(tag, "add previous weekly lesson option");
            map = new HashMap<String, Object>();
            map.put("title", getResources().getString(R.string.weekly_lesson_prev));
            int prevWeeklyLessonNum = weeklyLessonNum - 1;
            wl = SblXmlUtil.getWeeklyLesson(String.valueOf(prevWeeklyLessonNum));
            intent = new Intent(this, AppListActivity.class);
            intent.putExtra("NEXT_KEY", Globals.GET_PREVIOUS_WEEKLY_LESSON_TITLES);
            intent.putExtra("WEEKLY_LESSON_TITLE", wl.getDisplayTitle());
            intent.putExtra("WEEKLY_LESSON_NUMBER", wl.getNum());
            map.put("intent", intent);
            menu.add(map);
        }

        // add an item that will take the user to the list of quarterly lessons
        map = new HashMap<String, Object>();
        map.put("title", getResources().getString(R.string.view_all));
        intent = new Intent(this, SBLListActivity.class);
        // The QUARTERLY_KEY value selects the current lesson list in SBLListActivity.
        intent.putExtra("QUARTERLY_KEY", "CURRENT_LESSON");
        map.put("intent", intent);
        menu.add(map);

        Logger.v(tag, "created menu");
        return menu;
    }

    /**
     * The lesson number is today's week of the year minus the quarter's first week of the year
     * plus one; for example, a quarter starting in week 14 and today in week 16 give lesson 3.
     * DAY_OF_WEEK then chooses the content. On Saturday (7) only the intro content type is sent,
     * with no daily number. Any other day sends DAILY_LESSON with the day value as its number, so
     * Tuesday (3) gives daily lesson 3.
     */
    private Intent createLessonOfTheDayIntent(Calendar today) {
        String tag = CLASSNAME + ".createLessonOfTheDayIntent()";

        Intent intent = null;

        // Get weekly lesson number from calendar week of year ...

        int t_week = today.get(Calendar.WEEK_OF_YEAR);
        Logger.v(tag, "today - week of year: " + t_week);

        Calendar qtrBegin = DateUtil.getCurrentQtrBeginDate(today);
        Logger.v(tag, "beginQtrDate: " + qtrBegin);

        int qtrBegin_week = qtrBegin.get(Calendar.WEEK_OF_YEAR);
        Logger.v(tag, "beginning of qtr - week of year: " + qtrBegin_week);
        int lesson = t_week - qtrBegin_week + 1;
        Logger.v(tag, "lesson: " + lesson);

        int day_lesson = today.get(Calendar.DAY_OF_WEEK); // Sunday is 1 => Saturday is 7
        Logger.v(tag, "day_lesson: " + day_lesson);

        intent = new Intent(this, DisplaySBLActivity.class) ;
        intent.putExtra("NEXT_KEY", Globals.GET_CURRENT_DAILY_LESSON);
        intent.putExtra("WEEKLY_LESSON_NUMBER", String.valueOf(lesson));
        if (day_lesson == 7) {
            intent.putExtra("CONTENT_TYPE", SblContentType.DAILY_LESSON_INTRO.toString());
        }
        else {
            intent.putExtra("CONTENT_TYPE", SblContentType.DAILY_LESSON.toString());
            intent.putExtra("DAILY_LESSON_NUMBER", String.valueOf(day_lesson));
        }

        return(intent);
    }

    /**
     * Derives the week number the same way as createLessonOfTheDayIntent, looks up that
     * WeeklyLesson, and opens AppListActivity with its display title and number. For example, a
     * quarter beginning in week 40 and today in week 42 give weekly lesson 3.
     */
    private Intent createCurrentWeeklyLessonIntent(Calendar today) {
        String tag = CLASSNAME + ".createCurrentWeeklyLessonIntent()";

        Intent intent = null;

        // Get weekly lesson number from calendar week of year ...

        int t_week = today.get(Calendar.WEEK_OF_YEAR);
        Logger.v(tag, "today - week of year: " + t_week);

        Calendar qtrBegin = DateUtil.getCurrentQtrBeginDate(today);
        Logger.v(tag, "beginQtrDate: " + qtrBegin);

        int qtrBegin_week = qtrBegin.get(Calendar.WEEK_OF_YEAR);
        Logger.v(tag, "beginning of qtr - week of year: " + qtrBegin_week);
        int week = t_week - qtrBegin_week + 1;
        Logger.v(tag, "weekly lesson #: " + week);

        // The lesson is looked up by the number's string form, e.g. "3", matching the lookup in
        // createAdultSblMenu.
        WeeklyLesson wl = SblXmlUtil.getWeeklyLesson(String.valueOf(week));

        intent = new Intent(this, AppListActivity.class);
        intent.putExtra("NEXT_KEY", Globals.GET_CURRENT_WEEKLY_LESSON_TITLES);
        intent.putExtra("WEEKLY_LESSON_TITLE", wl.getDisplayTitle());
        intent.putExtra("WEEKLY_LESSON_NUMBER", wl.getNum());

        return(intent);
    }



}
