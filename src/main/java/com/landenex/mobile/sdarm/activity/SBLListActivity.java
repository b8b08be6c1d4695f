/*
 * Shows the lesson titles of one quarterly's lesson file as a list, and lets the user pick another
 * year and quarter with two spinners and a View button. The first file comes from the intent's
 * "QUARTERLY_KEY" extra and is loaded on the spot through SblXmlUtil. SblXmlUtil then holds the
 * year, the quarter and the list rows. Picking a new quarter or pressing View starts a
 * LoadSblXmlTask behind a loading dialog, and onLoadingTaskComplete rebuilds the list. A task
 * still running across a configuration change is passed on by onRetainNonConfigurationInstance and
 * reattached by resumeTasks in the next instance's onCreate.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.task.LoadSblXmlTask;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.DateUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.landenex.mobile.sdarm.vo.LoadSblXmlTaskInfo;
import com.landenex.mobile.sdarm.widget.ListViewTitleSimpleAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Implements LoadingDialogActivity so a LoadSblXmlTask can be built with this activity and later
 * attached to a new instance of it.
 */
public class SBLListActivity extends ListActivity implements LoadingDialogActivity {
	private static final String CLASSNAME = SBLListActivity.class.getSimpleName();
    /**
     * Key under which onRetainNonConfigurationInstance stores an unfinished load task and under
     * which resumeTasks reads it back.
     */
    private static final String LOAD_XML_TASK_KEY = "LoadXmlTask";
    /**
     * First year offered by both year lists, which count up to today's year; if today's year is
     * three past it, the spinner shows four years.
     */
    private static int SBL_BEGIN_YEAR = 2009;
    
    private Button btnViewObj;
    private ProgressDialog dialog = null;
    private Spinner qtrSelectObj;
    private Spinner yearSelectObj;
    /**
     * Task for the most recent load; it stays null until resumeTasks or loadSblXml sets it.
     */
    private LoadSblXmlTask loadXmlTask = null;
    /**
     * Language preference as read when this instance was created; onRestart compares it with the
     * stored value to decide whether to rebuild the view.
     */
    private String sblLang = PreferencesUtil.getString(PreferenceType.SBLLanguage.toString(), Globals.SBL_LANG_DEFAULT);
    
    /**
     * The year of the SBL
     */
    private int currentYear = 0;
    /**
     * Quarter 1 to 4 of the loaded or picked file; with currentYear it selects the file name in
     * updateLessonList, which will not load while either is zero.
     */
    private int currentQtr = 1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        final String tag = CLASSNAME + ".onCreate()";
        super.onCreate(savedInstanceState);
        Logger.d(tag, "begin create");
        setContentView(R.layout.sbl_lesson_list);
        Logger.d(tag, "sblLang: " + sblLang);

        yearSelectObj = (Spinner)findViewById(R.id.yearSelect);
        qtrSelectObj = (Spinner)findViewById(R.id.qtrSelect);
        btnViewObj = (Button)findViewById(R.id.btnView);
        // Runs before inflateView so that any loading dialog and task exist first: a task kept
        // over a configuration change is reattached, or on a fresh start with SblXmlUtil not yet
        // initialized a load of the current lesson is started.
        resumeTasks();

        inflateView();
        
        Logger.d(tag, "create completed");
	}
	
	@Override
    public Map<String, Object> onRetainNonConfigurationInstance() {
        final String tag = CLASSNAME + ".onRetainNonConfigurationInstance()";
        Map<String, Object> taskMap = new HashMap<String, Object>();
        if (loadXmlTask != null) {
        	loadXmlTask.detachActivity();
            Logger.d(tag, "loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
            Logger.d(tag, "loadXmlTask cancelled: " + loadXmlTask.isCancelled() );
            Logger.d(tag, "loadXmlTask status: " + loadXmlTask.getStatus());
            Logger.d(tag, "loadXmlTask is finished: " + AsyncTask.Status.FINISHED.equals(loadXmlTask.getStatus()));

            if (!loadXmlTask.isCancelled() && !loadXmlTask.isFinished()) {
                Logger.d(tag, "retaining loadXmlTask");
                taskMap.put(LOAD_XML_TASK_KEY, loadXmlTask);
            }
        }

		Logger.d(tag, "retaining task map: " + taskMap);

		return taskMap;
    }
	
    @Override
    public void onLoadingTaskComplete() {
        final String tag = CLASSNAME + ".onLoadingComplete()";
        Logger.d(tag, "onLoadingComplete -- close loading dialog");
        dialog.dismiss();

        if (loadXmlTask.isSblXmlLoaded()) {
        	initLessonTitlesForQtr();
        } else {
        	StringBuilder msg = new StringBuilder();
        	msg.append(ResourcesUtil.getString(R.string.msg_archived_sbl_unavailable)).append(" ").append(currentYear)
        		.append(" ").append(ResourcesUtil.getString(R.string.qtr_abbr)).append(" ").append(currentQtr)
        		.append(" (").append(PreferencesUtil.getLangType().name()).append(")");

        	DialogUtil.createMsgDialog(this, msg.toString());
        }
    }
    
	/**
	 * The intent's file is loaded first because currentYear and currentQtr are read back from
	 * SblXmlUtil afterwards. The spinners are filled only then, so their selection matches the
	 * loaded file. onRestart calls this again, which reloads the file and sets the listeners anew.
	 */
	public void inflateView() {
		final String tag = CLASSNAME + ".inflateView()";

		Logger.d(tag, "set year/qtr values from SblXmlUtil");
    	String sblFileName = getIntent().getStringExtra("QUARTERLY_KEY");
    	initLessonTitlesForQtr(sblFileName);
		currentYear = SblXmlUtil.getYearFromSblFileName();
		currentQtr = SblXmlUtil.getQtrFromSblFileName();
		Logger.v(tag, "current year/qtr: " + currentYear + "/" + currentQtr);

        initSelectLists();

        yearSelectObj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		final String tag = CLASSNAME + ".yearSelectObj";
        		Logger.d(tag, "item selected: " + pos);
        		Object obj = parent.getItemAtPosition(pos);
        		int value = ((Integer)obj).intValue();
        		Logger.d(tag, "value: " + value);
        		Logger.d(tag, "value/current year: " + value + "/" + currentYear);

        		// Spinners also report their initial and programmatic selections here. Comparing
        		// with the held year ignores a report of the same year, so only a real change
        		// resets the quarter and rebuilds the lists.
        		if (value != currentYear) {
        			currentYear = value;
        			currentQtr = 1;
        			Logger.d(tag, "adapter: " + parent.getAdapter().getClass().getName());
        			// Changing the year does not load a lesson. The rebuilt quarter list selects
        			// 1, which equals the reset currentQtr, so the quarter listener skips it;
        			// loading waits for a quarter pick or the View button.
        			updateSelectLists((ArrayAdapter<Integer>)parent.getAdapter(), value);
        		}
        	}

        	public void onNothingSelected(AdapterView<?> parent) {
        		final String tag = CLASSNAME + ".onNothingSelected()";
        		Logger.d(tag, "nothing selected");
        	}
        });
        
        qtrSelectObj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		final String tag = CLASSNAME + ".qtrSelectObj";
        		Logger.d(tag, "item selected: " + pos);
        		Object obj = parent.getItemAtPosition(pos);
        		int value = ((Integer)obj).intValue();
        		Logger.d(tag, "value: " + value);
        		Logger.d(tag, "value/current qtr: " + value + "/" + currentQtr);
        		// Unlike a year change, a new quarter loads its lesson at once; a repeated report
        		// of the held quarter is ignored.
        		if (value != currentQtr) {
        			currentQtr = value;
        			updateLessonList();
        		}
        	}

        	public void onNothingSelected(AdapterView<?> parent) {
        		final String tag = CLASSNAME + ".onNothingSelected()";
        		Logger.d(tag, "nothing selected");
        	}
        });
        
        btnViewObj.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		final String tag = CLASSNAME + ".btnView.onClick()";
        		Logger.d(tag, "View button clicked");
                // show SBL for year/qtr
        		updateLessonList();
        	}
        });
    }

    /**
     * Replaces loadXmlTask with a new task and creates the loading dialog before execute, so
     * onLoadingTaskComplete finds both set.
     */
    public void loadSblXml(String sblFileName) {
    	final String tag = CLASSNAME + ".loadSblXml()";
    	Logger.d(tag, "download/load: " + sblFileName);
    	loadXmlTask = new LoadSblXmlTask(this);
    	Logger.d(tag, "created new LoadXmlTask: " + loadXmlTask);
        dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_bible_and_sbl));
        Logger.d(tag, "created dialog: " + dialog);
        loadXmlTask.execute(new LoadSblXmlTaskInfo(sblFileName, false));
    }

	@Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        final String tag = CLASSNAME + ".onListItemClick()";
    	Logger.d(tag, "begin onListItemClick");
    	Logger.d(tag, "list view: " + listView);
    	Logger.d(tag, "list view item: " + listView.getItemAtPosition(position).getClass().getName());
    	Logger.d(tag, "view: " + view);
    	Logger.d(tag, "position: " + position);
    	Logger.d(tag, "id: " + id);
 
    	// Each row is a map from SblXmlUtil.createLessonMapListForQtr; its "intent" entry is
    	// started as is, and the popup flag is only logged.
    	Map<String, Object> map = (Map<String, Object>)listView.getItemAtPosition(position);
    	Logger.d(tag, "map: " + map);
        Intent intent = (Intent)map.get("intent");
        Logger.d(tag, "intent: " + intent);
        boolean displayPopup = intent.getBooleanExtra("DISPLAY_POPUP", false);
        Logger.d(tag, "display popup: " + displayPopup);

        startActivity(intent);
    	Logger.d(tag, "end onListItemClick");
    }
    
    @Override
    protected void onRestart() {
    	final String tag = CLASSNAME + ".onRestart()";
    	super.onRestart();
    	Logger.v(tag, getLocalClassName() + " on restart");
    	
    	// re-draw if PreferenceType.SBLLanguage was changed
    	String sblLang = PreferencesUtil.getString(PreferenceType.SBLLanguage.toString(), Globals.SBL_LANG_DEFAULT);
    	Logger.v(tag, "orig/current sbl lang: " + this.sblLang + "/" + sblLang);
    	if (!this.sblLang.equalsIgnoreCase(sblLang)) {
    		Logger.d(tag, "re-loading main menu - sbl lang changed from " + this.sblLang + " to: " + sblLang);
    		this.sblLang = sblLang;
    		inflateView();
    	}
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

    	Logger.v(tag, "dialog: " + dialog);
    	// Closes a loading dialog still on screen so it does not outlive the activity's window.
    	if (dialog != null && dialog.isShowing()) {
    		Logger.d(tag, "closing dialog");
    		dialog.dismiss();
    	}
    	
    	Logger.v(tag, "on destroy");
    }

    private void updateLessonList() {
    	final String tag = CLASSNAME + ".updateLessonList()";
    	
        try {
        	// Zero in either field means no valid year or quarter is held, so only a toast is
        	// shown and nothing loads.
        	if (currentYear != 0 && currentQtr != 0) {
        		String sblFileName = SblXmlUtil.getSblFileName(currentYear, currentQtr);
        		GlobalUtil.showToastShort(this, "load SBL for year/qtr: " + currentYear + "/" + currentQtr);
                Logger.d(tag, "sbl file name: " + sblFileName);
                loadSblXml(sblFileName);
        	} else {
        		GlobalUtil.showToastLong(this, "Invalid SBL year/qtr: " + currentYear + "/" + currentQtr);
        	}
        } catch (Exception e) {
        	// Any failure from building the file name or starting the load is only logged, and the
        	// list shown stays as it was.
        	Logger.e(tag, "Exception: " + e.toString());
        }
    }

    /**
     * Decides whether a load is already running, must be started, or is not needed, before the
     * view is built.
     */
    private void resumeTasks() {
    	final String tag = CLASSNAME + ".resumeTasks()";
    	@SuppressWarnings("unchecked")
		Map<String, Object> taskMap = (Map<String, Object>)getLastNonConfigurationInstance();
    	Logger.d(tag, "resuming task map: " + taskMap);
    	if (taskMap != null) {
    		// The map is empty when the previous task had finished or been cancelled, leaving
    		// loadXmlTask null and falling to the fresh-start branch.
    		loadXmlTask = (LoadSblXmlTask)taskMap.get(LOAD_XML_TASK_KEY);
    	}
    	
        if (loadXmlTask != null) {
        	dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_bible_and_sbl));
            Logger.d(tag, "resume loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
            loadXmlTask.attachActivity(this);
            Logger.d(tag, "updated loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
        } else {
        	// Starts a load only when SblXmlUtil holds no lesson yet; execute gets no task info
        	// here, unlike loadSblXml.
        	if (!SblXmlUtil.isInitialized()) {
        		// load cur SBL year/qtr
        		loadXmlTask = new LoadSblXmlTask(this);
        		dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_bible_and_sbl));
        		loadXmlTask.execute();
        	}
        }
    }
    
    /**
     * The value "CURRENT_LESSON" loads the current lesson; any other name is passed to
     * SblXmlUtil.initialize and then validated. On any failure, including an exception, it shows a
     * toast and returns, leaving the previous list adapter in place. Success falls through to the
     * overload without arguments.
     */
    private void initLessonTitlesForQtr(String sblFileName) {
    	final String tag = CLASSNAME + ".initLessonTitlesForQtr()";
        Logger.d(tag, "set lesson title list");
        Logger.d(tag, "sblFileName: " + sblFileName);
        if ("CURRENT_LESSON".equals(sblFileName)) {
        	if (!SblXmlUtil.loadCurrentSbl()) {
        		GlobalUtil.showToastLong(this, "Could not load the current Sabbath Bible Lesson.");
        		return;
        	}
        } else {
            try {
           		SblXmlUtil.initialize(sblFileName);
            	if (!SblXmlUtil.isValidSblXml()) {
            		GlobalUtil.showToastLong(this, "Could not load the Sabbath Bible Lesson: " + sblFileName);
            		return;
            	}
            } catch (Exception e) {
        		GlobalUtil.showToastLong(this, "Could not load the Sabbath Bible Lesson: " + sblFileName);
        		return;
        	}
        }
        initLessonTitlesForQtr();
    }
    
    /**
     * Builds the list from whatever SblXmlUtil holds at the moment. The "title" and "subtitle"
     * keys of each row map go to the two text views of the row layout, and the activity title is
     * set from the lesson file.
     */
    private void initLessonTitlesForQtr() {
    	final String tag = CLASSNAME + ".initLessonTitlesForQtr()";
        Logger.d(tag, "set lesson title list");
        List<Map<String, Object>> l = SblXmlUtil.createLessonMapListForQtr();

        setTitle(SblXmlUtil.getSblTitle());
        ListViewTitleSimpleAdapter listAdapter = new ListViewTitleSimpleAdapter(this,
                                                         l,
                                                         R.layout.single_row_title_subtitle,
                                                         new String[] {"title", "subtitle"},
                                                         new int[] {R.id.title, R.id.subtitle});
        setListAdapter(listAdapter);
        Logger.d(tag, "updated lesson title list");
    }
    
    private void initSelectLists() {
    	final String tag = CLASSNAME + ".initSelectLists()";
        Logger.d(tag, "initializing select lists");
    	try {
    		// These locals hold today's date and shadow the fields of the same name. The spinners
    		// start on the loaded file's year and quarter, held in the fields.
    		Calendar now = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
    		Logger.d(tag, "now: " + now.getTime());

    		int currentQtr = DateUtil.getQtr(now);
    		int currentYear  = now.get(Calendar.YEAR);
    		Logger.d(tag, "current year/qtr: " + currentYear + "/" + currentQtr);

    		// Years run up to today's year, with the loaded file's year selected.
    		initYearSelectList(currentYear, this.currentYear);
    		// For the current year the quarter list is capped at today's quarter. For example, in
    		// quarter 3 it offers 1, 2 and 3. Earlier years offer all four quarters.
    		initQtrSelectList(this.currentYear == currentYear ? currentQtr : 4, this.currentQtr);
    	} catch (Exception e) {
    		Logger.e(tag, "Exception: " + e.getMessage());
    	}
    }
    
    /**
     * Fills a new adapter from SBL_BEGIN_YEAR through maxYear and selects selectedValue; any
     * exception is only logged, leaving the spinner as it was.
     */
    private void initYearSelectList(int maxYear, int selectedValue) {
    	final String tag = CLASSNAME + ".initYearSelectList()";
    	try {
            Logger.d(tag, "initialize year select list");
            ArrayAdapter<Integer> yearsAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item);
            Logger.d(tag, "add years to yearsAdapter: " + yearsAdapter);
            for (int i=SBL_BEGIN_YEAR; i<=maxYear; i++) {
                Logger.d(tag, "add year: " + i);
            	yearsAdapter.add(Integer.valueOf(i));
            }
            yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSelectObj.setAdapter(yearsAdapter);
            yearSelectObj.setSelection(yearsAdapter.getPosition(selectedValue));
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
    }
    
    /**
     * Fills a new adapter with quarters 1 through maxQtr and selects selectedValue; maxQtr 4 gives
     * four entries, and today's quarter 2 gives two.
     */
    private void initQtrSelectList(int maxQtr, int selectedValue) {
    	final String tag = CLASSNAME + ".initQtrSelectList()";
		try {
            Logger.d(tag, "initialize quarters select list");
            ArrayAdapter<Integer> qtrsAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item);
            Logger.d(tag, "add qtrs to qtrsAdapter: " + qtrsAdapter);
            for (int i=1; i<=maxQtr; i++) {
                Logger.d(tag, "add qtr: " + i);
            	qtrsAdapter.add(Integer.valueOf(i));
            }
            qtrsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            qtrSelectObj.setAdapter(qtrsAdapter);
            qtrSelectObj.setSelection(qtrsAdapter.getPosition(selectedValue));
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
    }
    
    /**
     * Reuses the spinner's own year adapter rather than building a new one, refills it, and
     * reselects the picked year. It then builds a fresh quarter list with quarter 1 selected,
     * which matches the reset currentQtr.
     */
    private void updateSelectLists(ArrayAdapter<Integer> yearsAdapter, int selectedYear) {
    	final String tag = CLASSNAME + ".updateSelectLists()";
    	try {
    		Calendar now = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);
    		Logger.d(tag, "now: " + now.getTime());

    		int currentQtr = DateUtil.getQtr(now);
    		int currentYear  = now.get(Calendar.YEAR);
    		Logger.d(tag, "current qtr/year: " + currentQtr + "/" + currentYear);
    		Logger.d(tag, selectedYear + " pos: " + yearsAdapter.getPosition(selectedYear));

            Logger.d(tag, "initialize year select list");
            // Clearing first keeps the refill from appending a second run of years after the
            // first.
            yearsAdapter.clear();
            Logger.d(tag, "add years to yearsAdapter: " + yearsAdapter);
            for (int i=SBL_BEGIN_YEAR; i<=currentYear; i++) {
                Logger.d(tag, "add year: " + i);
            	yearsAdapter.add(Integer.valueOf(i));
            }
            yearSelectObj.setSelection(yearsAdapter.getPosition(selectedYear));

    		// when changing year, default quarter to Qtr 1 or current qtr if selecting current year
    		if (currentYear == selectedYear) {
    			// For today's year the quarter list stops at today's quarter, so in quarter 3 it
    			// offers 1, 2 and 3; other years get all four.
    			initQtrSelectList(currentQtr, 1);
    		} else {
    			initQtrSelectList(4, 1);
    		}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e.getMessage());
		}
    }
}
