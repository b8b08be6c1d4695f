/*
 * Displays one hymn at a time from the hymnal that HymnalXmlUtil holds, and lets the user move
 * between hymns, manage favorites, open topics or search, switch hymnals, and view or download a
 * hymn's PDF. onCreate reads the saved hymnal preference, then resumeTasks restores state from a
 * retained map or the launching intent, and inflateView initializes HymnalXmlUtil, renders the
 * current hymn, wires every listener and starts an update check. Three kinds of background task
 * (hymnal XML load, hymnal XML download, PDF download) report back through the on...TaskComplete
 * callbacks, and all of them share the single dialog field. currentHymnNum is the central state: 0
 * means no hymn is selected and the hymnal title page is shown instead. Across configuration
 * changes, running tasks are detached and handed to the next instance through the retained map.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.fragment.NumPadDialogFragment;
import com.landenex.mobile.sdarm.gesture.GestureListener;
import com.landenex.mobile.sdarm.task.DownloadHymnalXmlTask;
import com.landenex.mobile.sdarm.task.FileDownloadTask;
import com.landenex.mobile.sdarm.task.LoadHymnalXmlTask;
import com.landenex.mobile.sdarm.task.NotificationTask;
import com.landenex.mobile.sdarm.text.style.CustomTypefaceSpan;
import com.landenex.mobile.sdarm.type.GestureType;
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
import com.landenex.mobile.sdarm.widget.HorizontalSwipeScrollView;
import com.landenex.mobile.sdarm.widget.ListViewTitleSimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * The implemented interfaces are how background tasks, the swipe-aware scroll view and the number
 * pad fragment call back into this screen. Several of those callbacks dismiss or update the shared
 * dialog field.
 */
public class DisplayHymnActivity extends ActionBarActivity implements GestureListener, FileDownloadActivity, ProgressBarDialogActivity, LoadingDialogActivity, NotificationTaskActivity, NumPadDialogFragment.NumPadDialogFragmentListener
{
	private static final String CLASSNAME = DisplayHymnActivity.class.getSimpleName();

	/**
	 * Its string form is the preference key under which the selected hymnal's file name prefix is
	 * stored. onCreate, onProgressTaskComplete, the hymnal dialog and createHymnalOptions all read
	 * or write it.
	 */
	private static final PreferenceType hymnalPrefType = PreferenceType.Hymnal;
	/**
	 * Set in inflateView from HymnalXmlUtil. It is the upper bound for next navigation and for
	 * both displayHymn overloads. It is static, so it keeps the count of the last hymnal inflated
	 * by any instance.
	 */
	private static int HYMN_COUNT = 0;

	/**
	 * Keys into the map built by onRetainCustomNonConfigurationInstance and read by resumeTasks.
	 * The task keys are the task classes' simple names, so each task type has one slot.
	 */
	private static final String CURRENT_HYMN_NUM_KEY = "CURRENT_HYMN_NUM_KEY";
	private static final String LOAD_XML_TASK_KEY = LoadHymnalXmlTask.class.getSimpleName();
	private static final String DOWNLOAD_XML_TASK_KEY = DownloadHymnalXmlTask.class.getSimpleName();
	private static final String FILE_DOWNLOAD_TASK_KEY = FileDownloadTask.class.getSimpleName();


	/**
	 * 0 means no hymn is selected; otherwise it runs from 1 to HYMN_COUNT. Navigation, favorites,
	 * the PDF paths and getHymn all read it.
	 */
	private int currentHymnNum;

	private Button btnVersion, btnPrevious, btnNext, btnPdf, btnSearch, btnNumPad, btnTopics;
	private TextView btnFavorites;
	private TextView btnFavoritesAction;
	private TextView displayTextObj;
	private TextView titleObj;
	private HorizontalSwipeScrollView scrollViewObj;
	private InputMethodManager keyboard;
	private ClipboardManager clipboard;

	private HymnalType hymnalType;
	/**
	 * Single dialog reference reassigned each time a task starts. Whichever completion callback
	 * runs next dismisses whatever it currently holds.
	 */
	private ProgressDialog dialog = null;
	private LoadHymnalXmlTask loadXmlTask = null;
	private DownloadHymnalXmlTask downloadXmlTask = null;
	private FileDownloadTask fileDownloadTask = null;
	/**
	 * Character offset of the first visible line, used to return to the same place after a redraw
	 * or rotation. The scroll runnable in displayHymnText consumes it and resets it to 0.
	 */
	private int lineStartOffset = 0;
	/**
	 * Hymnal prefixes already checked for updates by this activity instance. checkNotifications
	 * starts at most one check per prefix per instance.
	 */
	private List<String> notificationCheckedKeys = new ArrayList<String>();
	/**
	 * Hymnal types whose XML file exists locally, in HymnalType.values() order. initHymnalOptions
	 * rebuilds it on every inflateView, and the hymnal selection dialog lists it.
	 */
	private List<HymnalType> hymnalOptions;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final String tag = CLASSNAME+".onCreateOptionsMenu()";

		Logger.v(tag, "Inflate the menu items for use in the action bar");
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action_bar_hymn_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Returning false for unknown items tells the framework the selection was not handled here.
     * The search item only shows a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
     	final String tag = CLASSNAME+".onOptionsItemSelected()";

    	int itemId = item.getItemId();
    	Logger.v(tag, "menu item id: "+itemId);
    	Logger.v(tag, "item name: "+item.getTitle());
    	Logger.v(tag, "action search: "+R.id.action_search);
    	Logger.v(tag, "action copy: "+R.id.action_copy);

    	switch (itemId)
    	{
    	   case android.R.id.home: {
    		   Intent intent = new Intent(this, TilesActivity.class);
    		   // CLEAR_TOP with SINGLE_TOP returns to an existing TilesActivity on the back stack
    		   // and removes the screens above it, rather than stacking a new copy.
    		   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		   startActivity(intent);
    		   return true;
      	   }
    	   case R.id.action_search: {
    		   Logger.v(tag, "search hymns");
    		   GlobalUtil.showToastShort(this, "search hymns");
    		   return true;
    	   }
    	   case R.id.action_copy: {
    		   Logger.v(tag, "copy hymn text");
    		   Intent intent = new Intent(this, LegacyCopyActivity.class);
    		   // Html.toHtml needs a Spanned, so the displayed CharSequence is wrapped in a
    		   // SpannableString first. The copy screen then gets the currently shown text as
    		   // HTML, whether that is a hymn or the title page.
    		   intent.putExtra("webview-content", Html.toHtml(new SpannableString(displayTextObj.getText())).toString());
    		   startActivity(intent);
    		   return true;
    	   }
    	   case R.id.action_download: {
    		   Logger.v(tag, "download hymnal");
    		   // Re-downloads the hymnal being shown. The download finishes in
    		   // onProgressTaskComplete.
    		   downloadHymnalXml(hymnalType);
    		   return true;
    	   }
   		   default: return false;
       }
    }

    /**
     * Runs when the activity is torn down for a configuration change; resumeTasks in the next
     * instance reads the map back. The "HYMNAL_TYPE" literal must match the one read there.
     */
    @Override
	public Map<String,Object> onRetainCustomNonConfigurationInstance()
	{
		final String tag = CLASSNAME+".onRetainCustomNonConfigurationInstance()";

		Map<String,Object> retainObjMap = new HashMap<String,Object>();
		retainObjMap.put(CURRENT_HYMN_NUM_KEY, currentHymnNum);
		retainObjMap.put("HYMNAL_TYPE", hymnalType);

		if (this.loadXmlTask != null) {
			// Each task is detached before the old instance goes away, so its callbacks do not
			// reach this instance. Only tasks that are neither cancelled nor finished are passed
			// on; the others are dropped.
			this.loadXmlTask.detachActivity();
			if (!this.loadXmlTask.isCancelled() && !this.loadXmlTask.isFinished()) {
				Logger.d(tag, "retaining loadXmlTask");
				retainObjMap.put(LOAD_XML_TASK_KEY, this.loadXmlTask);
			}
		}

		if (this.downloadXmlTask != null) {
			this.downloadXmlTask.detachActivity();
			if (!this.downloadXmlTask.isCancelled() && !this.downloadXmlTask.isFinished()) {
				Logger.d(tag, "retaining downloadXmlTask");
				retainObjMap.put(DOWNLOAD_XML_TASK_KEY, this.downloadXmlTask);
			}
		}

		if (this.fileDownloadTask != null) {
			this.fileDownloadTask.detachActivity();
			if (!this.fileDownloadTask.isCancelled() && !this.fileDownloadTask.isFinished()) {
				Logger.d(tag, "retaining fileDownloadTask");
				retainObjMap.put(FILE_DOWNLOAD_TASK_KEY, this.fileDownloadTask);
			}
		}

		Logger.d(tag, "retaining obj map: "+retainObjMap);
		return retainObjMap;
	}

	/**
	 * Completion callback for the hymnal XML download. It reads cancellation state and the hymnal
	 * key from downloadXmlTask, so it depends on that field holding the task that just finished.
	 */
	@Override
	public void onProgressTaskComplete()
	{
		final String tag = CLASSNAME+".onProgressTaskComplete()";

		Logger.v(tag, "close progress dialog");
		boolean taskCancelled = this.downloadXmlTask.isCancelled();
		Logger.v(tag, "task cancelled: "+taskCancelled);
		this.dialog.dismiss();
		Logger.d(tag, "current hymnal: "+PreferencesUtil.getString(hymnalPrefType.toString(), ""));
		String hymnalKey = this.downloadXmlTask.getHymnalKey();
		Logger.d(tag, "hymnal version key from task: "+hymnalKey);

		// A usable result has not been cancelled and has a non-blank key. That key becomes the
		// hymnal preference, HymnalXmlUtil is reset, and a load task runs behind a loading dialog;
		// that load ends in onLoadingTaskComplete, which re-inflates the view.
		if (!taskCancelled && StringUtils.isNotBlank(hymnalKey))
		{
	    	Logger.d(tag, "set hymnal key pref: "+hymnalKey);
			PreferencesUtil.saveString(hymnalPrefType.toString(), hymnalKey);
			HymnalXmlUtil.reset();
			this.loadXmlTask = new LoadHymnalXmlTask(this);
			this.dialog = DialogUtil.createLoadingDialog(this, this.loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.please_wait));
			// The load is driven by the activity's hymnalType field, not by the key returned from
			// the download.
			this.loadXmlTask.execute(hymnalType);
		}
		else {
			Logger.i(tag, "task cancelled: "+taskCancelled);
			HymnalType currentHymnalType = HymnalXmlUtil.getHymnalType();
			Logger.i(tag, "current hymnal key: "+currentHymnalType);
			if (currentHymnalType != null && currentHymnalType.fileNamePrefix().equals(hymnalKey)) {
				Logger.i(tag, "clear hymnal pref and current hymnal");
				PreferencesUtil.saveString(hymnalPrefType.toString(), "");
				HymnalXmlUtil.reset();
			}
		}
	}

	/**
	 * Ends the load started by reset or onProgressTaskComplete. inflateView then reads the newly
	 * loaded hymnal and refreshes the count, text and buttons.
	 */
	@Override
	public void onLoadingTaskComplete()
	{
		final String tag = CLASSNAME+".onLoadingComplete()";

		Logger.d(tag,"close loading dialog");
		this.dialog.dismiss();

	   	Logger.d(tag, "inflate view");
	   	inflateView();
	}

	/**
	 * Completion callback for the PDF download. Only successful downloads flagged
	 * displayFileAfterDownload are opened; the PDF button always sets that flag to true.
	 */
	@Override
	public void onFileDownloadTaskComplete()
	{
		final String tag = CLASSNAME+".onFileDownloadTaskComplete()";

		Logger.d(tag,"close dialog");
		this.dialog.dismiss();

		boolean success = this.fileDownloadTask.isSuccess();
		Logger.d(tag, "task completed successfully: "+success);
		if (success)
		{
			boolean display = this.fileDownloadTask.getFileDetails().displayFileAfterDownload();
			Logger.d(tag, "display downloaded file: "+display);
			if (display) {
				File f = new File(this.fileDownloadTask.getFileDetails().getFilePath());
				Logger.v(tag, "downloaded hymn pdf: "+f.getAbsolutePath());
				displayHymnPdf(f);
			}
		}
		else
		{
			// The task's own error text is appended to the generic message so the dialog shows the
			// cause.
			final String errorMsg = ResourcesUtil.getString(R.string.msg_cannot_download_file)+" - "+this.fileDownloadTask.getErrorMsg();
			Logger.e(tag, "error msg: "+errorMsg);

		     //show the error dialog on the UI thread
		     this.runOnUiThread(new Runnable() {
	  			@Override
	  			public void run()
	  			{
	  				DialogUtil.createMsgDialog(DisplayHymnActivity.this, errorMsg);
	  			}
	  	       });
		}
	}

	/**
	 * Compares the server's last-modified time for the current hymnal with the local copy and
	 * offers a re-download when the server copy is newer.
	 */
	@Override
	public void onNotificationTaskComplete(String notificationResult)
	{
		final String tag = CLASSNAME+".onNotificationTaskComplete()";

		Logger.v(tag, "notification result: "+notificationResult);

		// The result is in seconds and the local value is in milliseconds, hence the
		// multiplication. For example, "1500" becomes 1,500,000 ms. NumberUtils.toLong yields 0
		// for a null or non-numeric result, and 0 cannot exceed a non-negative local time.
		long lastModifiedMillis = NumberUtils.toLong(notificationResult) * 1000; //notification result is in seconds
		Logger.v(tag, "remote last update: "+lastModifiedMillis);
		Logger.v(tag, "local last update:  "+HymnalXmlUtil.getLastModifiedMillis());
		if (lastModifiedMillis > HymnalXmlUtil.getLastModifiedMillis())
		{
			Logger.i(tag, "update available");

			final String updateMsg = ResourcesUtil.getString(R.string.msg_update_available);
			final AlertDialog msgDialog = new AlertDialog.Builder(this).create();
			msgDialog.setMessage(""+updateMsg);
			// Accepting starts the same download as the menu action. Its result goes to
			// onProgressTaskComplete.
			msgDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.download), new DialogInterface.OnClickListener()
	        {
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					final String tag = CLASSNAME +".dialog.onClick()";

		      	    msgDialog.dismiss();
		      	    Logger.v(tag, "download hymnal");
		      	    downloadHymnalXml(hymnalType);
				}
			});

			msgDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel), new DialogInterface.OnClickListener()
		    {
		        @Override
				public void onClick(DialogInterface dialog, int id)
		        {
		      	    Logger.v(CLASSNAME +".dialog.onClick()", "cancel");
		      	    msgDialog.dismiss();
		        }
		    });
			msgDialog.show();
		}
	}

   /**
    * Builds the screen from HymnalXmlUtil's current hymnal. It is called from onCreate and again
    * after every completed load. It must run after hymnalType and currentHymnNum are set, because
    * it initializes HymnalXmlUtil with hymnalType and branches on currentHymnNum.
    */
   public void inflateView()
   {
		final String tag = CLASSNAME+".inflateView()";

    	Logger.d(tag, "initial current hymn num: "+this.currentHymnNum);
    	HymnalXmlUtil.initialize(this.hymnalType);
    	// The count must be refreshed here because a hymnal switch changes it, and navigation and
    	// displayHymn bound against it.
    	HYMN_COUNT = HymnalXmlUtil.getHymnCount();

    	// Hymn 0 shows the hymnal title page instead of hymn text.
    	if (currentHymnNum == 0)
    	{
    		Logger.d(tag, "start search");
    		displayHymnalInfo();
    	}
    	else {
    		displayHymnText();
    	}

    	// The hymnal options are rebuilt on each inflate so the version dialog reflects the files
    	// present now. The button refresh uses the newly initialized hymnal for the PDF check and
    	// version title.
    	initHymnalOptions();
    	updateBtnDisplay();

    	Logger.d(tag, "set HymnSearchOnItemSelectedListener");

	    /**
	     * onClick listener for the  buttons.
	     * Displays previous hymn
	     */
	    btnPrevious.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
			public void onClick(View v)
	        {
	        	Logger.d(CLASSNAME+".btnPrevious.onClick()", "Previous button clicked");
	   	        displayPrevHymn();
	        }
	    });

	    /**
	     * onClick listener for the  buttons.
	     * Displays next hymn
	     */
	    btnNext.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
			public void onClick(View v)
	        {
	        	Logger.d(CLASSNAME+".btnNext.onClick()", "Next button clicked");
	    	    displayNextHymn();
	        }
	    });

	    /**
	     * onClick listener for the  buttons.
	     * Displays number pad for entering hymn num
	     */
	    btnNumPad.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
			public void onClick(View v)
	        {
	        	displayNumPad(v);
	        }
	    });

		/**
	     * onClick listener for the  buttons.
	     * Displays topic list
	     */
	    btnTopics.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	Logger.d(CLASSNAME+".btnTopics.onClick()", "view hymn topics");

	    		Intent intent = null;

	    		// Topics go to HymnalListActivity only when a hymnal is loaded and has topics.
	    		// With no loaded hymnal, the user is sent to ManageHymnalsActivity instead.
	    		if (HymnalXmlUtil.isInitialized())
	    		{
			   	    if (!HymnalXmlUtil.hasTopics()) {
			   	    	String msg = ResourcesUtil.getString(R.string.msg_hymn_topics_unavailable);
			   	    	DialogUtil.createMsgDialog(DisplayHymnActivity.this, msg);
			   	    	return;
			   	    }

			   	    intent = new Intent(DisplayHymnActivity.this, HymnalListActivity.class);
	    		    intent.putExtra("NEXT_KEY", Globals.HYMNAL_DISPLAY_TOPICS);
	    		    intent.putExtra("HYMNAL_TYPE", hymnalType);
	    		    // NO_HISTORY keeps the topic list off the back stack once the user leaves it.
	    		    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    		}
	    		else {
	    			intent = new Intent(DisplayHymnActivity.this, ManageHymnalsActivity.class);
	    		}

			    DisplayHymnActivity.this.startActivity(intent);
	        }
	    });

	    btnVersion.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
			public void onClick(View v)
	        {
	   	        displayHymnalDialog();
	        }
	    });

	    btnFavoritesAction.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
			public void onClick(View v)
	        {
	        	final String tag = CLASSNAME+".btnFavoritesAction.onClick()";

	        	Logger.v(tag, "hymn num: "+ currentHymnNum);

	        	// Hymns below 1 have nothing to favorite, so clicks on the title page do nothing.
	        	if (currentHymnNum >= 1)
	        	{
		        	if (HymnalXmlUtil.isFavorite(currentHymnNum)) {
		   	        	deleteFavorite();
		        	}
		        	else {
		        		addFavorite();
		        	}
	        	}
	        }
	    });

	    btnFavorites.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
 			public void onClick(View v)
	        {
	   	        displayFavoritesDialog();
	        }
	    });

	    btnSearch.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
			public void onClick(View v)
	        {
	        	Logger.d(CLASSNAME+".btnPdf.onClick()", "search button clicked");
		    	Intent intent = new Intent(DisplayHymnActivity.this, SearchHymnsFilterActivity.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    	startActivity(intent);
	        }
	    });

	    btnPdf.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
			public void onClick(View v)
	        {
	        	final String tag = CLASSNAME+".btnPdf.onClick()";

	        	Logger.d(tag, "Display PDF button clicked");

	        	Logger.v(tag, "selected hymn num: "+currentHymnNum);

	        	// Hymn 0 has no PDF, so the click is ignored on the title page.
	        	if (currentHymnNum == 0) return;

	        	Logger.v(tag, "display pdf for hymn: "+currentHymnNum);
	        	String filePath = getHymnPdfFilePath();
	        	File f = new File(filePath);

	        	// A local copy is opened directly. Otherwise a network check comes first, then a
	        	// download whose completion callback opens the file.
	        	if (f.exists()) {
	        		Logger.d(tag, "file exists: "+filePath);
	        		displayHymnPdf(f);
	        	}
	        	else {
	        		NetworkUtil.hasNetworkConnection(DisplayHymnActivity.this);
	        		// Only the isConnected result decides whether the download is attempted.
	        		boolean connected = NetworkUtil.isConnected(DisplayHymnActivity.this);

	        	    if (!connected) {
	    	   			String msg = ResourcesUtil.getString(R.string.msg_internet_connection_not_available);
		   	    	    DialogUtil.createMsgDialog(DisplayHymnActivity.this, msg);
		   	    	    return;
	        	    }

	        	    String pdfUrl = getHymnPdfUrl();
	        	    Logger.d(tag, "download pdf: "+pdfUrl);
	        		// The final true is the displayFileAfterDownload flag read back in
	        		// onFileDownloadTaskComplete. The size URL lets the task learn the file size
	        		// for the progress bar.
	        		FileDownloadDetails fileDetails = new FileDownloadDetails(filePath, getHymnPdfUrl(), getHymnFileSizeURL(), true);
	 	   			Logger.d(tag, fileDetails.toString());
	        		fileDownloadTask = new FileDownloadTask(DisplayHymnActivity.this, fileDetails);
	        		// The progress dialog is created before execute, so progress callbacks from
	        		// the task find a dialog in the shared field.
	        		createProgressBarDialog(fileDownloadTask, fileDownloadTask.getFileSize());
	        		fileDownloadTask.execute();
	        	}
	        }
	    });

	    this.displayTextObj.setOnLongClickListener(new View.OnLongClickListener()
	    {
	        @Override
			public boolean onLongClick(View v)
	        {
	        	Logger.d(CLASSNAME+".displayTextObj.onLongClick()", "long click copy pressed");
	        	Intent intent = new Intent(DisplayHymnActivity.this, LegacyCopyActivity.class);
	        	// Unlike the copy menu item, this builds the HTML from the hymn's display text
	        	// returned by getHymn, not from what the TextView currently shows.
	        	intent.putExtra("webview-content", Html.toHtml(getHymn().getHtmlDisplayText()).toString());
	        	startActivity(intent);

	        	return true;
	        }
	    });

	    // Runs last, after HymnalXmlUtil is initialized, because the check key comes from the
	    // loaded hymnal's type.
	    checkNotifications();


   	   Logger.d(tag, CLASSNAME+" created");
   }

    /**
     * The fragment's picks come back through the overridden displayHymn(int) and getHymnCount
     * methods below, which validate against HYMN_COUNT.
     */
    public void displayNumPad(View v)
    {
        DialogFragment frag = new NumPadDialogFragment();
        frag.show(getSupportFragmentManager(), "numPadDialog");
    }

    /**
     * Called when the activity is first created.
     * @param savedInstanceState
     */
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
	   	// Setup order matters here: views first, then the hymnal preference, then the restored
	   	// state, then inflateView. resumeTasks replaces hymnalType and currentHymnNum before
	   	// inflateView reads them.
	   	final String tag = CLASSNAME+".onCreate()";

	    super.onCreate(savedInstanceState);

	    Logger.d(tag, "create display hymn activity");

	    setContentView(R.layout.hymn);
	    this.displayTextObj = (TextView) findViewById(R.id.text);
	    this.titleObj = (TextView) findViewById(R.id.title);
	    this.btnFavoritesAction = (TextView) findViewById(R.id.btnFavoritesAction);

	    GlobalUtil.updateTextSize(this.displayTextObj);
	    GlobalUtil.updateTextSize(this.titleObj);
	    GlobalUtil.updateTextSize(this.btnFavoritesAction);

	    this.keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


		this.scrollViewObj = (HorizontalSwipeScrollView) findViewById(R.id.scrollView);
		// The scroll view reports swipes to onGesturePerformed, which turns them into previous and
		// next navigation.
		this.scrollViewObj.setGestureListener(this);

	    this.btnVersion = (Button) findViewById(R.id.btnVersion);
	    this.btnFavorites = (Button) findViewById(R.id.btnFavorites);
	    this.btnPrevious = (Button) findViewById(R.id.btnPrevious);
	    this.btnNext = (Button) findViewById(R.id.btnNext);
	    this.btnPdf = (Button) findViewById(R.id.btnPdf);
	    this.btnSearch = (Button) findViewById(R.id.btnSearch);
	    this.btnNumPad = (Button) findViewById(R.id.btnNumPad);
	    this.btnTopics = (Button) findViewById(R.id.btnTopics);
	    clipboard = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
	    Logger.v(tag, "clipboard: "+clipboard);
	    GlobalUtil.initActionBar(getSupportActionBar(), this, true, true, R.drawable.ic_menu_home);
		setTitle(ResourcesUtil.getString(R.string.hymnal));

		String pref = PreferencesUtil.getString(hymnalPrefType.toString());
		Logger.d(tag, "hymnal pref: "+pref);
		// The preference holds a file name prefix; when it maps to no HymnalType, the rest of
		// setup is skipped.
		this.hymnalType = HymnalType.fromFileNamePrefix(pref);
		Logger.d(tag,  "hymnal type: "+hymnalType);

		if (hymnalType == null)
		{
			Logger.e(tag, "re-direct to manage hymnal activity because hymnal pref is invalid or blank: "+pref);
			Intent intent = new Intent(this, ManageHymnalsActivity.class);
			// This activity is not finished; ManageHymnalsActivity is simply started on top of it.
			startActivity(intent);
		}
		else {

     	    // Marking the view as an icon container makes its text render in the font-awesome
     	    // typeface. updateFavoritesActionBtn relies on that when it sets heart glyph strings.
     	    FontManager.markAsIconContainer(findViewById(R.id.btnFavoritesAction), "font-awesome-typeface");

		    // The favorites button gets only the heart icon with no sub-label; the other buttons
		    // pair an icon with a label.
		    this.btnFavorites.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_heart, null));
		    this.btnPrevious.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_left, R.string.btn_label_previous));
		    this.btnNext.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_arrow_right, R.string.btn_label_next));
		    this.btnNumPad.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_grid, R.string.btn_label_number));
		    this.btnSearch.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_search, R.string.btn_label_search));
		    this.btnTopics.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_list_ul, R.string.btn_label_topics));
		    this.btnPdf.setText(DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_music, R.string.btn_label_pdf));

			initNightMode();
			// resumeTasks must precede inflateView because it supplies the hymn number and hymnal
			// type that inflateView renders.
			resumeTasks();
		   	inflateView();
		}
	}

    /**
     * Saves the first visible character offset so the same passage can be scrolled to after
     * recreation. This requires the text view to already have a layout.
     */
    @Override
 	protected void onSaveInstanceState(Bundle outState)
	{
    	final String tag = CLASSNAME+".onSaveInstanceState()";

    	super.onSaveInstanceState(outState);

	    outState.putInt("lineStartOffset", getLineStartOffset());
	}

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
    	final String tag = CLASSNAME+".onRestoreInstanceState()";

	    super.onRestoreInstanceState(savedInstanceState);

        // Called after onCreate has posted its scroll runnable. That runnable reads
        // lineStartOffset when it runs, not when it was posted, so the value restored here is what
        // it scrolls to.
        this.lineStartOffset = savedInstanceState.getInt("lineStartOffset");
        Logger.v(tag, "lineStartOffset: "+this.lineStartOffset);
	}

    @Override
	protected void onRestart()
	{
    	final String tag = CLASSNAME+".onRestart()";

	    super.onRestart();

	    Logger.d(tag, this.getLocalClassName() + " on restart");
	}

    @Override
	protected void onResume()
	{
    	final String tag = CLASSNAME+".onResume()";

	    super.onResume();

	    Logger.d(tag, this.getLocalClassName() + " on resume");
	}

    @Override
	protected void onStop()
	{
    	final String tag = CLASSNAME+".onStop()";

	    super.onStop();

	    Logger.d(tag, this.getLocalClassName() + " on stop");
	}

    /**
     * An open dialog is dismissed here so it does not outlive its activity window. Retained tasks
     * get a new dialog in resumeTasks.
     */
    @Override
	protected void onDestroy()
	{
    	final String tag = CLASSNAME+".onDestroy()";

	    super.onDestroy();

	    Logger.d(tag, "dialog: "+this.dialog);
	    if (this.dialog != null && this.dialog.isShowing()) {
    	   Logger.d(tag,  "closing dialog");
    	   this.dialog.dismiss();
	    }
	    Logger.d(tag, "on destroy");
	}

    private void initNightMode()
	{
    	final String tag = CLASSNAME+".initNightMode()";

		boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
		Logger.v(tag, "night mode on: "+nightModeOn);

        // Night mode recolors the root layout background and the two text views only.
        View[] backgroundObjs = {this.findViewById(R.id.layout_root)};
        TextView[] textObjs = {this.displayTextObj, this.titleObj};
		DisplayUtil.setDisplayMode(nightModeOn, backgroundObjs, textObjs);
	}

    /**
     * Restores state from one of two sources. A retained map means a configuration change: fields
     * come back and running tasks are reattached. Otherwise the values come from the launching
     * intent.
     */
    @SuppressWarnings("unchecked")
	private void resumeTasks()
    {
    	final String tag = CLASSNAME+".resumeTasks()";

    	Map<String,Object> retainObjMap = (Map<String,Object>) getLastCustomNonConfigurationInstance();
    	Logger.d(tag, "resuming obj map: "+retainObjMap);
		if (retainObjMap != null)
		{
			Logger.d(tag, "set hidden values from retain obj map");
			// The hymn number was stored boxed and is unboxed on this cast.
			this.currentHymnNum = (Integer) retainObjMap.get(CURRENT_HYMN_NUM_KEY);
			this.hymnalType = (HymnalType) retainObjMap.get("HYMNAL_TYPE");

			this.loadXmlTask = (LoadHymnalXmlTask) retainObjMap.get(LOAD_XML_TASK_KEY);
			this.downloadXmlTask = (DownloadHymnalXmlTask) retainObjMap.get(DOWNLOAD_XML_TASK_KEY);
			this.fileDownloadTask = (FileDownloadTask) retainObjMap.get(FILE_DOWNLOAD_TASK_KEY);

			if (this.loadXmlTask != null) {
				// Each retained task gets a fresh dialog before attachActivity, so callbacks from
				// the reattached task find one. If several tasks were retained, the dialog field
				// ends up holding the last one created.
				this.dialog = DialogUtil.createLoadingDialog(this, this.loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_msg));
				Logger.d(tag, "resume loadXmlTask: "+ToStringBuilder.reflectionToString(this.loadXmlTask));
				this.loadXmlTask.attachActivity(this);
				Logger.d(tag, "updated loadXmlTask: "+ToStringBuilder.reflectionToString(this.loadXmlTask));
			}
			if (this.downloadXmlTask != null) {
				Logger.d(tag, "resume downloadXmlTask: "+ToStringBuilder.reflectionToString(this.downloadXmlTask));
				createProgressBarDialog(this.downloadXmlTask, this.downloadXmlTask.getFileSize());
				this.downloadXmlTask.attachActivity(this);
				Logger.d(tag, "updated downloadXmlTask: "+ToStringBuilder.reflectionToString(this.downloadXmlTask));
			}
			if (this.fileDownloadTask != null) {
				Logger.d(tag, "resume fileDownloadTask: "+ToStringBuilder.reflectionToString(this.fileDownloadTask));
				createProgressBarDialog(this.fileDownloadTask, this.fileDownloadTask.getFileSize());
				this.fileDownloadTask.attachActivity(this);
				Logger.d(tag, "updated fileDownloadTask: "+ToStringBuilder.reflectionToString(this.fileDownloadTask));
			}
		}
		else {
		    Logger.d(tag, "set hidden values from intent");

		    Intent intent = getIntent();
		    Logger.d(tag, "intent: "+intent);

		    // Here the intent's HYMNAL_TYPE replaces the value onCreate derived from the
		    // preference.
		    this.hymnalType = (HymnalType) intent.getExtras().get("HYMNAL_TYPE");
		    Logger.v(tag, "hymnalType: "+this.hymnalType);

		    String hymnNum = intent.getStringExtra("HYMN_NUM");
		    Logger.d(tag, "hymnNum: "+hymnNum);
		    String hymnTitle = intent.getStringExtra("HYMN_TITLE");
		    Logger.d(tag, "hymnTitle: "+hymnTitle);
		    // NumberUtils.toInt returns 0 for a missing or non-numeric HYMN_NUM, which leads
		    // inflateView to show the title page.
		    this.currentHymnNum = NumberUtils.toInt(hymnNum);

		}
    }

	/**
	 * Switches to the hymnal now in hymnalType. The hymn number returns to 0, and a background
	 * load runs behind a loading dialog; onLoadingTaskComplete then calls inflateView.
	 */
	private void reset()
	{
		final String tag = CLASSNAME+".reset()";

	    Logger.d(tag, "reset hymnal");
	    this.currentHymnNum = 0;

		this.loadXmlTask = new LoadHymnalXmlTask(this);
		this.dialog = DialogUtil.createLoadingDialog(this, this.loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_msg));
		this.loadXmlTask.execute(hymnalType);

    	Logger.d(tag, "reset complete");
	}

    /**
     * Both refreshes depend on the loaded hymnal. updatePdfBtn also depends on currentHymnNum, so
     * this runs after every hymn change.
     */
    private void updateBtnDisplay()
    {
    	final String tag = CLASSNAME+".updateBtnDisplay()";

    	Logger.d(tag, "current hymn num: "+this.currentHymnNum);
    	updatePdfBtn();
    	updateVersionBtn();
    }

    private void updatePdfBtn()
    {
		final String tag = CLASSNAME+".updatePdfBtn()";

		String filePath = getHymnPdfFilePath();
		File f = new File(filePath);
        Logger.v(tag, filePath+" exists: "+f.exists());

		// The button is hidden only when the hymnal offers no PDFs and no custom local file exists
		// for this hymn; either one keeps it visible.
		if (!HymnalXmlUtil.hasPdf() && !f.exists()) {
			btnPdf.setVisibility(View.GONE);
		}
		else btnPdf.setVisibility(View.VISIBLE);
    }
    /**
     * Opens the PDF with an external viewer. When AppUtil reports that no viewer is available, a
     * dialog offers to install one instead.
     */
    private void displayHymnPdf(File f)
    {
		final String tag = CLASSNAME+".displayHymnPdf()";
		Logger.v(tag, tag);

    	if (!AppUtil.canDisplayPdf(this)) {
    		final String marketMsg = ResourcesUtil.getString(R.string.msg_cannot_display_pdf);
    		final AlertDialog msgDialog = new AlertDialog.Builder(this).create();
    		msgDialog.setMessage(""+marketMsg);
    		msgDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.download), new DialogInterface.OnClickListener()
         {
 			@Override
 			public void onClick(DialogInterface dialog, int id)
 			{
 				final String tag = CLASSNAME +".dialog.onClick()";

 	      	    msgDialog.dismiss();
 	      	    Logger.v(tag, "go to play store");

 	      	    // The market: URI needs a store app to handle it. When none exists,
 	      	    // ActivityNotFoundException is caught and the same listing opens as a web URL.
 	      	    try {
		      	    String marketUrl = "market://details?id=com.google.android.apps.pdfviewer";
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
 	      	    }
 	      	    catch (ActivityNotFoundException e) {
 	      	      Logger.i(tag, "cannot find market app, open browser");
 	      	      String appUrl = "https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer";
	      	      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
 	      	    }
 			}
 		});

    		msgDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.close), new DialogInterface.OnClickListener()
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int id)
    			{
    				final String tag = CLASSNAME +".dialog.onClick()";

 	      	    Logger.v(tag, "cancel");
 	      	    msgDialog.dismiss();
 			}
 		});

    		msgDialog.show();
    	}
    	else
    	{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(f), "application/pdf");
			// NO_HISTORY keeps the viewer off the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			DisplayHymnActivity.this.startActivity(intent);
    	}
    }

    /**
     * The file name is the hymn number left-padded with zeros to 3 digits: 7 becomes 007.pdf and
     * 123 stays 123.pdf. Longer numbers are not cut, so 1234 gives 1234.pdf.
     */
    private String getHymnPdfFilePath()
    {
    	final String tag = CLASSNAME+".getHymnPdfFilePath()";

    	String hymnNum = String.valueOf(currentHymnNum);
    	Logger.d(tag, "before current hymn num: "+hymnNum);
    	String pdfFileName = StringUtils.leftPad(hymnNum, 3, "0")+".pdf";
    	Logger.d(tag, "PDF file name: "+pdfFileName);

    	String filePath = null;

    	// Hymnals that offer PDFs keep them in their download directory. Others look in the custom
    	// PDF directory under the hymnal's sub-directory.
    	if (HymnalXmlUtil.hasPdf()) {
    		filePath = Globals.getHymnalPdfDownloadDir(this.hymnalType)+pdfFileName;
    	}
    	else {
    		filePath = Globals.HYMNALS_CUSTOM_PDF_DIR+this.hymnalType.subDir()+"/"+pdfFileName;
    	}

    	Logger.v(tag, "hymn PDF file path: "+filePath);
    	return filePath;
    }

    /**
     * Builds the download URL from the hymnal abbreviation's prefix plus the same padded file name
     * that getHymnPdfFilePath uses, so the download lands at the path that is checked for.
     */
    private String getHymnPdfUrl()
    {
    	final String tag = CLASSNAME+".getHymnPdfUrl()";

    	String hymnNum = String.valueOf(currentHymnNum);
    	Logger.d(tag, "before current hymn num: "+hymnNum);
    	String pdfFileName = StringUtils.leftPad(hymnNum, 3, "0")+".pdf";
    	Logger.d(tag, "PDF file name: "+pdfFileName);
    	String url = Globals.getHymnalPdfDownloadUrlPrefix(hymnalType.abbr())+pdfFileName;
    	Logger.v(tag, "pdf download url: "+url);

    	return url;
    }

    private String getHymnFileSizeURL()
    {
    	final String tag = CLASSNAME+".getHymnFileSizeURL()";

    	String hymnNum = String.valueOf(currentHymnNum);
    	Logger.d(tag, "before current hymn num: "+hymnNum);
    	String pdfFileName = StringUtils.leftPad(hymnNum, 3, "0")+".pdf";
    	Logger.d(tag, "PDF file name: "+pdfFileName);
    	// The key is the lower-cased abbreviation, a slash, then the padded name; for abbreviation
    	// XY and hymn 7 it is xy/007.pdf.
    	String key = hymnalType.abbr().toLowerCase()+"/"+pdfFileName;

	    String url = AppUtil.getDownloadFileSizeURL(NotificationFileType.HYMNAL_PDF, key);
	    Logger.v(tag, "hymn file size url: "+url);
	    return url;
    }

    /**
     * Returns null when HymnalXmlUtil throws for this number. Failures are only logged at debug
     * level.
     */
    private Hymn getHymn()
    {
    	final String tag = CLASSNAME+".getHymn()";
        Hymn hymn = null;

        try
        {
        	String hymnNum = String.valueOf(this.currentHymnNum);
            Logger.d(tag, "hymnNum: "+hymnNum);
            Logger.v(tag, "hymnalType: "+this.hymnalType);
 	        hymn = HymnalXmlUtil.getHymn(hymnNum);
        }
        catch (Exception e) {
        	Logger.d(tag, "Exception caught getting hymn text: "+e.getMessage() + " --- caused by: "+e.getCause());
        }

        return hymn;
    }

    /**
     * Accepts only a parsed number from 1 to HYMN_COUNT. For a 500-hymn hymnal, 0 or 501 leave the
     * current number unchanged and show the prompt instead.
     */
    public void displayHymn(String searchText)
    {
    	final String tag = CLASSNAME+".displayHymn()";
    	Logger.d(tag, "search value: "+searchText);
    	int hymnNum = HymnalXmlUtil.extractHymnNumFromHymnSearchText(searchText);
    	Logger.d(tag, "hymn num: "+hymnNum);

    	if (hymnNum > 0 && HYMN_COUNT >= hymnNum) {
    		currentHymnNum = hymnNum;
    		Logger.d(tag, "updated current hymn num: "+currentHymnNum);
	    	displayHymnText();
	    	updateBtnDisplay();
    	}
    	else {
    		displayMsg("Please select a hymn from the option list.");
    	}
    }

	/**
	 * The integer entry point, used by the number pad's listener interface and the favorites
	 * dialog. It applies the same 1..HYMN_COUNT bounds as the text version.
	 */
	@Override
    public void displayHymn(int hymnNum)
    {
    	final String tag = CLASSNAME+".displayHymn()";
    	Logger.d(tag, "hymn num: "+hymnNum);

    	if (hymnNum > 0 && HYMN_COUNT >= hymnNum) {
    		currentHymnNum = hymnNum;
    		Logger.d(tag, "updated current hymn num: "+currentHymnNum);
	    	displayHymnText();
	    	updateBtnDisplay();
    	}
    	else {
    		displayMsg("Please select a hymn from the option list.");
    	}
    }

	@Override
	public int getHymnCount()
	{
		return HYMN_COUNT;
	}

    /**
     * Renders the current hymn, or the title page for hymn number 0, and refreshes the favorites
     * icon first. Any exception, including a null hymn from getHymn, is caught and logged, leaving
     * the earlier text on screen.
     */
    private void displayHymnText()
    {
    	final String tag = CLASSNAME+".displayHymnText()";

 	   	try
        {
 		    Hymn hymn = getHymn();
 		    updateFavoritesActionBtn();

            if (hymn.getNumberAsInt() == 0)
            {
            	displayHymnalInfo();
            	this.titleObj.setText("");
            }
            else {
            	this.titleObj.setText(hymn.getHymnTitleHtml());

            	// Landscape mode centers the text horizontally. Nothing here resets the gravity in
            	// portrait.
            	if (DisplayUtil.isLandscapeMode(getWindowManager())) this.displayTextObj.setGravity(Gravity.CENTER_HORIZONTAL);
            	this.displayTextObj.setText(hymn.getHymnTextHtml());
                // Posting defers the scroll until the new text has a layout; getLayout would not
                // reflect the new text before then.
                this.scrollViewObj.post(new Runnable()
                {
                	@Override
					public void run()
                	{
                		final String tag = CLASSNAME+".displayHymnText.run()";
                		Logger.v(tag, "line start offset: "+lineStartOffset);
                		// A saved offset is used once: its line's top pixel becomes the scroll
                		// position, then the field is reset to 0. For example, offset 240 maps to
                		// some line n and scrolls to that line's top. Without a saved offset the
                		// view scrolls to the top.
                		if (lineStartOffset > 0)
                		{
                			int lineForOffset = displayTextObj.getLayout().getLineForOffset(lineStartOffset);
                			Logger.v(tag, "lineForOffset: "+lineForOffset);
                			int lineTopOffset = displayTextObj.getLayout().getLineTop(lineForOffset);
                			Logger.v(tag, "scroll to line: "+lineTopOffset);
                			scrollViewObj.scrollTo(0, lineTopOffset);
                			lineStartOffset = 0;
                		}
                		else {
                			Logger.v(tag, "scroll to top");
                			scrollViewObj.fullScroll(View.FOCUS_UP);
                		}
                	}
                });
            }
        }
        catch (Exception e)
        {
	        Logger.d(tag, "Exception caught displaying chapter: "+e.getMessage() + " --- caused by: "+e.getCause());
        }
    }

    /**
     * The title page is the hymnal title as an h2, or a not-found message, pushed down by two line
     * breaks. The centering span covers the whole text; the hymn title and favorites icon are
     * cleared.
     */
    private void displayHymnalInfo()
    {
    	final String tag = CLASSNAME+".displayHymnalInfo()";

    	StringBuilder sb = new StringBuilder();
    	sb.append("<br><br>");

    	String title = HymnalXmlUtil.getHymnalTitle();
    	if (StringUtils.isBlank(title)) sb.append(ResourcesUtil.getString(R.string.msg_hymnal_title_not_found));
    	else sb.append("<h2>").append(title).append("</h2>");

    	SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(sb.toString()));
    	AlignmentSpan align = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
    	ssb.setSpan(align, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

    	this.displayTextObj.setText(ssb);
        this.titleObj.setText("");

        this.btnFavoritesAction.setText("");
    }

	/**
	 * Replaces the hymn text with a plain message and scrolls to the top. The title and favorites
	 * icon are left as they were.
	 */
	private void displayMsg(String msg)
    {
    	final String tag = CLASSNAME+".displayMsg()";

        try {
        	this.displayTextObj.setText(msg);
         this.scrollViewObj.post(new Runnable()
         {
         	@Override
				public void run()
         	{
         		scrollViewObj.fullScroll(View.FOCUS_UP);
         	}
         });
        }
        catch (Exception e)
        {
		     Logger.d(tag, "Exception caught displaying chapter: "+e.getMessage() + " --- caused by: "+e.getCause());
        }
    }

    /**
     * Maps the current vertical scroll to the line under it, then to that line's first character.
     * A character offset can be mapped back onto a re-wrapped layout after rotation or a redraw,
     * whereas a pixel position could not.
     */
    private int getLineStartOffset()
    {
		final String tag = CLASSNAME+".getLineStartOffset()";

		int lineNumOffset = this.displayTextObj.getLayout().getLineForVertical(this.scrollViewObj.getScrollY());
		Logger.v(tag, "lineNumOffset: "+lineNumOffset);

		int lineStartOffset = this.displayTextObj.getLayout().getLineStart(lineNumOffset);
		Logger.v(tag, "lineStartOffset: "+lineStartOffset);

		return lineStartOffset;
    }

	private void initHymnalOptions()
	{
		final String tag = CLASSNAME+".initHymnalOptions()";

		this.hymnalOptions = new ArrayList<HymnalType>();

		String filePath = null;
		// The check is only whether each type's file exists in HYMNALS_DIR; nothing is loaded
		// here.
		for (HymnalType type: HymnalType.values())
		{
			filePath = Globals.HYMNALS_DIR+type.fileName();
			File f = new File(filePath);
			if (f.exists())
			{
				Logger.v(tag, "add hymnal: "+type.title());
				this.hymnalOptions.add(type);
			}
		}

		Logger.v(tag, "available hymnals: "+this.hymnalOptions);
	}


   	/**
   	 * Starts at most one server check per hymnal per activity instance. The key is added before
   	 * the task runs, so a failed check is not retried in this instance. Any exception, for example
   	 * when no hymnal type is loaded, is logged and ignored.
   	 */
   	private void checkNotifications()
   	{
   		final String tag = CLASSNAME+".checkNotifications()";

   		try {
			String key = HymnalXmlUtil.getHymnalType().fileNamePrefix();

			Logger.v(tag, "notification checkd keys: "+notificationCheckedKeys);
			if (!notificationCheckedKeys.contains(key))
			{
				if (NetworkUtil.isConnected(this))
				{
					Logger.v(tag, "Internet connection available.");
					notificationCheckedKeys.add(key);
					NotificationTask task = new NotificationTask(this);
					FileModifiedNotificationParams params = new FileModifiedNotificationParams();
					params.setFileName(key);
					params.setFileType(NotificationFileType.HYMNAL);
					// The task reports back through onNotificationTaskComplete, which compares the
					// server time with the local one.
					task.execute(new NotificationParams[]{params});
				}
				else {
				     Logger.v(tag, "Internet connection NOT available.");
				}
	   		}
		}
		catch (Exception e) {
			Logger.e(tag, "Exception checking hymnal notifications: "+e);
		}
   	}

	/**
	 * Lists the locally available hymnals with the current one highlighted. Picking a different
	 * one saves its prefix as the preference and reloads through reset; picking the current one
	 * only closes the dialog.
	 */
	private void displayHymnalDialog()
	{
		final String tag = CLASSNAME+".displayHymnalDialog()";
		Logger.d(tag, tag);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourcesUtil.getString(R.string.hymnal));

		ListViewTitleSimpleAdapter adapter = (ListViewTitleSimpleAdapter) createHymnalOptions();
		builder.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int index)
		    {
		    	final String tag = CLASSNAME+".dialog.onClick()";

		    	dialog.dismiss();
		    	Logger.v(tag, "index: "+index);

		    	ListView lv = ((AlertDialog) dialog).getListView();
		    	@SuppressWarnings("unchecked")
				String value = (String) ((Map<String, Object>) lv.getAdapter().getItem(index)).get("value");
		    	Logger.v(tag, "selected value: "+value);

		    	HymnalType selectedType = HymnalType.valueOf(value);
		    	Logger.v(tag, "selected type: "+selectedType);

		    	if (selectedType != hymnalType)
		    	{
			    	hymnalType = selectedType;
	  	    	    Logger.v(tag, "current hymnal pref: "+PreferencesUtil.getString(hymnalPrefType.toString()));
	  	    	    PreferencesUtil.saveString(hymnalPrefType.toString(), hymnalType.fileNamePrefix());
	  	    	    Logger.v(tag, "updated hymnal pref: "+PreferencesUtil.getString(hymnalPrefType.toString()));
	  	    	    reset();
		    	}
		    }
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		ListView listview = dialog.getListView();
		int selectedPos = adapter.getSelectedPos();
		// The list is scrolled so the row before the current hymnal is at the top, leaving the
		// current one visible below it: position 3 selects 2. Positions 0 and -1 are passed
		// unchanged.
		listview.setSelection((selectedPos > 0 ? (selectedPos - 1) : selectedPos));
	}

	private void displayFavoritesDialog()
	{
		final String tag = CLASSNAME+".displayFavoritesDialog()";
		Logger.d(tag, tag);

		List<String> faves = HymnalXmlUtil.getFavorites();
	   	Logger.v(tag, "faves: "+faves);
	   	// A null list means no favorites. An empty but non-null list still opens the dialog,
	   	// holding only the clear option.
	   	if (faves == null) {
	   		Logger.d(tag, "no history");
	 	    DialogUtil.createMsgDialog(this, ResourcesUtil.getString(R.string.msg_favorite_hymns_empty));
	 	    return;
	    }

	   	// Inserting the clear option at index 0 shifts every favorite down by one, so click
	   	// position 0 always means clear.
	   	faves.add(0, ResourcesUtil.getString(R.string.clear_favorites));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourcesUtil.getString(R.string.favorites));

		final String[] options = new String[faves.size()];
		faves.toArray(options);

		builder.setItems(options, new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int pos)
		    {
		    	final String tag = CLASSNAME+".dialog.onClick()";
		    	dialog.dismiss();
		    	Logger.v(tag, "pos: "+pos);

		    	if (pos == 0)
		    	{
					final AlertDialog msgDialog = new AlertDialog.Builder(DisplayHymnActivity.this).create();
					msgDialog.setMessage(ResourcesUtil.getString(R.string.msg_clear_favorite_hymns));
					msgDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.delete), new DialogInterface.OnClickListener()
		            {
		         			@Override
		         			public void onClick(DialogInterface dialog, int id)
		         			{
		         				final String tag = CLASSNAME +".dialog.onClick()";

		   	      	    msgDialog.dismiss();
		   	      	    HymnalXmlUtil.deleteFavorites();
		   	      	    // After clearing, only the heart icon needs refreshing; the hymn text is
		   	      	    // unchanged.
		   	      	    updateFavoritesActionBtn();
		         			}
		         		});

		 			msgDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel), new DialogInterface.OnClickListener()
		 		    {
		 		        @Override
		 				public void onClick(DialogInterface dialog, int id)
		 		        {
		 		      	    Logger.v(CLASSNAME +".dialog.onClick()", "cancel");
		 		      	    msgDialog.dismiss();
		 		        }
		 		    });
		 			msgDialog.show();
				}
	            else {
			    String hymn = options[pos];
			    Logger.v(tag, "selected hymn: "+hymn);
			    // The hymn number is read after the last hyphen, so "Title - 45" gives 45. An
			    // unparsable tail yields 0, which displayHymn rejects with its prompt.
			    int index = hymn.lastIndexOf("-");
			    int num = NumberUtils.toInt(hymn.substring(index + 1).trim());
			    Logger.v(tag, "hymn num: "+num);
			    displayHymn(num);
	            }
		    }
		});

		builder.show();
	}

	/**
	 * Builds one row per available hymnal: "title" is displayed and "value" holds the enum name
	 * read back on click. selectedPos stays -1 when the preferred hymnal is not among the local
	 * files, so no row is highlighted.
	 */
	private ListAdapter createHymnalOptions()
	{
		final String tag = CLASSNAME+".createHymnalOptions()";

		String key = PreferencesUtil.getString(hymnalPrefType.toString());
		HymnalType current = HymnalType.fromFileNamePrefix(key);
		Logger.d(tag, "current hymnal type: "+current);

		List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
		Map<String, Object> m;
		int pos = 0;
		int selectedPos = -1;

	  	for (HymnalType type : this.hymnalOptions)
	  	{
		 		if (type == current) selectedPos = pos;
		 		m = new HashMap<String, Object>();
		 		m.put("title", type.title());
		 		m.put("value", type.toString());
		 		options.add(m);
		 		pos++;
		}

	  	ListViewTitleSimpleAdapter listAdapter = new ListViewTitleSimpleAdapter(this,
	  																	options,
	                                                                    R.layout.single_row_title,
	                                                                    new String[] {"title"},
	                                                                    new int[] {R.id.title});

	  	listAdapter.setSelectedPos(selectedPos);

		// The selected row uses the window title color as its background.
		int selectedBackgroundColor = ResourcesUtil.getColor(R.color.window_title_bkgd); //get window title color

		listAdapter.setSelectedBackgroundColor(selectedBackgroundColor);

		return listAdapter;
	}

	/**
	 * Passes the hymnal's file name prefix to the task. That same key later comes back through
	 * getHymnalKey in onProgressTaskComplete.
	 */
	public void downloadHymnalXml(HymnalType hymnalType)
	{
		final String tag = CLASSNAME+".downloadHymnalXml()";

		Logger.v(tag, "download hymnal xml: "+hymnalType);

		this.downloadXmlTask = new DownloadHymnalXmlTask(this);
		createProgressBarDialog(this.downloadXmlTask, this.downloadXmlTask.getFileSize());
		Logger.d(tag, "execute task");
		this.downloadXmlTask.execute(hymnalType.fileNamePrefix());
	}

	private void createProgressBarDialog(AsyncTask<?,?,?> task, int fileSize)
	{
		final String tag = CLASSNAME+".createProgressBarDialog()";

	    // Stores the new dialog in the shared field. That is the one that progress updates and
	    // completion callbacks act on.
	    this.dialog = DialogUtil.createProgressBarDialog(this, fileSize, task);
	}

	@Override
	public void updateProgressBarMax(int max)
	{
		final String tag = CLASSNAME+".updateProgressBarMax()";

		// The max is applied only while a dialog is showing.
		if (this.dialog != null && this.dialog.isShowing()) {
			Logger.v(tag, "set progress max: "+max);
	    	this.dialog.setMax(max);
		}
	}

	@Override
	public void updateProgressBar(Integer progress)
	{
	    // Unlike updateProgressBarMax, this does not check that a dialog exists.
	    this.dialog.setProgress(progress);
	}

    /**
     * The button shows the hymnal title, three spaces, then a caret glyph. Only the caret's
     * character range gets the font-awesome typeface, so the title keeps the normal font.
     */
    private void updateVersionBtn()
    {
		final String tag = CLASSNAME+".updateVersionBtn()";
		Logger.v(tag, tag);

		SpannableStringBuilder span = new SpannableStringBuilder();
		span.append(HymnalXmlUtil.getHymnalTitle());
		span.append("   ");
		int begin = span.length();
		span.append(ResourcesUtil.getString(R.string.fa_caret_down));
		int end = span.length();
		span.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	 	btnVersion.setText(span);
    }

    private void addFavorite()
    {
    	final String tag = CLASSNAME+".addFavorite()";

    	// Saves the favorite first, so the redraw below shows the filled heart.
    	HymnalXmlUtil.addFavorite(currentHymnNum);

    	// The current line is saved so the redraw below returns to it instead of the top.
    	lineStartOffset = getLineStartOffset();

   	    displayHymnText();

	    // The confirmation message is formatted with the hymn number.
	    final String msg = String.format(ResourcesUtil.getString(R.string.msg_added_favorite_hymn), currentHymnNum);
		DialogUtil.createMsgDialog(this, msg);
    }

    /**
     * Mirrors addFavorite: remove, save the scroll position, redraw in place, then confirm.
     */
    private void deleteFavorite()
    {
    	final String tag = CLASSNAME+".deleteFavorite()";

    	HymnalXmlUtil.deleteFavorite(currentHymnNum);

    	lineStartOffset = getLineStartOffset();

  	    displayHymnText();

	    final String msg = String.format(ResourcesUtil.getString(R.string.msg_deleted_favorite_hymn), currentHymnNum);
		DialogUtil.createMsgDialog(this, msg);
    }

    /**
     * Hymn numbers below 1 get a blank icon. A favorite gets a filled heart in the favorite color;
     * otherwise an outline heart in the normal text color is shown.
     */
    private void updateFavoritesActionBtn()
    {
    	final String tag = CLASSNAME+".updateFavoritesActionBtn()";

    	if (currentHymnNum < 1) {
    		btnFavoritesAction.setText("");
    	}
    	else {
    		int faIconId;
    		if (HymnalXmlUtil.isFavorite(currentHymnNum)) {
    			faIconId = R.string.fa_heart;
    			btnFavoritesAction.setTextColor(ResourcesUtil.getColor(R.color.favorite_icon_on));
    		}
    		else {
    			faIconId = R.string.fa_heart_o;
    			DisplayUtil.setTextColor(btnFavoritesAction);
    		}

	        btnFavoritesAction.setText(ResourcesUtil.getString(faIconId));
    	}
    }

    /**
     * Stops at 0, so going back from hymn 1 reaches the no-hymn state and the title page rather
     * than wrapping around.
     */
    private void displayPrevHymn()
    {
    	final String tag = CLASSNAME+".displayPrevHymn()";
    	Logger.d(tag, "current hymn num: "+currentHymnNum);
    	if (currentHymnNum != 0)
    	{
    	    currentHymnNum--;
    	    Logger.d(tag, "updated hymn num: "+currentHymnNum);
    	    displayHymnText();
    	    updateBtnDisplay();
    	}
    }

    /**
     * Stops at HYMN_COUNT. From the title page (0) it moves to hymn 1.
     */
    private void displayNextHymn()
    {
    	final String tag = CLASSNAME+".displayNextHymn()";
    	Logger.d(tag, "current hymn num: "+currentHymnNum);
    	if (currentHymnNum != HYMN_COUNT)
    	{
    	    currentHymnNum++;
    	    Logger.d(tag, "updated hymn num: "+currentHymnNum);
    	    displayHymnText();
    	    updateBtnDisplay();
    	}
    }

	/**
	 * A right swipe goes to the previous hymn and a left swipe to the next, like turning pages;
	 * other gestures are ignored.
	 */
	@Override
	public void onGesturePerformed(GestureType type)
	{
		final String tag = CLASSNAME+".onGesturePerformed()";

		Logger.d(tag, type.key());
		switch (type)
		{
			case SWIPE_RIGHT: {
				displayPrevHymn();
				break;
			}
			case SWIPE_LEFT: {
				displayNextHymn();
				break;
			}
			default:
				break;
		}
	}
}
