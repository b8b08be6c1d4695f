/*
 * Builds the drill-down list menu for the Sabbath Bible Lesson screens. Most rows start another
 * instance of this activity with a NEXT_KEY extra, and inflateView reads that key to choose what
 * to list: the main menu, the adult lesson menu (daily, current week, previous week, quarter), a
 * quarter's lesson titles or a week's daily lesson titles. Each row is a map: its "title" and
 * optional "subtitle" fill the row layout, and its "intent" is started when the row is clicked.
 * Before any list is built, onCreate starts or reattaches a LoadSblXmlTask behind a loading
 * dialog. The task is passed across configuration changes through
 * onRetainNonConfigurationInstance. onRestart rebuilds the list when the SBL language preference
 * has changed.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.task.LoadSblXmlTask;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.type.SblDateType;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.landenex.mobile.sdarm.vo.LoadSblXmlTaskInfo;
import com.landenex.mobile.sdarm.vo.WeeklyLesson;
import com.landenex.mobile.sdarm.widget.ListViewTitleSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class AppListActivity extends ListActivity implements LoadingDialogActivity {

    private static final String CLASSNAME = AppListActivity.class.getSimpleName();
    /**
     * Key under which a still-running load task is stored in the map that is retained across
     * configuration changes.
     */
    private static final String LOAD_XML_TASK_KEY = "LoadXmlTask";

    /**
     * Loading dialog that resumeTasks creates whenever a load task exists for this instance. It
     * stays null otherwise.
     */
    private ProgressDialog dialog = null;
    private LoadSblXmlTask loadXmlTask = null;
    /**
     * SBL language read once, when the instance is constructed. onRestart compares the current
     * preference against this value to decide whether to rebuild the list.
     */
    private String sblLang = PreferencesUtil.getString(PreferenceType.SBLLanguage.toString(), Globals.SBL_LANG_DEFAULT);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final String methodName = CLASSNAME + ".onCreate()";
        super.onCreate(savedInstanceState);

        Logger.d(methodName, "begin create"); // $codepro.audit.disable
        setContentView(R.layout.main);

        Logger.d(methodName, "sbl lang: " + sblLang);
        // Tasks are resumed before inflateView, so a retained or new load task and its dialog are
        // in place before the list is built.
        resumeTasks();
        inflateView();

        Logger.d(methodName, "create completed"); // $codepro.audit.disable
    }

    @Override
    public Map<String, Object> onRetainNonConfigurationInstance() {
        String methodName = CLASSNAME + ".onRetainNonConfigurationInstance()";

        Map<String, Object> taskMap = new HashMap<String, Object>();

        if (loadXmlTask != null) {

            // The task is detached before this instance is torn down. resumeTasks in the next
            // instance calls attachActivity on the same retained task.
            loadXmlTask.detachActivity();

            // determine if task is still running
            Logger.d(methodName, "loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask)); // $codepro.audit.disable
            Logger.d(methodName, "loadXmlTask cancelled: " + loadXmlTask.isCancelled()); // $codepro.audit.disable
            Logger.d(methodName, "loadXmlTask status: " + loadXmlTask.getStatus()); // $codepro.audit.disable
            Logger.d(methodName, "loadXmlTask is finished: " + AsyncTask.Status.FINISHED.equals(loadXmlTask.getStatus())); // $codepro.audit.disable
            // Only a task that is neither cancelled nor finished is retained. Otherwise the map
            // goes back empty, and the next instance finds no task under LOAD_XML_TASK_KEY.
            if (!loadXmlTask.isCancelled() && !loadXmlTask.isFinished()) {
                Logger.d(methodName, "retaining loadXmlTask"); // $codepro.audit.disable
                taskMap.put(LOAD_XML_TASK_KEY, loadXmlTask);
            }
        }

        Logger.d(methodName, "retaining task map: " + taskMap); // $codepro.audit.disable
        return taskMap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String methodName = CLASSNAME + ".onCreateOptionsMenu()";
        Logger.d(methodName, "on create options menu"); // $codepro.audit.disable
        // The menu ids come from Globals and are matched in onOptionsItemSelected. The labels are
        // literal strings, not resources.
        menu.add(Menu.NONE, Globals.MENU_BIBLES, Menu.NONE, "Manage Bibles");
        menu.add(Menu.NONE, Globals.MENU_SBL_LANG, Menu.NONE, "SBL Languages");
        menu.add(Menu.NONE, Globals.MENU_SETTINGS, Menu.NONE, "Settings");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        String methodName = CLASSNAME + ".onOptionsItemSelected()";
        int menuItemId = item.getItemId();
        Logger.d(methodName, "menu item id: " + menuItemId); // $codepro.audit.disable

        // The three handled ids each start ShowSettingsActivity with no extras, so each opens the
        // same screen.
        switch (menuItemId) {
            case Globals.MENU_BIBLES:
                Intent storageMgrIntent = new Intent(this, ShowSettingsActivity.class);
                startActivity(storageMgrIntent);
                break;
            case Globals.MENU_SBL_LANG:
                Intent sblLangIntent = new Intent(this, ShowSettingsActivity.class);
                startActivity(sblLangIntent);
                break;
            case Globals.MENU_SETTINGS:
                Intent appSettingsIntent = new Intent(this, ShowSettingsActivity.class);
                startActivity(appSettingsIntent);
                break;
            default:
                // Unhandled ids return false so that the framework can process them.
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onLoadingTaskComplete() {
        String methodName = CLASSNAME + ".onLoadingComplete()";
        Logger.d(methodName, "onLoadingComplete -- close loading dialog"); // $codepro.audit.disable
        // Closes the dialog that resumeTasks showed for the load task.
        dialog.dismiss();
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        String methodName = CLASSNAME + ".onListItemClick()";
        Logger.d(methodName, "begin onListItemClick"); // $codepro.audit.disable
        Logger.d(methodName, "list view: " + list); // $codepro.audit.disable
        Logger.d(methodName, "list view item: " + list.getItemAtPosition(position).getClass().getName()); // $codepro.audit.disable
        Logger.d(methodName, "view: " + view); // $codepro.audit.disable
        Logger.d(methodName, "position: " + position); // $codepro.audit.disable
        Logger.d(methodName, "id: " + id); // $codepro.audit.disable

        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) list.getItemAtPosition(position);
        Logger.d(methodName, "map: " + map); // $codepro.audit.disable
        Intent intent = (Intent) map.get("intent");
        Logger.d(methodName, "intent: " + intent); // $codepro.audit.disable
        // DISPLAY_POPUP is only logged here and does not change what is started.
        boolean displayPopup = intent.getBooleanExtra("DISPLAY_POPUP", false);
        Logger.d(methodName, "display popup: " + displayPopup); // $codepro.audit.disable
        startActivity(intent);
        Logger.d(methodName, "end onListItemClick"); // $codepro.audit.disable
    }

    @Override
    protected void onRestart() {
        String methodName = CLASSNAME + ".onRestart()";
        super.onRestart();
        Logger.d(methodName, getLocalClassName() + " on restart"); // $codepro.audit.disable

        // This local variable shadows the field. It holds the current preference, while
        // this.sblLang holds the value that the list was last built with.
        String sblLang = PreferencesUtil.getString(PreferenceType.SBLLanguage.toString(), Globals.SBL_LANG_DEFAULT);
        Logger.d(methodName, "orig/current sbl lang: " + this.sblLang + "/" + sblLang);
        // The comparison ignores case, so "en" against "EN" does not trigger a rebuild. On a real
        // change the field is updated first, so the next restart compares against the new value.
        if (!this.sblLang.equalsIgnoreCase(sblLang)) {
            Logger.d(methodName, "re-loading main menu - localeStr changed from " + this.sblLang + " to: " + sblLang);
            this.sblLang = sblLang;
            inflateView();
        }
    }

    @Override
    protected void onResume() {
        String methodName = CLASSNAME + ".onResume()";
        super.onResume();
        Logger.d(methodName, "on resume: " + getIntent()); // $codepro.audit.disable
    }

    @Override
    protected void onStop() {
        String methodName = CLASSNAME + ".onStop()";
        super.onStop();

        Logger.d(methodName, "on stop"); // $codepro.audit.disable
    }

    @Override
    protected void onDestroy() {
        String methodName = CLASSNAME + ".onDestroy()";
        super.onDestroy();

        // close dialog if still displayed
        Logger.d(methodName, "dialog: " + dialog); // $codepro.audit.disable
        // A dialog that is still showing is dismissed when the activity is destroyed, so its
        // window does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            Logger.d(methodName, "closing dialog"); // $codepro.audit.disable
            dialog.dismiss();
        }

        Logger.d(methodName, "on destroy"); // $codepro.audit.disable
    }

    private void inflateView() {
        String methodName = CLASSNAME + ".inflateView()";
        Intent intent = getIntent();

        Logger.d(methodName, "intent: " + intent); // $codepro.audit.disable
        // A missing NEXT_KEY reads as 0. Any value that matches none of the cases below shows the
        // main menu.
        int nextKey = intent.getIntExtra("NEXT_KEY", 0);
        Logger.d(methodName, "next key: " + nextKey); // $codepro.audit.disable

        switch (nextKey) {
            case Globals.GET_CURRENT_QUARTERLY_LESSON_TITLES:
                initLessonTitlesForQtr(intent);
                break;
            // The current and previous week use the same builder. Which week is listed depends
            // only on the intent's WEEKLY_LESSON_NUMBER extra.
            case Globals.GET_CURRENT_WEEKLY_LESSON_TITLES:
                initLessonTitlesForWeek(intent);
                break;
            case Globals.GET_PREVIOUS_WEEKLY_LESSON_TITLES:
                initLessonTitlesForWeek(intent);
                break;
            case Globals.GET_ADULT_SBL_MENU:
                initSblQuarterlyMenu();
                break;
            default:
                initMainMenu();
                break;
        }
    }

    private void resumeTasks() {
        String methodName = CLASSNAME + ".resumeTasks()";
        @SuppressWarnings("unchecked")
        Map<String, Object> taskMap = (Map<String, Object>) getLastNonConfigurationInstance();
        Logger.d(methodName, "resuming task map: " + taskMap); // $codepro.audit.disable
        if (taskMap != null) {
            loadXmlTask = (LoadSblXmlTask) taskMap.get(LOAD_XML_TASK_KEY);
        }

        // A retained task gets a new dialog for this instance and is reattached. Otherwise a fresh
        // task is started only while SblXmlUtil reports that it is not initialized, so later
        // instances skip loading once the data is ready.
        if (loadXmlTask != null) {
            dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(),
                        ResourcesUtil.getString(R.string.loading_bible_and_sbl));

            Logger.d(methodName,
                        "resume loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask)); // $codepro.audit.disable
            loadXmlTask.attachActivity(this);
            Logger.d(methodName,
                        "updated loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask)); // $codepro.audit.disable
        } else if (!SblXmlUtil.isInitialized()) {
            loadXmlTask = new LoadSblXmlTask(this);

            dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(),
                        ResourcesUtil.getString(R.string.loading_bible_and_sbl));
            // An empty varargs array is passed, so the task starts with no input items.
            loadXmlTask.execute(new LoadSblXmlTaskInfo[0]);
        }
    }

    private void initMainMenu() {
        String methodName = CLASSNAME + ".initMainMenu()";

        Logger.d(methodName, "set sdarm dept list");
        List<Map<String, Object>> drillDownList = new ArrayList<Map<String, Object>>();

        // add adult department
        Map<String, Object> adultMap = new HashMap<String, Object>();
        // The adult row has a title and a subtitle, while the settings row below has only a title.
        adultMap.put("title", getResources().getString(R.string.sbl_title_adult));
        adultMap.put("subtitle", getResources().getString(R.string.sbl_subtitle_adult));

        // add intent for adult sbl option
        Intent adultSblIntent = new Intent(this, AppListActivity.class);
        // This row opens another AppListActivity, which builds the adult lesson menu.
        adultSblIntent.putExtra("NEXT_KEY", Globals.GET_ADULT_SBL_MENU);
        adultMap.put("intent", adultSblIntent);
        drillDownList.add(adultMap);

        // add app settings button/option
        Map<String, Object> settingMap = new HashMap<String, Object>();
        settingMap.put("title", getResources().getString(R.string.app_settings_title));
        Intent appSettingsIntent = new Intent(this, AppPreferencesActivity.class);
        settingMap.put("intent", appSettingsIntent);
        drillDownList.add(settingMap);

        // create on-click list for titles
        ListViewTitleSimpleAdapter adapter = new ListViewTitleSimpleAdapter(this, drillDownList,
                    R.layout.single_row_title_subtitle, new String[] {"title", "subtitle"},
                    new int[] {R.id.title, R.id.subtitle});
        setListAdapter(adapter);
        setTitle(getResources().getString(R.string.app_name));

        Logger.d(methodName, "updated sbl dept list");
    }

    private void initSblQuarterlyMenu() {
        String methodName = CLASSNAME + ".initSblQuarterlyMenu()";

        Logger.d(methodName, "set quarterly list");

        // get the current language
        String localeStr =
                PreferencesUtil.getString(PreferenceType.AppLanguage.toString(), "en_US");
        Logger.d(methodName, "localeStr: " + localeStr);
        // The whole preference string, which defaults to en_US, becomes the Locale's language
        // argument.
        Locale locale = new Locale(localeStr);

        List<Map<String, Object>> drillDownList = new ArrayList<Map<String, Object>>();

        // add daily lessons option
        Map<String, Object> dailyMap = new HashMap<String, Object>();
        dailyMap.put("title", getResources().getString(R.string.daily_lesson));
        Intent dailyIntent = new Intent(this, DisplaySBLActivity.class);
        // The daily row opens DisplaySBLActivity directly and passes the CURRENT_DATE date type by
        // name.
        dailyIntent.putExtra("SBL_DATE_TYPE_KEY", SblDateType.CURRENT_DATE.toString());
        dailyMap.put("intent", dailyIntent);
        drillDownList.add(dailyMap);

        // add weekly lessons option
        Map<String, Object> weeklyMap = new HashMap<String, Object>();
        weeklyMap.put("title", getResources().getString(R.string.weekly_lesson));

        // The current week number picks this week's lesson and also decides whether a
        // previous-week row is added.
        int weeklyLessonNum = SblXmlUtil.getCurrentWeeklyLessonNum();
        WeeklyLesson weeklyLesson = SblXmlUtil.getWeeklyLesson(String.valueOf(weeklyLessonNum));

        // add intent for week lesson title selection
        Intent weekIntent = new Intent(this, AppListActivity.class);
        weekIntent.putExtra("NEXT_KEY", Globals.GET_CURRENT_WEEKLY_LESSON_TITLES);
        weekIntent.putExtra("WEEKLY_LESSON_TITLE", weeklyLesson.getDisplayTitle());
        // initLessonTitlesForWeek reads this extra back with getStringExtra, so getNum must return
        // a String for the week to be found.
        weekIntent.putExtra("WEEKLY_LESSON_NUMBER", weeklyLesson.getNum());
        weeklyMap.put("intent", weekIntent);
        drillDownList.add(weeklyMap);

        // add previous weekly lesson option if past the first week
        if (weeklyLessonNum > 1) {
            Logger.d(methodName, "add previous weekly lesson option");
            Map<String, Object> prevWeeklyMap = new HashMap<String, Object>();
            prevWeeklyMap.put("title", getResources().getString(R.string.weekly_lesson_prev));

            // get the previous week's lesson title
            weeklyLesson = SblXmlUtil.getWeeklyLesson(String.valueOf(weeklyLessonNum - 1));

            // set the corresponding weekly map
            Intent weekPrevIntent = new Intent(this, AppListActivity.class);
            weekPrevIntent.putExtra("NEXT_KEY", Globals.GET_PREVIOUS_WEEKLY_LESSON_TITLES);
            weekPrevIntent.putExtra("WEEKLY_LESSON_TITLE", weeklyLesson.getDisplayTitle());
            weekPrevIntent.putExtra("WEEKLY_LESSON_NUMBER", weeklyLesson.getNum());
            prevWeeklyMap.put("intent", weekPrevIntent);
            drillDownList.add(prevWeeklyMap);
        }

        // add quarterly option
        Map<String, Object> quarterlyMap = new HashMap<String, Object>();
        quarterlyMap.put("title", getResources().getString(R.string.quarterly));

        // add intent for quarterly lesson title selection
        Intent intent = new Intent(this, AppListActivity.class);
        intent.putExtra("NEXT_KEY", Globals.GET_CURRENT_QUARTERLY_LESSON_TITLES);
        // The CURRENT_LESSON key makes initLessonTitlesForQtr load the current lesson set instead
        // of a named quarter.
        intent.putExtra("QUARTERLY_KEY", "CURRENT_LESSON");
        quarterlyMap.put("intent", intent);
        drillDownList.add(quarterlyMap);

        // create on-click list for titles
        ListViewTitleSimpleAdapter adapter = new ListViewTitleSimpleAdapter(this, drillDownList,
                    R.layout.single_row_title, new String[] {"title"}, new int[] {R.id.title});
        setListAdapter(adapter);
        setTitle(getResources().getString(R.string.sbl_menu_heading));
        Logger.d(methodName, "updated quarterly list");
    }

    private void initLessonTitlesForQtr(Intent intent) {
        String methodName = CLASSNAME + ".initLessonTitlesForQtr()";
        Logger.d(methodName, "set lesson title list");
        String qtrKey = intent.getStringExtra("QUARTERLY_KEY");
        Logger.d(methodName, "quarterly key: " + qtrKey); // $codepro.audit.disable

        // CURRENT_LESSON loads through loadCurrentSbl. Any other key, including null, is passed to
        // initialize and then checked with isValidSblXml. On each failure a toast is shown and the
        // method returns, so the previous list and title stay in place.
        if ("CURRENT_LESSON".equals(qtrKey)) {
            if (!SblXmlUtil.loadCurrentSbl()) {
                GlobalUtil.showToastLong(this, "Could not load the current Sabbath Bible Lesson.");
                return;
            }
        } else {
            try {
                SblXmlUtil.initialize(qtrKey);
                if (!SblXmlUtil.isValidSblXml()) {
                    GlobalUtil.showToastLong(this, "Could not load the Sabbath Bible Lesson: " + qtrKey);
                    return;
                }
            } catch (Exception e) {
                // Exceptions from initialize or from the validity check get the same toast instead
                // of propagating.
                GlobalUtil.showToastLong(this, "Could not load the Sabbath Bible Lesson: " + qtrKey);
                return;
            }
        }
        // Reached only after a successful load. Both the rows and the screen title come from the
        // lesson data that was just loaded.
        List<Map<String, Object>> drillDownList = SblXmlUtil.createLessonMapListForQtr();
        setTitle(SblXmlUtil.getSblTitle());

        // create on-click list for titles
        ListViewTitleSimpleAdapter adapter = new ListViewTitleSimpleAdapter(this, drillDownList,
                    R.layout.single_row_title_subtitle, new String[] {"title", "subtitle"},
                    new int[] {R.id.title, R.id.subtitle});
        setListAdapter(adapter);
        Logger.d(methodName, "updated lesson title list");
    }

    private void initLessonTitlesForWeek(Intent intent) {
        String methodName = CLASSNAME + ".initLessonTitlesForWeek()";
        // The week number is read as a String, matching the extra that initSblQuarterlyMenu puts
        // from WeeklyLesson.getNum.
        String weeklyLessonNum = intent.getStringExtra("WEEKLY_LESSON_NUMBER");
        Logger.v(methodName, "set daily lesson title list for weekly lesson number: " + weeklyLessonNum);

        WeeklyLesson weeklyLesson = SblXmlUtil.getWeeklyLesson(weeklyLessonNum);
        Logger.v(methodName, "weekly lesson: " + weeklyLesson); // $codepro.audit.disable
        // The same week number selects the lesson for the title and the daily rows for the list.
        List<Map<String, Object>> dailyLessonList = SblXmlUtil.createLessonMapListForWeek(weeklyLessonNum);
        Logger.v(methodName, "dailyLessonList: " + dailyLessonList); // $codepro.audit.disable
        setTitle(weeklyLesson.getDisplayTitle());

        // create on-click list for daily lesson titles
        ListViewTitleSimpleAdapter adapter = new ListViewTitleSimpleAdapter(this, dailyLessonList,
                    R.layout.single_row_title_subtitle, new String[] {"title", "subtitle"},
                    new int[] {R.id.title, R.id.subtitle});
        setListAdapter(adapter);
        Logger.v(methodName, "updated daily lesson title list");
    }
}
