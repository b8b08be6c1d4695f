/*
 * Shows a beliefs document one chapter at a time, using the static state held by BeliefsXmlUtil,
 * and lets the user change its language, download it and get update notices. Chapter numbers run
 * from -1 to 26: -1 is the intro, 0 the preface, 26 the conclusion and the others numbered
 * chapters. Picking a language that needs downloading follows a chain of callbacks:
 * RemoteFileCheckTask, then onRemoteFileCheckTaskComplete, a storage permission check,
 * DownloadBeliefsXmlTask, onProgressTaskComplete, LoadBeliefsXmlTask and finally
 * onLoadingTaskComplete, which redraws the view. Running tasks, the chapter and the language are
 * handed across configuration changes in a map and reattached in resumeTasks. The chapter and
 * language are also saved in preferences so they come back on the next launch.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.gesture.GestureListener;
import com.landenex.mobile.sdarm.task.DownloadBeliefsXmlTask;
import com.landenex.mobile.sdarm.task.LoadBeliefsXmlTask;
import com.landenex.mobile.sdarm.task.NotificationTask;
import com.landenex.mobile.sdarm.task.RemoteFileCheckTask;
import com.landenex.mobile.sdarm.text.method.PreLinkedTextInterceptLinkMovementMethod;
import com.landenex.mobile.sdarm.type.GestureType;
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
import com.landenex.mobile.sdarm.util.PermissionUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.vo.BeliefsIntro;
import com.landenex.mobile.sdarm.vo.FileModifiedNotificationParams;
import com.landenex.mobile.sdarm.vo.RemoteFileCheckParams;
import com.landenex.mobile.sdarm.widget.HorizontalSwipeScrollView;
import com.landenex.mobile.sdarm.widget.ListViewTitleSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * The interfaces it implements are the callbacks its tasks, the scroll view and the link movement
 * method call back into, so each task must be attached to the live instance before it completes.
 */
public class BeliefsActivity extends ActionBarActivity implements GestureListener, LinkInterceptActivity, ProgressBarDialogActivity, RemoteFileCheckActivity, LoadingDialogActivity, NotificationTaskActivity {

/*----------------------------------*
 * Constants                        *
 *----------------------------------*/
	private static final String LANG_TYPE_KEY = "LangageTypeKey";
	/**
	 * Keys for the chapter and language entries in the map built by
	 * onRetainCustomNonConfigurationInstance and read back by resumeTasks.
	 */
	private static final String SELECTED_CHAPTER_KEY = "SelectedChapterKey";
	
	/** A key for accessing the class name for logging */
	private static final String CLASSNAME = BeliefsActivity.class.getSimpleName();
		
	/** A key for accessing the current beliefs language preference */
	private static final PreferenceType beliefsLangPrefType = PreferenceType.BeliefsLanguage;   

	/** A key for accessing the Load Xml Task */
	private static final String LOAD_XML_TASK_KEY = LoadBeliefsXmlTask.class.getSimpleName();
	
	/** A key for accessing the Download Xml Task */
	private static final String DOWNLOAD_XML_TASK_KEY = DownloadBeliefsXmlTask.class.getSimpleName();
	
	/** A key for accessing the Remote File Check Task */
	private static final String REMOTE_FILE_CHECK_TASK_KEY = RemoteFileCheckTask.class.getSimpleName();
		
	
/*----------------------------------*
 * Instance Variables               *
 *----------------------------------*/
	private int chapterNum = -1;
	/**
	 * Language being shown or about to be downloaded. onCreate sets it from the preference,
	 * resumeTasks from the retained map, updateLangPref on a change and
	 * onRemoteFileCheckTaskComplete from the task. It is null when the preference matches no
	 * language.
	 */
	private LanguageType langType;
	/**
	 * Holds the element name last passed to displayElementText.
	 */
	private String elementName;
	
	/** A TextView for the beliefs text */
	private TextView displayTextObj;
	private InputMethodManager keyboard;
	/**
	 * Scroll container for the text. It reports swipes to onGesturePerformed and is scrolled by
	 * the runnable posted in setDisplayText.
	 */
	private HorizontalSwipeScrollView scrollViewObj;
	/**
	 * Navigation and picker buttons: onCreate sets their icon labels and inflateView attaches
	 * their listeners.
	 */
	private Button btnPrevious;
	private Button btnNext;
	private Button btnChapterTitles;
	private Button btnLang;
	private ClipboardManager clipboard;
	
	/** A progress dialog for the activity */
	private ProgressDialog dialog = null;   

	/**
	 * At most one instance of each task is held at a time. A task is kept across a configuration
	 * change only while it is neither cancelled nor finished.
	 */
	private LoadBeliefsXmlTask loadXmlTask = null;
	private DownloadBeliefsXmlTask downloadXmlTask = null;
	private RemoteFileCheckTask remoteFileCheckTask = null;
	/**
	 * Character offset of the first visible line, restored from saved state. The scroll runnable
	 * in setDisplayText uses it once and then sets it back to 0.
	 */
	private int lineStartOffset = 0;
	/**
	 * File names already sent to NotificationTask by this activity instance, so each file is
	 * checked at most once per instance. A recreated activity starts with an empty list.
	 */
	private List<String> notificationCheckedKeys = new ArrayList<String>();
	

/*----------------------------------*
 * Methods                          *
 *----------------------------------*/
    /**
     * Initialize the contents of the Activity's standard options menu.
     * @param menu the options menu in which you place your items.
     * @return true to display the menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	Logger.v(CLASSNAME + ".onCreateOptionsMenu()", "Inflate the menu items for use in the action bar");
	    // Items chosen from this menu reach onOptionsItemSelected by their ids.
	    getMenuInflater().inflate(R.menu.action_bar_beliefs_menu, menu);    	
	    return super.onCreateOptionsMenu(menu);
    }
    
    
    /**
     * This hook is called whenever an item in the options menu is selected.
     * @param item The menu item that was selected.
     * @return True to consume the event and false to have it process normally.
     */    
    public boolean onOptionsItemSelected(MenuItem item) {    	
    	// Stays true for every handled item. Only the default case returns false, which lets the
    	// framework go on with its normal processing.
    	boolean result = true;
    	
    	String fn = CLASSNAME + ".onOptionsItemSelected()";
    	int menuItemId = item.getItemId();
    	Logger.v(fn, "menu item id: " + menuItemId);
    	Logger.v(fn, "item name: " + item.getTitle());
    	Logger.v(fn, "action search: " + R.id.action_search);
    	Logger.v(fn, "action copy: " + R.id.action_copy);
    	
        switch (menuItemId) {      
	        // CLEAR_TOP with SINGLE_TOP brings an existing TilesActivity to the front and removes
	        // the activities above it, rather than stacking a new copy.
	        case android.R.id.home:
	        	Intent parentActivityIntent = new Intent(this, TilesActivity.class);
	        	parentActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |	Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(parentActivityIntent);
	        	break;
	        	
	        case R.id.action_search:        	
	        	Logger.v(fn, "search hymns");
	        	// Search only shows a short toast here.
	        	GlobalUtil.showToastShort(this, "search hymns");
	        	break;
	        	
	        case R.id.action_download:
	        	Logger.v(fn, "download beliefs");
	        	// Goes through the permission check before any download starts.
	        	downloadBeliefsFile();
	        	break; 
		        	
	        case R.id.action_copy:
	        	Logger.v(fn, "copy hymn text");
	        	
	        	Intent copyIntent = new Intent(this, LegacyCopyActivity.class);
	    		// The displayed text is a Spanned built by Html.fromHtml. Wrapping it in a
	    		// SpannableString lets Html.toHtml turn it back into HTML, which is passed under
	    		// the "webview-content" extra.
	    		copyIntent.putExtra("webview-content", Html.toHtml(new SpannableString(displayTextObj.getText())).toString());
	    		startActivity(copyIntent);
	        	break;
	        	        	
	        default:        	
	        	result = false;
	        	break;
        }
        
        return result;
    }

    
	@Override
	public Map<String, Object> onRetainCustomNonConfigurationInstance() {
		// Called before a configuration change. Each task is detached so it does not call back
		// into this dying instance, and only live tasks go into the map, which resumeTasks
		// reattaches in the new instance.
		String fn = CLASSNAME + ".onRetainCustomNonConfigurationInstance()";						

		Map<String, Object> retainObjMap = new HashMap<String, Object>();
		
		// chapterNum is boxed to an Integer here, and resumeTasks casts it back.
		retainObjMap.put(SELECTED_CHAPTER_KEY, chapterNum);	
		retainObjMap.put(LANG_TYPE_KEY, langType);
		
		if (loadXmlTask != null) {			
			// A task is detached even when it is not retained, so a task that has already finished
			// holds no reference to the old activity.
			loadXmlTask.detachActivity();
			if (!loadXmlTask.isCancelled() && !loadXmlTask.isFinished()) {
				Logger.d(fn, "retaining loadXmlTask");				
				retainObjMap.put(LOAD_XML_TASK_KEY, loadXmlTask);
			}
		}
		
		if (downloadXmlTask != null) {	
			downloadXmlTask.detachActivity();
			if (!downloadXmlTask.isCancelled() && !downloadXmlTask.isFinished()) {
				Logger.d(fn, "retaining downloadXmlTask");				
				retainObjMap.put(DOWNLOAD_XML_TASK_KEY, downloadXmlTask);
			}
		}
		
		if (remoteFileCheckTask != null) {	
			remoteFileCheckTask.detachActivity();
			if (!remoteFileCheckTask.isCancelled() && !remoteFileCheckTask.isFinished()) {
				Logger.d(fn, "retaining remoteFileCheckTask");				
				retainObjMap.put(REMOTE_FILE_CHECK_TASK_KEY, remoteFileCheckTask);
			}
		}
		
		Logger.d(fn, "retaining obj map: " + retainObjMap);
		    	
		return retainObjMap;
	}


	@Override
	public void onProgressTaskComplete() {
		// Called by DownloadBeliefsXmlTask when it ends. It needs downloadXmlTask and the progress
		// dialog to be non-null. A cancelled task or a missing language resets everything and
		// shows an error message. Otherwise it saves the language and starts loading the new file.
		String fn = CLASSNAME + ".onProgressTaskComplete()";
		
		Logger.v(fn, "close progress dialog");
		// Cancellation is read before the dialog is dismissed and before any branch is chosen,
		// because the branch depends on it.
		boolean taskCancelled = downloadXmlTask.isCancelled();
		Logger.v(fn, "task cancelled: " + taskCancelled);
		dialog.dismiss();
		
		Logger.d(fn, "current hymnal: " + PreferencesUtil.getString(beliefsLangPrefType.toString(), ""));
		LanguageType type = downloadXmlTask.getLangType();
		Logger.d(fn, "beliefs lang from task: " + type);

		if (taskCancelled || type == null) {
			Logger.i(fn, "task cancelled: " + taskCancelled);
			reset();			
			DialogUtil.createMsgDialog(this, ResourcesUtil.getString(R.string.msg_file_download_unavailable));
		}
		else {
			Logger.d(fn, "set beliefs lang pref: " + type);
			updateLangPref(type);

			//call load xml task
			BeliefsXmlUtil.reset();
			// The previously loaded document is cleared before a new load task parses the
			// downloaded file. Its completion comes back through onLoadingTaskComplete.
			loadXmlTask = new LoadBeliefsXmlTask(this);
			// The dialog field now holds the loading dialog, so onLoadingTaskComplete and
			// onDestroy dismiss this one and not the finished progress dialog.
			dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.please_wait));
			loadXmlTask.execute(type);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.landenex.mobile.sdarm.activity.LoadingDialogActivity#onLoadingTaskComplete()
	 */
	@Override
	public void onLoadingTaskComplete() {
		// Closes the loading dialog and runs inflateView again. That redraws the current chapter
		// in the new language, replaces the button listeners and runs the notification check for
		// the new file.
		String fn = CLASSNAME + ".onLoadingComplete()";
		
		Logger.d(fn, "close loading dialog");
		dialog.dismiss();
		
		Logger.d(fn, "inflate view");
		inflateView();
	}
	
	
	@Override
	public void onRemoteFileCheckTaskComplete(boolean fileExists) {
		// When the file exists, the task's persistent value is cast to a LanguageType and becomes
		// the current language before the download starts. When it does not exist, only a message
		// dialog is shown and the saved language stays unchanged.
		String fn = CLASSNAME + ".onRemoteFileCheckTaskComplete()";
		
		if (fileExists) {
			langType = (LanguageType)remoteFileCheckTask.getPersistentValue();
			Logger.d(fn, "set beliefs language type: " + langType);
			downloadBeliefsFile();
		}
		else {
			Logger.w(fn, "file does not exist remotely");
			DialogUtil.createMsgDialog(this, ResourcesUtil.getString(R.string.msg_file_download_unavailable));
		}
	}


	@Override
	public void onNotificationTaskComplete(String notificationResult) {
		String fn = CLASSNAME + ".onNotificationTaskComplete()";
		
		Logger.v(fn, "notification result: " + notificationResult);
		// The result is a time in seconds. NumberUtils.toLong gives 0 for null or non-numeric
		// text, so a bad result becomes 0 ms and never triggers the prompt. For example,
		// "1700000000" becomes 1700000000000 ms.
		final long lastModifiedMillis = NumberUtils.toLong(notificationResult) * 1000;	// returned result is in seconds
		Logger.v(fn, "remote last update: " + lastModifiedMillis);
		long localLastModifiedMillis = BeliefsXmlUtil.getLastModifiedMillis();
		Logger.v(fn, "local last update:  " + localLastModifiedMillis);
		
		// Prompts only when the local file has a known, positive time and the remote time is
		// newer. Equal times, or a local time of 0, show nothing.
		if (localLastModifiedMillis > 0 && lastModifiedMillis > localLastModifiedMillis) {
			Logger.i(fn, "update available");
			String updateMsg = ResourcesUtil.getString(R.string.msg_update_available);
			final AlertDialog msgDialog = new AlertDialog.Builder(this).create();
			msgDialog.setMessage("" + updateMsg);
			// Download restarts the permission and download chain for the current langType.
			msgDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.download), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					String fn = CLASSNAME + ".dialog.onClick()";
					msgDialog.dismiss();
					Logger.v(fn, "download beliefs");
					downloadBeliefsFile();
				}
			});
			
			msgDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					String fn = CLASSNAME + ".dialog.onClick()";	
					Logger.v(fn, "cancel");
					msgDialog.dismiss();
				}
			});
			msgDialog.show();
		}
	}
		
	
	/**
	 * Initializes the current activity view
	 */
	public void inflateView() {
		// Called from onCreate and again after each load completes. It draws the current chapter,
		// then wires the buttons and long-click, then checks for a notification for the loaded
		// file.
		String fn = CLASSNAME + ".inflateView()";

		Logger.d(fn, "selected chapter: " + chapterNum);
	    displayText();
		
	    //set the language button click listener
		btnLang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String fn = CLASSNAME + ".btnLang.onClick()";
				Logger.d(fn, "display chapter titles");
				
				// Builds a single-choice dialog of the active languages, with the current
				// preference highlighted.
				AlertDialog.Builder builder = new AlertDialog.Builder(BeliefsActivity.this);
				ListViewTitleSimpleAdapter adapter = (ListViewTitleSimpleAdapter)createLangOptions();
				builder.setAdapter(adapter, 
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						String fn = CLASSNAME + ".dialog.onClick()";
						dialog.dismiss();
						
						Logger.v(fn, "index: " + index);
						// The clicked row is the map built in createLangOptions. Its "value" key
						// holds the enum constant name, so LanguageType.valueOf turns it back into
						// the constant.
						ListView lw = ((AlertDialog)dialog).getListView();
						@SuppressWarnings("unchecked")
						Map<Object, Object> listItem = (Map<Object, Object>) lw.getAdapter().getItem(index);
						
						String selectedLang = (String)listItem.get("value");
						Logger.v(fn, "selected lang: " + selectedLang);
						LanguageType selectedType = LanguageType.valueOf(selectedLang);
						Logger.v(fn, "selected type: " + selectedType);
						
						// The language changes only when the choice differs from the saved
						// preference or when nothing is loaded. Choosing the current language
						// while a document is loaded does nothing.
						if (selectedType != LanguageType.fromAbbr2(PreferencesUtil.getString(beliefsLangPrefType.toString()))
								|| !BeliefsXmlUtil.isInitialized()) {
							changeLang(selectedType);
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				
				//default scroll to position
				ListView listview = alert.getListView();
				int selectedPos = adapter.getSelectedPos();
				// Scrolls the list so the selected row appears with one row above it. For example,
				// position 3 calls setSelection(2). Values of 0 or below are passed unchanged.
				listview.setSelection(selectedPos > 0 ? selectedPos - 1 : selectedPos);
			}
		});

		//set the previous button click listener
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String fn = CLASSNAME + ".btnPrevious.onClick()";
				Logger.d(fn, "Previous button clicked");
				displayPrevChapter();
			}
		});

		//set the next button click listener
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String fn = CLASSNAME + ".btnNext.onClick()";
				Logger.d(fn, "Next button clicked");
				displayNextChapter();
			}
		});

		//set the chapter title button click listener
		btnChapterTitles.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String fn = CLASSNAME + ".btnChapterTitles.onClick()";
				Logger.d(fn, "chapter titles button clicked");
				
				// The chapter list needs a loaded document and does nothing before one exists.
				if (BeliefsXmlUtil.isInitialized()) {			
					AlertDialog.Builder builder = new AlertDialog.Builder(BeliefsActivity.this);
					ListViewTitleSimpleAdapter adapter = createChapterTitleOptions();
					builder.setAdapter(adapter, 
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int pos) {
							String fn = CLASSNAME + ".dialog.onClick()";
							dialog.dismiss();
							Logger.v(fn, "pos: " + pos);
							
							// The row position becomes the chapter number directly, so the table
							// of contents rows must follow the numbering: row 0 is the preface and
							// row 26 the conclusion. The intro (-1) has no row.
							chapterNum = pos;
							displayText();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					
					//default scroll to position
					ListView listview = alert.getListView();
					int selectedPos = adapter.getSelectedPos();
					// Same one-row-above positioning as the language list. A chapterNum of -1 is
					// passed unchanged.
					listview.setSelection(selectedPos > 0 ? selectedPos - 1 : selectedPos);
				}
			}
		});
		
		//set the long click listener
		displayTextObj.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				String fn = CLASSNAME + ".displayTextObj.onLongClick()";
				Logger.d(fn, "long click copy pressed");									
				
				// Same HTML copy path as the copy menu action. Returning true consumes the long
				// press so no further long-click handling runs.
				Intent copyIntent = new Intent(BeliefsActivity.this, LegacyCopyActivity.class);
				copyIntent.putExtra("webview-content", Html.toHtml(new SpannableString(displayTextObj.getText())));
				startActivity(copyIntent);

				return true;
			}
		});
		
		// Runs last, after the document state used by displayText has been drawn.
		checkNotifications();
		Logger.d(fn, CLASSNAME + " created");
	}
	

	/**
	 * Displays the text for the current chapter
	 */
	public void displayText() {
		// Without a loaded document it shows the set-up message. Otherwise it picks the view by
		// chapterNum: -1 intro, 0 preface, 26 conclusion, anything else a numbered chapter.
		String fn = CLASSNAME + ".displayText()";

		Logger.d(fn, "chapter num: " + chapterNum);
		
		if (!BeliefsXmlUtil.isInitialized()) {
			Logger.i(fn, "beliefs xml is not initialized");
			displayInitializeMsg();
		}
		else {
			switch (chapterNum) {
				case -1:
					displayIntroText();
					break;
				case 0:
					displayElementText("preface");
					break;
				case 26:
					displayElementText("conclusion");
					break;
				default:
					displayChapter();
					break;
			}
			// Saved only in the loaded branch, so drawing the set-up message never overwrites the
			// stored chapter.
			updateBeliefsChapterPref(); 
		}
	}
	
	
	/**
	 * Displays the content for the given element name
	 */
	public void displayElementText(String elementName) {
		// Passes 0 as the chapter number, so the bold title has no number prefix. Any exception is
		// logged and the previous text stays on screen.
		String fn = CLASSNAME + ".displayChapter()";
		// Stored before the lookup, so it is set even when the lookup throws.
		this.elementName = elementName;
		
		try {
			//create display text
			StringBuilder displayText = new StringBuilder();
			List<String> paragraphs = BeliefsXmlUtil.getElementText(this.elementName);		
			prepareText(paragraphs, displayText, 0, true);
			setDisplayText(displayText.toString());
		}
		catch (Exception e){
			Logger.e(fn, "Exception: " + e.toString());
		}
	}


	/**
	 * Displays the current chapter
	 */
	public void displayChapter() {
		// Chapter 5 with title "T" renders as "<b>5. T</b>" followed by its paragraphs. If the
		// lookup throws, the previous text stays and only a log entry is written.
		String fn = CLASSNAME + ".displayChapter()";
		
		try {
			//create display text
			StringBuilder displayText = new StringBuilder();
			List<String> paragraphs = BeliefsXmlUtil.getChapterText(chapterNum);		
			prepareText(paragraphs, displayText, chapterNum, true);
			setDisplayText(displayText.toString());
		}
		catch (Exception e){
			Logger.e(fn, "Exception: " + e.toString());
		}
	}
	
	
	/**
	 * Performs an action upon the intercepted link
	 * @param type the intercepted link action.
	 * @param linkData the link data.
	 */
	@Override
	public void interceptLink(LinkInterceptActionType type, String linkData) {
		String fn = CLASSNAME + ".interceptLink()";
		Logger.d(fn, "perform link intercept action: " + type);
		Logger.d(fn, "url data: " + linkData);

		switch (type) {	
			case BIBLE_REF:
				break; 
	
			case NOTE_ADD:
				break; 
				
			case NOTE_EDIT:   
				break; 
				
			case NOTE_DELETE:	
				break;
				
			case DEVOTIONAL_SOP_REF:
				break; 
				
	        case SBL_EMPHASIS:
				break;
				
			case FAVORITE_ADD:
				break;
				
			case FAVORITE_DELETE:
				break;
				
			default:
				break;
		}
	
		Logger.d(fn, "action: " + type.value());
		Logger.d(fn, "refreshing display");
	}	
	

	private void changeLang(LanguageType langType) {
		// When BeliefsXmlUtil.downloadFile returns true for the file name, the request goes
		// through the remote check and download chain. Otherwise the preference is saved and the
		// document is initialized at once. chapterNum is kept in both cases, so the same chapter
		// shows in the new language.
		String fn = CLASSNAME + ".changeLang()";
		
		//initialize the doc
		String beliefsFileName = BeliefsXmlUtil.createBeliefsFileName(langType);
		Logger.d(fn, "load beliefs: " + beliefsFileName);

		if (BeliefsXmlUtil.downloadFile(beliefsFileName)) {
			checkIfFileExistsRemotely(langType);
		}
		else {
			//update the lang pref
			updateLangPref(langType);
			BeliefsXmlUtil.initialize(langType);
			//refresh display
			displayText();
		}
	}
	
	/**
	 * Set the content view, assign the view references and button labels,
	 * and initialize the beliefs for the language preference.
	 * 
	 * @param savedInstanceState a Bundle containing the activity's previous state, if available.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// Order matters: views come first, then the saved preferences, then initialization of the
		// saved language. resumeTasks can then overwrite chapterNum and langType with retained
		// values and reattach tasks before inflateView draws the screen.
		String fn = CLASSNAME + ".onCreate()";
		super.onCreate(savedInstanceState);  
		Logger.d(fn, "create display hymn activity");
		
	    setContentView(R.layout.beliefs);   
	    
	    //set the display text reference to the correct view
	    displayTextObj = (TextView) findViewById(R.id.text);	    
	    GlobalUtil.updateTextSize(displayTextObj);
	    keyboard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

	    //set the scroll view reference
	    scrollViewObj = (HorizontalSwipeScrollView) findViewById(R.id.scrollView);
	    scrollViewObj.setGestureListener(this);
	    
	    //set the button references
	    btnPrevious = (Button) findViewById(R.id.btnPrevious);
	    btnNext = (Button) findViewById(R.id.btnNext);
	    btnLang = (Button) findViewById(R.id.btnLang);
	    btnChapterTitles = (Button) findViewById(R.id.btnChapterTitles);

	    //get the clipboard reference
	    clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);	    
	    Logger.v(fn, "clipboard: " + clipboard);
	    
	    GlobalUtil.initActionBar(getSupportActionBar(), this, true, true, R.drawable.ic_menu_home);
	    
	    //change the actionbar title
	    setTitle(ResourcesUtil.getString(R.string.beliefs_title));	   	    
	    
	    String beliefsLang = PreferencesUtil.getString(beliefsLangPrefType.toString());
	    Logger.d(fn, "beliefs lang pref: " + beliefsLang);
	    // Defaults to -1, so a first launch opens on the intro.
	    chapterNum = getBeliefsChapterPref();
	    langType = LanguageType.fromAbbr2(beliefsLang);
	    Logger.d(fn, "lang type: " + langType);
	    
	    // A null language leaves BeliefsXmlUtil untouched, so displayText shows the set-up message
	    // unless a document is already loaded.
	    if (langType != null) {
			BeliefsXmlUtil.initialize(langType);
	    }
	    
		// Each button label combines a Font Awesome glyph with a caption below it.
		btnChapterTitles.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_list_ul, R.string.btn_label_titles));
		btnPrevious.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_left, R.string.btn_label_previous));
		btnNext.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_right, R.string.btn_label_next));
		btnLang.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_language, R.string.btn_label_lang));
	    
	    initNightMode();	    
	    resumeTasks();
	    inflateView();
	}

	
	/**
	 * Saves the state of the current activity.
	 * @param savedInstanceState a Bundle in which to place the saved state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		String fn = CLASSNAME + ".onSaveInstanceState()";
		super.onSaveInstanceState(savedInstanceState);

		// save line start offset for first displayed line
		savedInstanceState.putInt("lineStartOffset", getLineStartOffset());

	}
	

	/**
	 * Reloads the state of the current activity.
	 * @param savedInstanceState a Bundle in which to place the saved state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		String fn = CLASSNAME + ".onRestoreInstanceState()";
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate. The scroll runnable posted by setDisplayText during
		// onCreate runs later from the message queue, so it sees this restored value.
		lineStartOffset = savedInstanceState.getInt("lineStartOffset");
		Logger.v(fn, "lineStartOffset: " + lineStartOffset);
	}
	
	
	@Override
	protected void onRestart() {
		String fn = CLASSNAME + ".onRestart()";
		super.onRestart();  // Always call the superclass method first
		Logger.d(fn, getLocalClassName() + " on restart");
	}

	
	@Override
	protected void onResume() {
		String fn = CLASSNAME + ".onResume()";
		super.onResume();  // Always call the superclass method first
		Logger.d(fn, getLocalClassName() + " on resume");
	}

	
	@Override
	protected void onStop() {
		String fn = CLASSNAME + ".onStop()";
		super.onStop();  // Always call the superclass method first
		Logger.d(fn, getLocalClassName() + " on stop");
	}

	
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed is dismissed so its window is not
		// leaked. resumeTasks builds a new dialog for any task that was retained.
		String fn = CLASSNAME + ".onDestroy()";
		super.onDestroy();  // Always call the superclass method first
		Logger.d(fn, "dialog: " + dialog);		
		if (dialog != null && dialog.isShowing()) {			
			Logger.d(fn, "closing dialog");
			dialog.dismiss();
		}	
		Logger.d(fn, "on destroy");		
	}
	
	
	/**
	 * Initializes the night mode
	 */
	private void initNightMode() {
		// Applies the saved night-mode choice to the root layout background and the text view.
		String fn = CLASSNAME + ".initNightMode()";

		boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
		Logger.v(fn, "night mode on: " + nightModeOn);

		//set background for activity parent layout
		View[] backgroundObjs = new View[]{findViewById(R.id.layout_root)};
		TextView[] textObjs = new TextView[]{displayTextObj};
		DisplayUtil.setDisplayMode(nightModeOn, backgroundObjs, textObjs);
	}


	/**
	 * Initializes the current activity properties
	 */
	private void resumeTasks() {
		// The retained map is null on a fresh start, so nothing is restored. After a configuration
		// change, each retained task gets a new dialog for this instance before attachActivity.
		// That way the dialog field is ready before the task can call back here.
		String fn = CLASSNAME + ".resumeTasks()";
	
		// get the objects map object that was retained on orientation change, can be null
		Map<String, Object> retainObjMap =  (Map<String, Object>)getLastCustomNonConfigurationInstance();
		Logger.d(fn, "resuming obj map: " + retainObjMap);
		
		if (retainObjMap != null) {
			Logger.d(fn, "set hidden values from retain obj map");
		
			// set selected chapter
			chapterNum = (Integer)retainObjMap.get(SELECTED_CHAPTER_KEY);
			langType = (LanguageType)retainObjMap.get(LANG_TYPE_KEY);
			loadXmlTask = (LoadBeliefsXmlTask)retainObjMap.get(LOAD_XML_TASK_KEY);
			downloadXmlTask = (DownloadBeliefsXmlTask)retainObjMap.get(DOWNLOAD_XML_TASK_KEY);
			remoteFileCheckTask = (RemoteFileCheckTask)retainObjMap.get(REMOTE_FILE_CHECK_TASK_KEY);
						
			if (loadXmlTask != null) {
				// The task's finished flag goes to the loading dialog factory along with the
				// message.
				dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_msg));
				Logger.d(fn, "resume loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));	
				loadXmlTask.attachActivity(this);
				Logger.d(fn, "updated loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
			}
		
			if (downloadXmlTask != null) {			
				Logger.d(fn, "resume downloadXmlTask: " + ToStringBuilder.reflectionToString(downloadXmlTask));			
				// The progress dialog is rebuilt with the file size the task already knows.
				createProgressBarDialog(downloadXmlTask, downloadXmlTask.getFileSize());		
				downloadXmlTask.attachActivity(this);
				Logger.d(fn, "updated downloadXmlTask: " + ToStringBuilder.reflectionToString(downloadXmlTask));
			}
		
			if (remoteFileCheckTask != null) {			
				Logger.d(fn, "resume remoteFileCheckTask: " + ToStringBuilder.reflectionToString(remoteFileCheckTask));		
				// The remote check has no dialog, so it only needs reattaching.
				remoteFileCheckTask.attachActivity(this);
				Logger.d(fn, "updated remoteFileCheckTask: " + ToStringBuilder.reflectionToString(remoteFileCheckTask));
			}
		}
		else {
			Logger.d(fn, "set hidden values from intent");
			// Without a retained map, only the launch intent is logged.
			Intent intent = this.getIntent();
			Logger.d(fn, "intent: " + intent);
		}
		
	}
	
	
	/**
	 * Resets the current beliefs
	 */
	private void reset() {
		// Used when a download fails or is cancelled. It goes back to the intro, blanks the
		// language preference and clears the loaded document. The redraw then shows the set-up
		// message when BeliefsXmlUtil reports that nothing is loaded.
		String fn = CLASSNAME + ".reset()";
		
		Logger.i(fn, "clear beliefs lang pref and current beliefs");
		chapterNum = -1;
		//clear the beliefs lang pref
		PreferencesUtil.saveString(beliefsLangPrefType.toString(), "");
		//clear existing beliefs
		BeliefsXmlUtil.reset();
		//refresh display
		displayText();
		
		Logger.d(fn, "reset complete");
	}
	
	
	/**
	 * Appends the given paragraphs to the display text, with the first one as a bold title.
	 */
	private void prepareText(List<String> paragraphs, StringBuilder displayText, int chapterNum, boolean isChapter) {
		// The first paragraph of a chapter becomes a bold title; each later paragraph is preceded
		// by two breaks, and two more close the text. For example, ["T","A"] with chapter 3 gives
		// "<b>3. T</b><br /><br />A<br /><br />". An empty list gives only the closing breaks.
		// When isChapter is false, every paragraph gets the leading breaks and nothing is bolded.
		String fn = CLASSNAME + ".prepareText()";

		try {	
			int count = 0;
			
			//iterate list entries
		    for (String paragraph : paragraphs) { 
		    	if (isChapter && count == 0) {
		    		//add the bold html tag
		    		displayText.append("<b>");
		    		
		    		//add the chapter number if greater than 0
		    		if (chapterNum > 0) {
			    		// Chapters 0 and below get no number, so the preface and the conclusion's
			    		// callers pass 0 to leave the title unnumbered.
			    		displayText.append(chapterNum).append(". ");
		    		}

		    		//add the title to the text
		    		//append closing bold tag
		    		displayText.append(paragraph).append("</b>");
		    	}
		    	else {
			  		displayText.append("<br /><br />").append(paragraph);
		    	}
			    
			    //increment count
			    count++;
			}
		    
		    //add closing
	   		displayText.append("<br /><br />");
		}
		catch (Exception e){
			Logger.e(fn, "Exception: " + e.toString());
		}
	}
	
	
	/**
	 * Sets the display text
	 */
	private void setDisplayText(String displayText){
		// Renders the HTML, fixes the text size and sets the link-intercepting movement method. It
		// sets gravity back to top-left, because the intro and set-up message center it. It then
		// posts the scroll so the new layout exists before any line lookup.
		String fn = CLASSNAME + ".setDisplayText()";				
		
		Logger.v(fn, "displayTextObj: " + displayTextObj);
		displayTextObj.setText(Html.fromHtml(displayText));				
		GlobalUtil.updateTextSize(displayTextObj);
		displayTextObj.setMovementMethod(PreLinkedTextInterceptLinkMovementMethod.getInstance(this));
		displayTextObj.setGravity(Gravity.TOP | Gravity.LEFT);

		scrollViewObj.post(new Runnable() {
			public void run() {
				String fn = CLASSNAME + ".displayLessonText.run()";
				Logger.v(fn, "line start offset: " + lineStartOffset);
				
				// A restored offset is used once: the line holding that character is found, the
				// view scrolls to that line's top pixel and the offset goes back to 0. Later
				// redraws, such as changing chapter, then start at the top.
				if (lineStartOffset > 0) {
					int lineForOffset = displayTextObj.getLayout().getLineForOffset(lineStartOffset);
					Logger.v(fn, "lineForOffset: " + lineForOffset);
					int lineTopOffset = displayTextObj.getLayout().getLineTop(lineForOffset);
					Logger.v(fn, "scroll to line: " + lineTopOffset);
					scrollViewObj.scrollTo(0, lineTopOffset);	
					
					//reset line start offset
					lineStartOffset = 0;
				}
				else {
					Logger.v(fn, "scroll to top");
					scrollViewObj.fullScroll(View.FOCUS_UP);
				}
			}
		});	
	}
	
	
	/**
	 * Displays the beliefs intro text
	 */
	public void displayIntroText() {
		// The intro is centered and keeps whatever movement method and scroll position were
		// already set, because it does not go through setDisplayText.
		String fn = CLASSNAME + ".displayIntroText()";				
		
		Logger.v(fn, "displayTextObj: " + displayTextObj);
		BeliefsIntro beliefsIntro = BeliefsXmlUtil.getBeliefsIntro();
		
		StringBuilder displayText = new StringBuilder();
		displayText.append("<br /><br />").append("<b>").append(beliefsIntro.getTitleDisplayAsHtml()).append("</b>");
		displayText.append("<br /><br /><br />").append(beliefsIntro.getCopyright());
		displayText.append("<br /><br /><br />").append(beliefsIntro.getNote());
		displayText.append("<br /><br /><br />");		

		displayTextObj.setText(Html.fromHtml(displayText.toString()));		
		displayTextObj.setGravity(Gravity.CENTER);
		GlobalUtil.updateTextSize(displayTextObj);
	}
	
	
	/**
	 * Displays a message directing the user to initialize the beliefs xml. 
	 */
	public void displayInitializeMsg() {
		// Shown whenever no document is loaded. Its text is the language-preference summary
		// string.
		String fn = CLASSNAME + ".displayInitializeMsg()";				
		
		Logger.v(fn, "displayTextObj: " + displayTextObj);		
		StringBuilder displayText = new StringBuilder();
		displayText.append("<br /><br />").append(ResourcesUtil.getString(R.string.prefs_lang_summary));

		displayTextObj.setText(Html.fromHtml(displayText.toString()));		
		displayTextObj.setGravity(Gravity.CENTER);
		GlobalUtil.updateTextSize(displayTextObj);
		Logger.d(fn, CLASSNAME + " inflated");
	}
	
	
	/**
	 * Gets the starting offset of the current line.
	 */
	private int getLineStartOffset() {
		String fn = CLASSNAME + ".getLineStartOffset()";

		// obtain line num offset for first displayed line
		int lineNumOffset = displayTextObj.getLayout().getLineForVertical(scrollViewObj.getScrollY());
		Logger.v(fn, "lineNumOffset: " + lineNumOffset);
		
		// obtain line start offset for first displayed line
		int lineStartOffset = displayTextObj.getLayout().getLineStart(lineNumOffset);
		Logger.v(fn, "lineStartOffset: " + lineStartOffset);
		
		return lineStartOffset;
	}
	
	
	/**
	 * Checks for beliefs notifications.
	 */
	private void checkNotifications() {
		// Runs only for a loaded document whose file name is non-blank and not yet checked in this
		// instance. Any exception is logged and does not reach inflateView.
		String fn = CLASSNAME + ".checkNotifications()";
		
		try {
			//verify the beliefs are initialized
			if (!BeliefsXmlUtil.isInitialized()) {
				Logger.i(fn, "beliefs not initialized");
			}
			else {
				String fileName = BeliefsXmlUtil.getFileNameWithoutExt();
				Logger.v(fn, "notification key: " + fileName);
				Logger.v(fn, "notification checkd keys: " + notificationCheckedKeys);
				
				// The name is marked as checked only when a connection exists, so an offline
				// attempt can be retried the next time inflateView runs.
				if (StringUtils.isNotBlank(fileName) && !notificationCheckedKeys.contains(fileName)) {
					
					if (NetworkUtil.isConnected(this)) {
						Logger.v(fn, "Internet connection available.");
						
						//set key to checked
						notificationCheckedKeys.add(fileName);
						
						//create notification task
						NotificationTask notificationTask = new NotificationTask(this);
						
						//create notification params
						FileModifiedNotificationParams params = new FileModifiedNotificationParams();
						params.setFileName(fileName);
						// The file name without its extension is sent along with the beliefs file
						// type. The task reports back through onNotificationTaskComplete.
						params.setFileType(NotificationFileType.BELIEFS);
						
						//execute notification task
						notificationTask.execute(params);
					}
					else {
						Logger.v(fn, "Internet connection NOT available.");
					}
				} 
			}
		}
		catch (Exception e) {
			Logger.e(fn, "Exception checking hymnal notifications: " + e);
		}
	}	
	
	
	/**
	 * Checks if the beliefs file exists remotely
	 */
	public void checkIfFileExistsRemotely(LanguageType langType) {
		// Without a connection it shows a message and starts nothing. Otherwise it asks the remote
		// check task whether the language's file exists. For example, an abbr2 of "en" gives
		// "sdarm-beliefs-en.xml". The task also carries langType, which
		// onRemoteFileCheckTaskComplete reads back.
		String fn = CLASSNAME + ".checkIfFileExistsRemotely()";
		
		Logger.v(fn, "check if beliefs file exists remotely for: " + langType);
		// The outcome of this call is not used. isConnected decides the branch.
		NetworkUtil.hasNetworkConnection(this);
		
		if (!NetworkUtil.isConnected(this)) {
			String msg = ResourcesUtil.getString(R.string.msg_internet_connection_not_available);
			DialogUtil.createMsgDialog(this, msg);
		}
		else {
			// initialize task
			remoteFileCheckTask = new RemoteFileCheckTask(this, langType);
			
			//create params
			Logger.d(fn, "create params");
			RemoteFileCheckParams params = new RemoteFileCheckParams();
			
			String fileName = "sdarm-beliefs-" + langType.abbr2() + ".xml";
			params.setFileName(fileName);
			params.setType(NotificationFileType.BELIEFS);
	
			//execute the remote file check task
			Logger.d(fn, "execute task for params: " + params);
			remoteFileCheckTask.execute(params);
		}
	}
	
	
    /**
     * Downloads the beliefs xml file remotely
     */    
    public void downloadBeliefsXml() {
    	// Needs a language and a connection, and shows a message dialog when either is missing.
    	// The progress dialog is created before execute so the task's progress and completion
    	// callbacks find it in the dialog field.
    	String fn = CLASSNAME + ".downloadBeliefsXml()";             
    	 
    	Logger.v(fn, "download beliefs xml: " + langType);
		if (langType == null) {
			DialogUtil.createMsgDialog(this, ResourcesUtil.getString(R.string.select_language));
		}
		else {
	        //check if there is an Internet connection
	    	NetworkUtil.hasNetworkConnection(this);
	    	
	        if (!NetworkUtil.isConnected(this)) {
	        	String msg = ResourcesUtil.getString(R.string.msg_internet_connection_not_available);
	        	DialogUtil.createMsgDialog(this, msg);
	        }        
	        else {         		    	
	        	// initialize task
	    		downloadXmlTask = new DownloadBeliefsXmlTask(this);
	    		createProgressBarDialog(downloadXmlTask, downloadXmlTask.getFileSize());		
	    		Logger.d(fn, "execute task");
	    		downloadXmlTask.execute(langType);
	        }
		}
    }
    
    
    /**
     * Downloads the beliefs file once the storage permission is granted
     */    
    public void downloadBeliefsFile() {
    	// When requestPermission returns false, the download starts at once. Otherwise nothing
    	// happens until onRequestPermissionsResult continues it.
    	String fn = CLASSNAME + ".downloadBeliefsFile()";             
    	
    	Logger.v(fn, "download beliefs file: " + langType);
    	if (!PermissionUtil.requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    		Logger.v(fn, "has permission - continue initialization");
    		downloadBeliefsXml();
    	}
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The write-storage request code continues the download only when the first result is
        // granted. Empty result arrays mean the request was cancelled and are treated as a denial.
        // Other codes go to the superclass.
        String fn = CLASSNAME + ".onRequestPermissionsResult()";	
        Logger.v(fn, "request code: " + requestCode);	    
	    
        switch (requestCode) { 
	        case Globals.PERM_REQ_CODE_WRITE_EXTERNAL_STORAGE: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	//perform task request that was initiated before requesting the permission
	            	downloadBeliefsXml();
	            } 
	            else {
	                // permission denied
	                Toast.makeText(this, "WRITE_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
	            }
	            return;
	        }
	        
	        default: {
	        	// super will forward result to fragment that initiated the permission request
	       	    // as well as any corresponding callback in the activity that contains the fragment
	       	    // this avoids the need for the parent activity to check against specific request code
	    	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        }
        }
    }

    
	/**
	 * Creates the progress bar dialog for the given task.
	 */
	private void createProgressBarDialog(AsyncTask<?, ?, ?> task, int fileSize) {		
		// Replaces the dialog field, so later progress callbacks and onDestroy act on this dialog.
		String fn = CLASSNAME + ".createProgressBarDialog()";
		
		//create the progress bar dialog
		dialog = DialogUtil.createProgressBarDialog(this, fileSize, task);
	}
	
	
	@Override
	public void updateProgressBarMax(int fileLength) {
		// Ignored when no dialog is showing, such as between a configuration change and the
		// reattachment in resumeTasks.
		String fn = CLASSNAME + ".updateProgressBarMax()";
		
		if (dialog != null && dialog.isShowing()) {
			Logger.v(fn, "set progress max: " + fileLength);
			dialog.setMax(fileLength);
		}
	}
	
	
	/**
     * Updates the progress bar.
     * @param progressValue the current progress value of the execute method.
     */
	@Override
    public void updateProgressBar(Integer progressValue) {		
		// Needs the progress dialog to be set. createProgressBarDialog provides it before the
		// download task starts or is reattached.
		dialog.setProgress(progressValue);
    }
	
	
	/**
	 * Updates the language preferences
	 */
	private void updateLangPref(LanguageType langType) {
		// Needs a non-null language, because abbr2() is called on it. It stores the two-letter
		// code, which onCreate and createLangOptions parse back with fromAbbr2.
		String fn = CLASSNAME + ".updateLangPref()";
		
		this.langType = langType;

		Logger.v(fn, "current sbl lang pref: " + PreferencesUtil.getString(beliefsLangPrefType.toString()));
		PreferencesUtil.saveString(beliefsLangPrefType.toString(), this.langType.abbr2());
		Logger.v(fn, "updated beliefs lang pref: " + PreferencesUtil.getString(beliefsLangPrefType.toString()));
		Logger.v(fn, "current beliefs lang type: " + this.langType);		
	}
	
	
    /**
     * Creates the chapter title options.
     */
    private ListViewTitleSimpleAdapter createChapterTitleOptions() {
    	// Each table of contents entry is split on "|": field 1 is the chapter number and field 2
    	// the title. For example, "x|5|Faith" becomes "5. Faith". Chapters 0 and 26 show their
    	// title without a number. The row matching chapterNum is highlighted.
    	String fn = CLASSNAME + ".createChapterTitleOptions()";
    	
    	List<String> toc = BeliefsXmlUtil.getTOC();  	
		int count = 0;
		List<Map<String, Object>> titleOptions = new ArrayList<Map<String, Object>>();
    	
		StringBuilder sb = new StringBuilder();
		
		//iterate list entries
		for (String tocEntry : toc) { 
			Map<String, Object> m = new HashMap<String, Object>();			
			//parse toc entry
			String[] details = StringUtils.split(tocEntry, "|");
			// Text that is not a number becomes 0 and is shown like the preface, without a number.
			int chapter = NumberUtils.toInt(details[1]);
			
			switch (chapter) {
				case 0:
					m.put("title", details[2]);
			   		break;
			   		
				case 26: 
					m.put("title", details[2]);
					break;
					
				default:
					sb.append(chapter).append(". ").append(details[2]);
					m.put("title", sb.toString());
					break;
			}
			
			titleOptions.add(m);
			// The builder is cleared after each entry so numbered titles do not build up across
			// rows.
			sb.setLength(0);
			count++;
		}
		
		ListViewTitleSimpleAdapter adapter = new ListViewTitleSimpleAdapter(
					this, titleOptions, R.layout.single_row_title,
			        new String[] {"title"}, new int[] {R.id.title });
		
		adapter.setSelectedPos(chapterNum);
		adapter.setSelectedBackgroundColor(ResourcesUtil.getColor(R.color.window_title_bkgd));
    	
    	return adapter;
    }
    
    
    /**
	 * Updates the beliefs chapter selected preferences
	 */
	private void updateBeliefsChapterPref() {
		// Called after every successful redraw, so the next launch reopens the last chapter shown.
		String fn = CLASSNAME + ".updateBeliefsChapterPref()";

		Logger.v(fn, "current beliefs chapter pref: " + PreferencesUtil.getInt(PreferenceType.BeliefsChapter.toString(), -1));
		PreferencesUtil.saveInt(PreferenceType.BeliefsChapter.toString(), chapterNum);
		Logger.v(fn, "updated beliefs chapter pref: " + PreferencesUtil.getInt(PreferenceType.BeliefsChapter.toString(), -1));
	}
	
    
	/**
	 * Gets the beliefs chapter selected preference
	 */
	private int getBeliefsChapterPref() {
		String fn = CLASSNAME + ".getBeliefsChapterPref()";

		// -1 when nothing is saved, which opens the intro.
		int chapterPref = PreferencesUtil.getInt(PreferenceType.BeliefsChapter.toString(), -1);
		Logger.v(fn, "current beliefs chapter pref: " + chapterPref);	  
		
		return chapterPref;
	}
	
    
	/**
     * Creates the language options.
     */
    private ListAdapter createLangOptions() {
    	// Each row maps "title" to the display name and "value" to the enum constant name that the
    	// language dialog parses. selectedPos stays -1 when the saved language is missing or not
    	// among the active languages, so no row is highlighted.
    	String fn = CLASSNAME + ".createLangOptions()";
		
    	String beliefsLang = PreferencesUtil.getString(beliefsLangPrefType.toString());
    	LanguageType current = LanguageType.fromAbbr2(beliefsLang);
    	Logger.d(fn, "current beliefs lang: " + current);
    	
    	List<LanguageType> list = LanguageType.activeBeliefsLanguages();
		Map<String, Object> m = null;
		List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
		int pos = 0;
		int selectedPos = -1;
		
		for (LanguageType lt : list) {
			
			if (lt == current) {
				//store selected position
				selectedPos = pos;
			}
			
			m = new HashMap<String, Object>();
			m.put("title", lt.fullName());
			m.put("value", lt.toString());
			options.add(m);
			pos++;
		}

		ListViewTitleSimpleAdapter listAdapter = new ListViewTitleSimpleAdapter(
				BeliefsActivity.this, 
				options,
				R.layout.single_row_title,
		        new String[] {"title"},
		        new int[] {R.id.title});

		listAdapter.setSelectedPos(selectedPos);
		listAdapter.setSelectedBackgroundColor(ResourcesUtil.getColor(R.color.window_title_bkgd));
		
		return listAdapter; 
    }
	
	
	/**
	 * Displays the previous chapter
	 */
	private void displayPrevChapter() {
		// Does nothing until a document is loaded. From the intro (-1) it stays put but still
		// redraws. From the preface (0) it goes to the intro.
		String fn = CLASSNAME + ".displayPrevChapter()";
		
		if (BeliefsXmlUtil.isInitialized()) {
			Logger.v(fn, "decrease chapter: " + chapterNum);	
			
			switch (chapterNum) {
				case -1:
					Logger.v(fn, "currently displaying intro");
					break;

				default:
					chapterNum--;
					break;
			}
			
			displayText();
		}
	}


	/**
	 * Displays the next chapter
	 */
	private void displayNextChapter() {
		// Steps forward through -1 to 26. At the conclusion (26) it returns without redrawing.
		// Case 25 gives the same result as the default increment.
		String fn = CLASSNAME + ".displayNextChapter()";

		if (BeliefsXmlUtil.isInitialized()) {
			Logger.v(fn, "increase chapter: " + chapterNum);	
			
			switch (chapterNum) {
				case -1:
					chapterNum = 0;
					break;
				case 25:
					chapterNum = 26;
					break;
				case 26:
					Logger.v(fn, "currently displaying conclusion");
					return;
				default:
					chapterNum++;
					break;
			}
			
			displayText();
		}
	}

	
	@Override
	public void onGesturePerformed(GestureType gestureType) {
		// A right swipe goes to the previous chapter and a left swipe to the next. Other gestures
		// are ignored.
		String fn = CLASSNAME + ".onGesturePerformed()";
		Logger.d(fn, gestureType.key());
		
		switch (gestureType) {
			case SWIPE_RIGHT:
				displayPrevChapter();				
				break;
			
			case SWIPE_LEFT:
				displayNextChapter();				
				break;
			
			default:
				break;
		}
	}

}
