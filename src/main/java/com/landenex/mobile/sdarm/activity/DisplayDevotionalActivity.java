/*
 * Shows one day of devotional text at a time, chosen by the 1-based currentMonth and currentDate
 * and read from DevotionalXmlUtil. onCreate builds the widgets and calls
 * DevotionalXmlUtil.initialize, then resumeTasks takes the date and any running tasks from the
 * retained map or the intent, and either reattaches those tasks, starts a LoadDevotionalXmlTask,
 * or calls inflateView directly. When the data is not initialized, inflateView starts the download
 * chain instead: the storage permission, then DownloadDevotionalXmlTask with a progress dialog,
 * then onProgressTaskComplete, which starts the load task, then onLoadingTaskComplete, which calls
 * inflateView again. The previous and next buttons, swipes, the grid dialogs and the calendar
 * dialog all change the month and day and then call displayDevotionalText. A single dialog field
 * serves the download and loading phases in turn, and each completion callback dismisses whichever
 * dialog is current.
 */
package com.landenex.mobile.sdarm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.fragment.CalendarMonthDialogFragment;
import com.landenex.mobile.sdarm.fragment.GridDialogFragment;
import com.landenex.mobile.sdarm.gesture.GestureListener;
import com.landenex.mobile.sdarm.task.DownloadDevotionalXmlTask;
import com.landenex.mobile.sdarm.task.LoadDevotionalXmlTask;
import com.landenex.mobile.sdarm.task.NotificationTask;
import com.landenex.mobile.sdarm.text.method.LinkInterceptLinkMovementMethod;
import com.landenex.mobile.sdarm.type.DevotionalType;
import com.landenex.mobile.sdarm.type.GestureType;
import com.landenex.mobile.sdarm.type.LinkInterceptActionType;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.DevotionalXmlUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.NetworkUtil;
import com.landenex.mobile.sdarm.util.PermissionUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.vo.Devotional;
import com.landenex.mobile.sdarm.vo.FileModifiedNotificationParams;
import com.landenex.mobile.sdarm.vo.GridItem;
import com.landenex.mobile.sdarm.widget.HorizontalSwipeScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Android SDARM Devotional Display class. This class lets the user navigate
 * through the daily devotional material. The corresponding layout XML file
 * for screen design is devotional.xml. This class has the logic for 
 * displaying next / previous date buttons, recognizing swipe events, 
 * displaying the calendar button and executing the calendar dialog, and 
 * displaying next and previous devotional material.
 */
public class DisplayDevotionalActivity extends ActionBarActivity 
			   implements LoadingDialogActivity, ProgressBarDialogActivity,
			   			  LinkInterceptActivity, GestureListener, 
			   			  CalendarMonthDialogFragment.CalendarMonthDialogFragmentListener, 
			   			  GridDialogFragment.GridDialogFragmentListener,
			   			  NotificationTaskActivity {

	/**
	 * Used as the prefix of every log tag built in this class.
	 */
	private static final String CLASSNAME =
			DisplayDevotionalActivity.class.getSimpleName();
	
	/**
	 * Keys of the map built in onRetainCustomNonConfigurationInstance and read back in
	 * resumeTasks; both methods must use the same keys, and resumeTasks casts these values
	 * straight to Integer.
	 */
	private static String CURRENT_MONTH_KEY = "CURRENT_MONTH";
	private static String CURRENT_DAY_KEY = "CURRENT_DAY";
	/**
	 * The task keys are each task's simple class name, so the two retained tasks never collide in
	 * the map.
	 */
	private static final String LOAD_DEVOTIONAL_XML_TASK_KEY =
			LoadDevotionalXmlTask.class.getSimpleName();
	private static final String DOWNLOAD_XML_TASK_KEY =
			DownloadDevotionalXmlTask.class.getSimpleName();
	
	// Grid dialog actions
	
	private static final String MONTH_KEY = "M";
	/**
	 * With MONTH_KEY, prefixes grid item values such as "M|3" or "D|15", so onGridDialogCellClick
	 * can tell which grid the click came from.
	 */
	private static final String DATE_KEY = "D";
	
	// Widget objects
	
	private ClipboardManager clipboard;
	
	// Screen widgets
	
	private TextView displayTextObj;
	/**
	 * Passes swipe gestures to onGesturePerformed; its vertical scroll position is saved as a text
	 * offset by getLineStartOffset.
	 */
	private HorizontalSwipeScrollView scrollViewObj;
	private Button btnPreviousObj;
	private Button btnNextObj;
	private Button btnTodayObj;
	private Button btnCalendarObj;
	
	// Instance vars
	
	private int currentMonth = 0;                // the current date month
	/**
	 * Both fields start at 0, which resumeTasks treats as "not given" and replaces with today;
	 * after that the month is 1 to 12 (Calendar.MONTH + 1) and the day is 1-based.
	 */
	private int currentDate = 0;                 // the current date day
	/**
	 * Set only by setDaysInMonth from the devotional data for currentMonth; it bounds the day wrap
	 * in setNextDay and the size of the date grid, and keeps its old value if that lookup throws.
	 */
	private int daysInMonth;				     // total days for selected month
	/**
	 * Character offset of the first visible line, saved across recreation; the scroll runnable in
	 * displayDevotionalText uses it once and then sets it back to 0.
	 */
	private int lineStartOffset = 0;         
	/**
	 * Devotional keys whose update check has already started; the list belongs to this instance
	 * and is not retained, so a recreated activity checks again.
	 */
	private List<String> notificationCheckedKeys = new ArrayList<String>();
	/**
	 * Holds the progress dialog while downloading and the loading dialog while loading; each new
	 * dialog replaces the reference to the last one.
	 */
	private ProgressDialog dialog = null;
	
	// Tasks
	
	private DevotionalType devotionalType = DevotionalType.GGP;
	/**
	 * Abbreviation that can be overridden by the intent or the retained map and is passed to the
	 * load task in resumeTasks, while onCreate, the download and the update check use
	 * devotionalType instead.
	 */
	private String devotional = devotionalType.abbr();
	/**
	 * Both tasks survive configuration changes through the retained map; a null value means no
	 * such task is running for this instance.
	 */
	private LoadDevotionalXmlTask loadDevotionalXmlTask = null;
	private DownloadDevotionalXmlTask downloadXmlTask = null;

	//-------- UI Callback Methods --------
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The action_copy item in this menu is handled by onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.action_bar_devotional_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
	
		// Stays true for the copy and home items; any other item returns false, so it is reported
		// as not handled here.
		boolean result = true;
		String tag = CLASSNAME + ".onOptionsItemSelected()";
		
 		final int itemId = item.getItemId();
		Logger.v(tag, "menu item id: " + itemId);
		Logger.v(tag, "item name: " + item.getTitle());
		Logger.v(tag, "action copy: " + R.id.action_copy);
		switch (itemId) {
			case R.id.action_copy:
				
				Logger.v(tag, "copy devotional text");
				// Copy converts the displayed styled text to HTML and hands it to
				// LegacyCopyActivity in the "webview-content" extra, the same extra the long-press
				// handler uses.
				Intent intent = new Intent(this, LegacyCopyActivity.class);
				
				intent.putExtra(
					"webview-content",
					Html.toHtml(new SpannableString(displayTextObj.getText())).toString());
				
				startActivity(intent);
				break;
			case android.R.id.home:
				
				// CLEAR_TOP with SINGLE_TOP brings an existing TilesActivity to the front and
				// closes the activities above it, instead of stacking a new home screen.
				Intent homeIntent = new Intent(this, TilesActivity.class);
				homeIntent.setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP| 
					Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				
				startActivity(homeIntent);
				break;
			default:
			   	result = false;
		}

		return result;
	}
	
	@Override
	public Map<String, Object> onRetainCustomNonConfigurationInstance(){
		String tag = CLASSNAME + ".onRetainCustomNonConfigurationInstance()";
		Map<String, Object> retainObjMap = new HashMap<String, Object>();
		retainObjMap.put(CURRENT_MONTH_KEY, currentMonth);
		retainObjMap.put(CURRENT_DAY_KEY, currentDate);
		retainObjMap.put(
			"DEVOTIONAL", devotional);

		if (loadDevotionalXmlTask != null) {
			// The task stops pointing at this instance before it is torn down; resumeTasks later
			// attaches it to the new instance with attachActivity.
			loadDevotionalXmlTask.detachActivity();
			Logger.d(tag, "loadDevotionalXmlTask: " +
					ToStringBuilder.reflectionToString(loadDevotionalXmlTask));
			Logger.d(tag, "loadDevotionalXmlTask cancelled: " +
						loadDevotionalXmlTask.isCancelled());
			Logger.d(tag, "loadDevotionalXmlTask status: " +
					loadDevotionalXmlTask.getStatus());
			Logger.d(tag, "loadDevotionalXmlTask is finished: " +
					AsyncTask.Status.FINISHED.equals(
						loadDevotionalXmlTask.getStatus()));
			// Only a task that is still running is retained, so the new instance does not reopen a
			// dialog for a finished or cancelled task.
			if (!loadDevotionalXmlTask.isCancelled() && !loadDevotionalXmlTask.isFinished()) {
				Logger.d(tag, "retaining loadDevotionalXmlTask");
				retainObjMap.put(LOAD_DEVOTIONAL_XML_TASK_KEY, loadDevotionalXmlTask);
			}
		}
		
		if (downloadXmlTask != null) {
			// Same handling as the load task: detach always, retain only while running.
			downloadXmlTask.detachActivity();
			if (!downloadXmlTask.isCancelled() && !downloadXmlTask.isFinished()) {
				Logger.d(tag, "retaining downloadXmlTask");
				retainObjMap.put(DOWNLOAD_XML_TASK_KEY, downloadXmlTask);
			}
		}
		
		Logger.d(tag, "retaining obj map: " + retainObjMap);
		
		return retainObjMap;
	}
	
	//-------- ProgressBarActivity Interface Callback Methods --------
	
	@Override
	public void onProgressTaskComplete() {
		
		String tag = CLASSNAME +
				".onProgressTaskComplete()";
		Logger.v(tag, "close progress dialog");
		// Read before the dialog is dismissed; a cancelled download or a task with no type ends
		// with the dialog closed and nothing loaded.
		boolean taskCancelled = downloadXmlTask.isCancelled();
		Logger.v(tag, "task cancelled: " + taskCancelled);
    	dialog.dismiss();

    	Logger.d(tag, "current devotional: " + 
			PreferencesUtil.getString(devotionalType.toString(), ""));
		
		// Now that the devotional xml has been downloaded,
		// load the devotional and Bible xml
    	
		DevotionalType type = downloadXmlTask.getDevotionalType();
		Logger.d(tag, "devotional type from task: " + type);
		if (!taskCancelled && type != null) {
		
			// Load the devotional and Bible XML,
			// only if the download was not cancelled
			DevotionalXmlUtil.reset();
			// DevotionalXmlUtil is reset just before the new load task is created and run with the
			// downloaded type.
			loadDevotionalXmlTask =
				new LoadDevotionalXmlTask(this);
			// The loading dialog is stored in the shared field before execute, so it exists when
			// onLoadingTaskComplete dismisses it.
			dialog = DialogUtil.createLoadingDialog(
				this, loadDevotionalXmlTask.isFinished(),
				ResourcesUtil.getString(
					R.string.please_wait));
			loadDevotionalXmlTask.execute(type);
		}
	}
	
	//-------- LoadingDialogActivity Interface Callback Methods --------
	
	@Override
	public void onLoadingTaskComplete() {
		String tag = CLASSNAME +
				".onLoadingComplete()";
		Logger.d(tag, "onLoadingComplete -- close loading dialog");
    	dialog.dismiss();
    	Logger.d(tag, "inflate view");
    	// inflateView checks DevotionalXmlUtil.isInitialized again, so a load that left the data
    	// uninitialized leads back to the download path rather than to the text display.
    	inflateView();
	}	

	@Override
	public void onNotificationTaskComplete(final String notificationResult) {
		
		final String tag = CLASSNAME +
				".onNotificationTaskComplete()";
		Logger.v(tag, "notification result: " + notificationResult);
		// The result is read as seconds and scaled to milliseconds, for example "1500" gives
		// 1500000; NumberUtils.toLong turns null or non-numeric text into 0, which shows no dialog
		// unless the local value is below zero.
		final long lastModifiedMillis =  NumberUtils.toLong(
			notificationResult) * 1000;
		Logger.v(tag, "remote last update: " + lastModifiedMillis);
		final long localLastModifiedMillis = 
			DevotionalXmlUtil.getLastModifiedMillis();
		Logger.v(tag, "local last update:  " + localLastModifiedMillis);
		
		// Only a strictly newer remote time offers an update; equal times do nothing.
		if (lastModifiedMillis > localLastModifiedMillis) {
			Logger.i(tag, "update available");
			
			final String string = ResourcesUtil.getString(R.string.msg_update_available);
			
			// The Download button goes through downloadDevotional, which asks for permission
			// first; Cancel only closes the dialog.
			final AlertDialog msgDialog = new AlertDialog.Builder(this).create();
			msgDialog.setMessage("" + string);
			
			msgDialog.setButton(
				DialogInterface.BUTTON_POSITIVE,
				ResourcesUtil.getString(R.string.download),
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
						final String tag = CLASSNAME +
							".dialog.onClick()";
						msgDialog.dismiss();
						Logger.v(tag, "download devotional: " + devotionalType);
						downloadDevotional();
					}
				});
			
			msgDialog.setButton(
				DialogInterface.BUTTON_NEGATIVE,
				ResourcesUtil.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
						final String tag = CLASSNAME +
							".dialog.onClick()";
						Logger.v(tag, "cancel");
						msgDialog.dismiss();
					}
				});
			
			msgDialog.show();
		}
	}	

	/**
	 * Display the devotional text and set up the screen buttons,
	 * or download the devotional if it is not initialized.
	 */
	public void inflateView() {
		
		final String tag = CLASSNAME +
			".inflateView()";
		Logger.d(tag, "initial current month/day: " + currentMonth + "/" + currentDate);
		
		getSupportActionBar().setTitle(
			ResourcesUtil.getString(R.string.daily_meditation_section_title));
		
		// Without data, no listeners are set here; once the download and load finish,
		// onLoadingTaskComplete calls inflateView again, and that call takes the else branch.
		if (!DevotionalXmlUtil.isInitialized()) {
			Logger.i(tag, "devotional is not initialized");
			downloadDevotional();
		} else {
			
			displayDevotionalText();
			
			// setOnClickListener replaces any earlier listener, so calling inflateView again does
			// not stack handlers.
			btnPreviousObj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String tag = CLASSNAME +
						".btnPrevious.onClick()";
					Logger.d(tag, "Previous button clicked");
					displayPrevDevotionalDate();
				}
			});
			
			btnNextObj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String tag = CLASSNAME +
						".btnNext.onClick()";
					Logger.d(tag, "Next button clicked");
					displayNextDevotionalDate();
				}
			});
			
			btnTodayObj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String tag = CLASSNAME +
						".btnToday.onClick()";
					Logger.d(tag, "Display today's devotional");
					
					// Today's date uses the same 1-based month convention as resumeTasks, so it
					// can be compared directly with currentMonth.
					Calendar today = Calendar.getInstance(
						Globals.DEFAULT_CALENDAR_LOCALE);
					int month = today.get(Calendar.MONTH) + 1;
					int date = today.get(Calendar.DAY_OF_MONTH);
					Logger.d(tag, "today's month/date: " + month + "/" + date);
					Logger.d(tag, "current month/date: " + currentMonth + "/" + currentDate);
					
					// Only redisplay if today is not already shown
					
					if (month != currentMonth || date != currentDate) {
						currentMonth = month;
						currentDate = date;
						displayDevotionalText();
					}
				}
			});
			
			// The calendar dialog reports the chosen date through processCalendarMonthDialogDate.
			btnCalendarObj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String tag = CLASSNAME +
						".btnCalendar.onClick()";
					Logger.d(tag, "calendar button clicked");
					Logger.v(tag, "display calendar");
					displayCalendar(view);
				}
			});
			
			// Same copy path as the action bar item; returning true consumes the long press.
			displayTextObj.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					final String tag = CLASSNAME +
						".displayTextObj.onLongClick()";
					Logger.d(tag, "long click copy pressed");
					Intent intent = new Intent(
						DisplayDevotionalActivity.this, LegacyCopyActivity.class);
					intent.putExtra(
						"webview-content",
						Html.toHtml(new SpannableString(displayTextObj.getText())));
					startActivity(intent);
					return true;
				}
			});
			
			// The update check runs only once text is shown, and checkNotifications skips keys it
			// has already checked.
			checkNotifications();
			Logger.d(tag, CLASSNAME + " inflated");
		}
	}

	//-------- LinkInterceptActivity Interface Callback Methods --------

	/**
	 * This method is called when the user taps a link on the
	 * screen. This will only happen for text links supplied
	 * within the devotional XML data.
	 * 
	 * @param action one of the LinkInterceptActions.
	 * @param urlData pipe separated string.
	 */
	@Override
	public void interceptLink(
		final LinkInterceptActionType action,
		final String urlData) {
		
		final String tag = CLASSNAME +
			".interceptLink()";
		Logger.d(tag, "perform link intercept action: " + action);
		Logger.d(tag, "url data: " + urlData);
		
		switch (action) {
			case DEVOTIONAL_SOP_REF:
				Logger.d(tag, "get devotional sop ref");

				// Get the SOP reference.
				
				final String[] details = StringUtils.split(urlData, "|");
				final String sopRef = DevotionalXmlUtil.getDevotionalSOPRef(
					NumberUtils.toInt(details[0]),
					details[1]);
				Logger.d(tag, "sop ref: " + sopRef);
				// The resolved reference is shown in a message dialog.
				DialogUtil.createMsgDialog(this, sopRef);
				break;
			// Other intercept actions are ignored.
			default:
		}
	}

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        
		final String tag = CLASSNAME +
			".onCreate()";
 		super.onCreate(savedInstanceState);
 		Logger.d(tag, "create display devotional activity");
 		
        // The layout must contain every view id looked up below, or the casts and later calls
        // fail.
        setContentView(R.layout.devotional);
        
        displayTextObj = (TextView)findViewById(R.id.text);
        GlobalUtil.updateTextSize(displayTextObj);
        scrollViewObj = (HorizontalSwipeScrollView) findViewById(R.id.scrollView);
        // Swipes on the scroll view arrive at onGesturePerformed.
        scrollViewObj.setGestureListener(this);
        btnPreviousObj = (Button)findViewById(R.id.btnPrevious);
        btnNextObj = (Button)findViewById(R.id.btnNext);
		btnTodayObj = (Button)findViewById(R.id.btnToday);
		btnCalendarObj = (Button)findViewById(R.id.btnCalendar);
        
		clipboard = (ClipboardManager) getSystemService(
				Context.CLIPBOARD_SERVICE);
		Logger.v(tag, "clipboard: " + clipboard);
		
		GlobalUtil.initActionBar(
				getSupportActionBar(),
				this, true, true,
				R.drawable.ic_menu_home);
		
		// Each button gets an icon glyph followed by its text label.
		btnPreviousObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_left,
				  R.string.btn_label_previous));
		btnNextObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_right,
				  R.string.btn_label_next));
		btnCalendarObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_calendar,
				  R.string.btn_label_date));
		btnTodayObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_calendar_check_o,
				  R.string.btn_label_today));
	    
		// Initialization and night mode run before resumeTasks, which may call inflateView at once
		// and needs the widgets to be ready.
		DevotionalXmlUtil.initialize(devotionalType);
		initNightMode();
	    resumeTasks();
    }
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		
		final String tag = CLASSNAME +
			".onSaveInstanceState()";
		super.onSaveInstanceState(outState);
		// A character offset is saved instead of a pixel position, so displayDevotionalText can
		// map it back to a line in the new layout even when the text wraps differently after
		// rotation.
		outState.putInt("lineStartOffset",
				getLineStartOffset());
	}
	
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		
		final String tag = CLASSNAME +
			".onRestoreInstanceState()";
	    super.onRestoreInstanceState(savedInstanceState);
		// Read by the scroll runnable that displayDevotionalText posts to the scroll view.
		lineStartOffset = savedInstanceState.getInt(
			"lineStartOffset");
		Logger.v(tag, "lineStartOffset: " + lineStartOffset);
	}
	
	@Override
	protected void onRestart() {
		final String tag = CLASSNAME +
			".onRestart()";
	    super.onRestart();
	    Logger.d(tag, getLocalClassName() + " on restart");
	}
	
	@Override
	protected void onResume() {
		final String tag = CLASSNAME +
			".onResume()";
		super.onResume();
	    Logger.d(tag, getLocalClassName() + " on resume");
	}
	
	@Override
	protected void onStop() {
		final String tag = CLASSNAME +
			".onStop()";
	    super.onStop();
	    Logger.d(tag, getLocalClassName() + " on stop");
	}
	
	@Override
	protected void onDestroy() {
		final String tag = CLASSNAME +
			".onDestroy()";
		super.onDestroy();
		// Runs on every destroy, including configuration changes; the next onCreate calls
		// initialize again, and resumeTasks reloads when isInitialized reports false.
		DevotionalXmlUtil.reset();
		Logger.d(tag, "on destroy");
	}
	
	/**
	 * Initialize screen widgets with night mode settings.
	 */
	private void initNightMode() {
		String tag = CLASSNAME +
				".initNightMode()";
		// The night mode preference is applied to the root layout background and the devotional
		// text view.
		boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
		Logger.v(tag, "night mode on: " + nightModeOn);
		
		View[] backgroundObjs = new View[] {
			findViewById(R.id.layout_root)
		};
		TextView[] textObjs = new TextView[] { displayTextObj };
		DisplayUtil.setDisplayMode(nightModeOn, backgroundObjs, textObjs);
	}
	
	/**
	 * Set up the Loading Dialog and BACKGROUND task
	 * instance objects / UI items, executing the background 
	 * task as well. The android activity life cycle determines
	 * that when ORIENTATION changes or when the app is minimized / maximized
	 * the Activity is destroyed / recreated. In order to retain objects
	 * that should not be reloaded every time the activity is
	 * destroyed / recreated, the activity instance management
	 * must be used. In our specific cases, we can only detach / reattach
	 * the task to the activity... 
	 */
	private void resumeTasks() {
		
		final String tag = CLASSNAME +
			".resumeTasks()";
		
		// Check to see if an existing retain object map exists
		
		@SuppressWarnings("unchecked")
		Map<String, Object> retainObjMap = 
			(Map<String, Object>)getLastCustomNonConfigurationInstance();
		Logger.d(tag, "resuming obj map: " + retainObjMap);
		
		if (retainObjMap != null) {
			Logger.d(tag, "set hidden values from retain obj map");
			currentMonth = (Integer)retainObjMap.get(CURRENT_MONTH_KEY);
			currentDate = (Integer)retainObjMap.get(CURRENT_DAY_KEY);
			
			devotional = (String)retainObjMap.get(
				"DEVOTIONAL");
			
		   	// A task missing from the map comes back as null, which the checks below read as not
		   	// running.
		   	loadDevotionalXmlTask = (LoadDevotionalXmlTask)retainObjMap.get(
		   		LOAD_DEVOTIONAL_XML_TASK_KEY);
		   	downloadXmlTask = (DownloadDevotionalXmlTask)retainObjMap.get(DOWNLOAD_XML_TASK_KEY);
		   	
		} else {
			Logger.d(tag, "set hidden values from intent");
			
			// Check to see if the current date or devotional key
			// is stored in the intent
			
			final Intent intent = getIntent();
			Logger.d(tag, "intent: " + intent);			
			
			// A blank or missing "DEVOTIONAL" extra keeps the default abbreviation.
			String devotionalTmp = intent.getStringExtra(
				"DEVOTIONAL");
			Logger.d(tag, "devotional from intent: " + devotionalTmp);
			if (StringUtils.isNotBlank(devotionalTmp)) {
				this.devotional = devotionalTmp;
			}
			Logger.v(tag, "devotional: " + this.devotional);
			
			this.currentMonth = intent.getIntExtra(
				"MONTH", 0);
			this.currentDate = intent.getIntExtra(
				"DATE", 0);
			
			// If we have not provided the current
			// date, get the current date

			if (this.currentMonth == 0 || this.currentDate == 0) {
				Calendar c = Calendar.getInstance(
					Globals.DEFAULT_CALENDAR_LOCALE);
				Logger.d(tag, "current date: " + c.getTime());
				this.currentMonth = c.get(Calendar.MONTH) + 1;
				this.currentDate = c.get(Calendar.DAY_OF_MONTH);
			}
			
			Logger.d(tag, "currentMonth/currentDay: " + currentMonth + "/" + currentDate);
		}

		// Check to see if the tasks were running
		// when the activity was destroyed - if so, 
		// set the activity on the task

		// Check the state of the download xml task
		// and redisplay if necessary

		if (downloadXmlTask != null) {
			Logger.d(tag, "resume downloadXmlTask: " +
				ToStringBuilder.reflectionToString(downloadXmlTask));
			// The progress dialog is rebuilt before the task is reattached, so progress callbacks
			// from the task find a dialog to update.
			createProgressBarDialog(downloadXmlTask, downloadXmlTask.getFileSize());
			downloadXmlTask.attachActivity(this);
			Logger.d(tag, "updated downloadXmlTask: " +
				ToStringBuilder.reflectionToString(downloadXmlTask));
		}
		
		if (loadDevotionalXmlTask != null) {
			// The loading dialog is recreated before attachActivity, so the completion callback
			// can dismiss it.
			dialog = DialogUtil.createLoadingDialog(
				this, loadDevotionalXmlTask.isFinished(),
				ResourcesUtil.getString(
					R.string.loading_bible_and_devotional));
			
			Logger.d(tag, "resume loadDevotionalXmlTask: " +
					ToStringBuilder.reflectionToString(loadDevotionalXmlTask));
			loadDevotionalXmlTask.attachActivity(this);
			Logger.d(tag, "updated loadDevotionalXmlTask: " +
					ToStringBuilder.reflectionToString(loadDevotionalXmlTask));
		} else if (downloadXmlTask == null) {
			Logger.d(tag, "DevotionalXmlUtil is initialized: " +
					DevotionalXmlUtil.isInitialized());
			Logger.d(tag, "BibleXmlUtil is initialized: " +
					BibleXmlUtil.isInitialized());
			if (!DevotionalXmlUtil.isInitialized() || !BibleXmlUtil.isInitialized()) {
				loadDevotionalXmlTask = new LoadDevotionalXmlTask(this);
				dialog = DialogUtil.createLoadingDialog(
					this, 
					loadDevotionalXmlTask.isFinished(),
					ResourcesUtil.getString(
						R.string.loading_bible_and_devotional));
				
				// The load uses the possibly overridden abbreviation, converted back to a type.
				loadDevotionalXmlTask.execute(
					DevotionalType.fromAbbr(devotional));
			} else {
				inflateView();
			}
		}
	}
	
	/**
	 * Get the devotional element for the provided month and date.
	 * 
	 * @return the devotional, or null if it could not be retrieved
	 */
	private Devotional getDevotional() {
		
		String tag = CLASSNAME +
			".getDevotional()";

		// Stays null when the lookup throws; displayDevotionalText then fails on it inside its own
		// try block and leaves the previous text shown.
		Devotional devotional = null;
		try {
			
			Logger.v(tag, "get devotional for month/day: " + currentMonth + 
					"/" + currentDate);
			devotional = DevotionalXmlUtil.getDevotional(currentMonth, currentDate);
			
		} catch (Exception e) {
			Logger.d(tag, "Exception caught getting devotional: " + e.getMessage() + 
							" --- caused by: " + e.getCause());
		}
		
		return devotional;
	}
	
	/**
	 * Set all the values on the page with the devotional
	 * text for the month and day provided.
	 */
	private void displayDevotionalText() {
		
		String tag = CLASSNAME + 
			".displayDevotionalText()";

		Logger.v(tag, "display devotional text");
		
		try {
			
			// Get the end day for this month
			
			setDaysInMonth();
			
			// Get the devotional for the month/date
				
			Devotional d = getDevotional();
			
			// Links in the devotional HTML are routed through LinkInterceptLinkMovementMethod to
			// interceptLink.
			displayTextObj.setText(Html.fromHtml(d.getHtmlDisplayText()));
			displayTextObj.setMovementMethod(
				LinkInterceptLinkMovementMethod.getInstance(
					this));
			
			// Posted to the scroll view so that scrolling happens after this call returns, giving
			// the text view a chance to lay out the new text that getLayout reads.
			scrollViewObj.post(new Runnable() {
				
				@Override
				public void run() {
					
					String tag = CLASSNAME +
						".displayDevotionalText.run()";
					
					// Scroll back to the saved line, or to the top
					
					Logger.v(tag, "line start offset: " + lineStartOffset);
					
					// A saved offset is used only once: an offset of 350 finds the line holding
					// character 350, then that line's top pixel, then scrolls there; after reset,
					// later navigation starts at the top.
					if (lineStartOffset > 0) {
					
						// Get the line number
													
						int lineForOffset =
								displayTextObj.getLayout().getLineForOffset(lineStartOffset);
						Logger.v(tag, "lineForOffset: " + lineForOffset);
						
						int lineTopOffset = displayTextObj.getLayout().getLineTop(lineForOffset);
						Logger.v(tag, "scroll to line: " + lineTopOffset);
						
						// Scroll to the selected line
					
						scrollViewObj.scrollTo(0, lineTopOffset);
						
						// Reset the line start offset
						
						lineStartOffset = 0;
						
					} else {
						Logger.v(tag, "scroll to top");
						scrollViewObj.fullScroll(View.FOCUS_UP);
					}
					
				}
			});
			
		} catch (Exception e) {
			
			Logger.d(tag, "Exception caught displaying devotional: " + e.getMessage() +
					" --- caused by: " + e.getCause());
		}
	}
	
	/**
	 * Finds the line at the current scrollY and returns that line's first character offset; it
	 * needs the text view to have a layout.
	 */
	private int getLineStartOffset() {

		String tag = CLASSNAME +
				".getLineStartOffset()";
		
		// Get the start of the line at the top of the scroll view
		
		int lineNumOffset = displayTextObj.getLayout().getLineForVertical(scrollViewObj.getScrollY());
		Logger.v(tag, "lineNumOffset: " + lineNumOffset);
		int lineStartOffset = displayTextObj.getLayout().getLineStart(lineNumOffset);
		Logger.v(tag, "lineStartOffset: " + lineStartOffset);
		
		return lineStartOffset;
	}
	
	/**
	 * Get the total available days for the selected month.
	 */
	private void setDaysInMonth() {
		
		String tag = CLASSNAME + 
			".setDaysInMonth()";	
		
		try {
			// The count comes from the devotional data for currentMonth, not from a calendar
			// computation.
			daysInMonth = DevotionalXmlUtil.getAvailableDaysInMonth(
				currentMonth);
			Logger.v(tag, "days in month[" + currentMonth + "]: " + daysInMonth);
			
		} catch (Exception e) {
			
			Logger.e(tag, "Exception: " + e.toString());
		}
	}
	
	private void setPreviousDay() {
		
		String tag = CLASSNAME + 
			".setPreviousDay()";	
		
		try {
			
			Logger.v(tag, "current daysInMonth/month/day: " + daysInMonth +
				"/" + currentMonth + "/" + currentDate);
			
			// Day 1 steps back to the previous month, and January wraps to December;
			// setDaysInMonth runs before the assignment, so the day becomes the last available day
			// of the new month, for example March 1 to February's count.
			if (currentDate == 1) {
				if (currentMonth == 1) {
					currentMonth = 12;
				} else {
					currentMonth--;
				}
				setDaysInMonth();
				currentDate = daysInMonth;
			} else {
				currentDate--;
			}
			
			Logger.v(tag, "updated daysInMonth/month/day: " + daysInMonth +
				"/" + currentMonth + "/" + currentDate);
		} catch (Exception e) {
			
			Logger.e(tag, "Exception: " + e.toString());
		}
	}
	
	private void setNextDay() {
		
		String tag = CLASSNAME + 
			".setNextDay()";	
		
		try {
			
			Logger.v(tag, "current daysInMonth/month/day: " + daysInMonth +
				"/" + currentMonth + "/" + currentDate);
			
			// Increase the day

			// If next day equals the end of the month,
			// then switch to the first day of the next month.
			
			if (currentDate == daysInMonth) {
				if (currentMonth == 12) {
					currentMonth = 1;
				} else {
					currentMonth++;
				}
				setDaysInMonth();
				currentDate = 1;
			} else {
				currentDate++;
			}
			
			Logger.v(tag, "updated daysInMonth/month/day: " + daysInMonth +
				"/" + currentMonth + "/" + currentDate);
		} catch (Exception e) {
			
			Logger.e(tag, "Exception: " + e.toString());
		}
	}
	
	/**
	 * Display the month grid.
	 * 
	 * @param v
	 */
	public void displayMonthGrid(final View v) {
				
		final String tag = CLASSNAME +
				".displayMonthGrid()";
		
		Logger.d(tag, tag);

		final WindowManager mgr = getWindowManager();
		// The dialog is square: 80% of the display width in portrait or of its height in
		// landscape, and 50% on tablets, so a 1080-pixel-wide phone in portrait gets 864 by 864.
		double ratio = 0.80;
		final boolean isTablet = DisplayUtil.isTablet();
		Logger.v(tag, "is tablet: " + isTablet);
		if (isTablet) {
			ratio = 0.50;
		}
		Logger.v(tag, "ratio: " + ratio);
		
		int width;
		int height;
		if (DisplayUtil.isPortraitMode(mgr)) {
			width = (int)(DisplayUtil.getDisplayWidth(mgr) * ratio);
			height = width;
		} else {
			height = (int)(DisplayUtil.getDisplayHeight(mgr) * ratio);
			width = height;
		}
		
		// Set 'unique' values by including the key
		// of the list so that the key can be parsed
		// in the onItemClick event
		final String[] months = ResourcesUtil.getStringArray(
			R.array.months_short);
		final ArrayList<GridItem> items = new ArrayList<GridItem>();
		int count = 1;
		// Values run "M|1", "M|2" and so on in array order, so position in the month name array
		// must match the month number.
		for (String month : months) {
			final GridItem item = new GridItem(
				month, MONTH_KEY + "|" + count);
			items.add(item);
			count++;
		}
		
		// Marks the currently shown month as selected in the grid.
		final String selectedValue = MONTH_KEY + "|" +
			currentMonth;
		final GridDialogFragment frag = new GridDialogFragment(
			items,
			selectedValue,
			width, height, 3, 0);
		frag.setBackgroundColor(ResourcesUtil.getColor(R.color.window_title_bkgd));
		frag.show(getSupportFragmentManager(), "monthGridDialog");
	}
	
	/**
	 * Display the date grid.
	 * 
	 * @param v
	 */
	public void displayDateGrid(final View v) {
				
		final String tag = CLASSNAME +
				".displayDateGrid()";
		
		Logger.d(tag, tag);
				
		final WindowManager mgr = getWindowManager();
		double ratio = 0.80;
		final boolean isTablet = DisplayUtil.isTablet();
		Logger.v(tag, "is tablet: " + isTablet);
		if (isTablet) {
			ratio = 0.50;
		}
		Logger.v(tag, "ratio: " + ratio);
		
		int width;
		int height;
		if (DisplayUtil.isPortraitMode(mgr)) {
			width = (int)(DisplayUtil.getDisplayWidth(mgr) * ratio);
			height = width;
		} else {
			height = (int)(DisplayUtil.getDisplayHeight(mgr) * ratio);
			width = height;
		}
		
		final ArrayList<GridItem> items = new ArrayList<GridItem>();
		Logger.v(tag, "days in month: " + daysInMonth);
		// One cell per available day, "D|1" to "D|n", with n taken from daysInMonth.
		for (int i = 1; i <= daysInMonth; i++) {
			// Set 'unique' values by including the key
			// of the list so that the key can be parsed
			// in the onItemClick event
			final GridItem item = new GridItem(
				"" + i, DATE_KEY + "|" + i);
			items.add(item);
		}
		
		final String selectedValue = DATE_KEY + "|" +
			currentDate;
		final GridDialogFragment frag = new GridDialogFragment(
			items,
			selectedValue,
			width, height, 5, 0);
		frag.setBackgroundColor(ResourcesUtil.getColor(R.color.window_title_bkgd));
		frag.show(getSupportFragmentManager(), "dateGridDialog");
	}
	
	//-------- GridDialogFragmentListener Interface Callback Events --------

	@Override
	public void onGridDialogCellClick(final String itemValue) {
		
		final String tag = CLASSNAME +
				".onGridDialogCellClick()";
		
		Logger.d(tag, "selected value: " + itemValue);
		
		// Picking a month resets the day to 1, so the day is valid in the new month; any value
		// without the month prefix is taken as a day in the current month, and a non-numeric
		// number part becomes 0.
		final String[] details = StringUtils.split(itemValue, "|");
		if (DisplayDevotionalActivity.MONTH_KEY.equals(details[0])) {
			currentMonth = NumberUtils.toInt(details[1]);
			currentDate = 1;
		} else { // display date grid
			currentDate = NumberUtils.toInt(details[1]);
		}
		displayDevotionalText();
	}
	
	/**
	 * This method is called by the calendar button under
	 * the devotional text.
	 * 
	 * @param v
	 */
	public void displayCalendar(final View v) {
		
		String tag = CLASSNAME + 
				".showCalendar()";
		
		Logger.d(tag, tag);
		
		// Create an instance of the dialog fragment and show it
		
    	final DialogFragment frag = new CalendarMonthDialogFragment();
     	frag.show(getSupportFragmentManager(), "calendarDialog");
	}
	
	//-------- CalendarMonthDialogFragmentListener Interface Callback Events --------

	@Override
	public void processCalendarMonthDialogDate(final String dateStr) {
		
		String tag = CLASSNAME + 
				".processCalendarMonthDialogDate()";
		
		Logger.v(tag, "process date: " + dateStr);
		
		// Extract the select month and day
		// and reset the date display screens
		
		String[] details = StringUtils.split(dateStr, "-");
		// The date string is split on "-" with the month in the second part and the day in the
		// third; the first part is ignored, so parts "3" and "15" give March 15.
		currentMonth = NumberUtils.toInt(details[1]);
		currentDate = NumberUtils.toInt(details[2]);
		
		// Update the displayed values on the screen
		// with the new month / day data
		
		displayDevotionalText();
		
	}

	private void displayPrevDevotionalDate() {
	    
	    // Set the values for the last and current dates
	  	
	    setPreviousDay();
	    
	    // Update the displayed values on the screen
	    // with the new month / day data
	    
	    displayDevotionalText();
	}

	private void displayNextDevotionalDate() {

	    // Set the values for the last and current dates
	  	
	    setNextDay();
	    
	    // Update the displayed values on the screen
	    // with the new month / day data
	    
	    displayDevotionalText();
	}
	
	//-------- GestureListener Interface Callback Methods --------

	@Override
	public void onGesturePerformed(final GestureType type) {
		
		String tag = CLASSNAME + 
			".onGesturePerformed()";
		Logger.d(tag, type.key());
		// A left swipe moves forward a day and a right swipe moves back; other gestures are
		// ignored.
		switch (type) {
			case SWIPE_LEFT:
				displayNextDevotionalDate();
				break;
			case SWIPE_RIGHT:
				displayPrevDevotionalDate();
				break;
			default:
		}
	}
	
	 private void checkNotifications() {
        
        final String tag = CLASSNAME +
            ".checkNotifications()";
        try {
            // The key is recorded before the task runs, so later inflateView calls do not check
            // again; offline attempts are not recorded, so a later call can retry. The result
            // arrives at onNotificationTaskComplete.
            final String key = devotionalType.abbr();
            Logger.v(tag, "notification checkd keys: " + notificationCheckedKeys);
            if (!notificationCheckedKeys.contains(key)) {
                final boolean isConnected = NetworkUtil.isConnected(this);
                if (isConnected) {
                    Logger.v(tag, "Internet connection available.");
                    notificationCheckedKeys.add(key);
                    final NotificationTask task = new NotificationTask(this);
                    final FileModifiedNotificationParams params = new FileModifiedNotificationParams();
                    params.setFileName(key);
                    params.setFileType(NotificationFileType.DEV);
                    task.execute(params);
                } else {
                    Logger.v(tag, "Internet connection NOT available.");
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and the devotional stays on screen.
            Logger.e(tag, "Exception checking devotional notifications: " + e);
        }
    }

	public void downloadDevotionalXml() {
    		
		String tag = CLASSNAME + ".downloadDevotionalXml()";
		Logger.v(tag, "download devotional xml: " + devotionalType);
		
		// Any earlier task reference is replaced; the progress dialog is created with the task's
		// file size before execute, and completion arrives at onProgressTaskComplete.
		downloadXmlTask = new DownloadDevotionalXmlTask(this);
		createProgressBarDialog(downloadXmlTask, downloadXmlTask.getFileSize());
		Logger.d(tag, "execute task");
		downloadXmlTask.execute(devotionalType);
    }
	
	public void downloadDevotional() {
        
        final String tag = CLASSNAME +
            ".downloadDevotional()";
        Logger.v(tag, "download devotional xml: " + devotionalType);
        
        final boolean isWaiting = PermissionUtil.requestPermission(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When requestPermission reports it is waiting for the user, the download is left to
        // onRequestPermissionsResult.
        if (!isWaiting) {
            Logger.v(tag, "has permission - continue initialization");
            downloadDevotionalXml();
        }
    }
	
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		
		final String tag = CLASSNAME +
				".onRequestPermissionsResult()";
		
		Logger.v(tag, "request code: " + requestCode);
		switch (requestCode) {
			case Globals.PERM_REQ_CODE_WRITE_EXTERNAL_STORAGE:
				// An empty result array, as when the request is interrupted, is treated like a
				// denial: a toast is shown and no download starts.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					downloadDevotionalXml();
				} else {
					Toast.makeText(this, "WRITE_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(
					requestCode, permissions, grantResults);
		}
		
	}
 	
    private void createProgressBarDialog(final AsyncTask<?, ?, ?> task, final int fileSize) {
    	
    	String tag = CLASSNAME + 
    			".createProgressBarDialog()";
       	
       	Logger.v(tag, "file size: " + fileSize);
   		// Replaces the shared dialog reference, so the dismiss in onProgressTaskComplete acts on
   		// this dialog.
   		dialog = DialogUtil.createProgressBarDialog(
   				this,
   				fileSize, task);
   	}
    
    //-------- ProgressBarActivity Interface Callback Methods --------
    
    @Override
	public void updateProgressBarMax(final int max) {
		
    	String tag = CLASSNAME + 
    	".updateProgressBarMax()";
    	
    	// The maximum is applied only while the dialog is on screen.
    	if (dialog != null && dialog.isShowing()) {
    		Logger.v(tag, "set progress max: " + max);
    		dialog.setMax(max);
    	}
	}
    
    @Override
    public void updateProgressBar(final Integer progress) {
    	// Writes straight to the current progress dialog.
    	dialog.setProgress(progress);
    }
}
