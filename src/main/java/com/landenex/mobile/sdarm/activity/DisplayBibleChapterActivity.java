/*
 * Shows one Bible chapter and lets the user move between chapters, pick a reference, switch Bible
 * version, copy the text and download updated Bible files. onCreate wires up the views and reads
 * the saved version preference, then resumeTasks takes one of three paths: it reattaches a load
 * task retained across a configuration change, starts a new LoadBibleXmlTask when BibleXmlUtil is
 * not initialized, or calls inflateView directly. When loading finishes, onLoadingTaskComplete
 * closes the dialog and calls inflateView, which sets up the reference, renders it through
 * displayBibleChapter and rebinds every listener. The single dialog field holds either the loading
 * dialog or the download progress dialog. bibleRef and lineStartOffset carry the reading position
 * across recreation.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.gesture.GestureListener;
import com.landenex.mobile.sdarm.task.DownloadBibleXmlTask;
import com.landenex.mobile.sdarm.task.LoadBibleXmlTask;
import com.landenex.mobile.sdarm.task.NotificationTask;
import com.landenex.mobile.sdarm.text.style.CustomTypefaceSpan;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.type.GestureType;
import com.landenex.mobile.sdarm.type.NotificationFileType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BibleReferenceUtil;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.FontManager;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.NetworkUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.landenex.mobile.sdarm.vo.BibleChapter;
import com.landenex.mobile.sdarm.vo.BibleReference;
import com.landenex.mobile.sdarm.vo.FileModifiedNotificationParams;
import com.landenex.mobile.sdarm.widget.HorizontalSwipeScrollView;
import com.landenex.mobile.sdarm.widget.ListViewTitleSimpleAdapter;
import com.landenex.mobile.sdarm.widget.SearchViewArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Besides being an ActionBarActivity, it receives swipe gestures from the scroll view and
 * completion and progress callbacks from the load, download and notification tasks through the
 * interfaces it implements.
 */
public class DisplayBibleChapterActivity extends ActionBarActivity implements  GestureListener, LoadingDialogActivity, ProgressBarDialogActivity, NotificationTaskActivity
{
   private static final String CLASSNAME = DisplayBibleChapterActivity.class.getSimpleName();
   /**
    * Preference key under which the selected version's fileNamePrefix is stored; every read and
    * write of the version preference in this class uses it.
    */
   private static final PreferenceType bvPrefType = PreferenceType.BibleVersion;
   
   /**
    * Keys for the map returned by onRetainCustomNonConfigurationInstance and read back in
    * resumeTasks; they are built from simple class names, so each entry type gets a distinct key.
    */
   private static final String BIBLE_REF_KEY = BibleReference.class.getSimpleName();
   private static final String LOAD_XML_TASK_KEY = LoadBibleXmlTask.class.getSimpleName();
   private static final String DOWNLOAD_XML_TASK_KEY = DownloadBibleXmlTask.class.getSimpleName();
   
   /**
    * Copied from bibleRef in displayBibleChapter and used by displayPrevChapter and
    * displayNextChapter to stop at the first and last chapter.
    */
   private int bibleBookId = 0; // 1 = Genesis, 2 = Exodus, ...
   /**
    * Set together with bibleBookId from bibleRef on each render, so the increments in the
    * prev/next methods are overwritten by the next displayBibleChapter call.
    */
   private int currentChapter = 0;

   private InputMethodManager keyboard;

   /**
    * Shared by the loading dialog and the download progress dialog; it holds whichever was created
    * last, and callbacks dismiss or update it through this field.
    */
   private ProgressDialog dialog = null;
   /**
    * Kept so an unfinished load can be handed to the next instance after a configuration change
    * and reattached there.
    */
   private LoadBibleXmlTask loadXmlTask = null;
   private DownloadBibleXmlTask downloadXmlTask = null;
   
   private BibleReference bibleRef;
   /**
    * Rebuilt on every inflateView with only the versions whose file exists on disk; it feeds the
    * version picker.
    */
   private List<BibleVersionType> bibleVersionOptions;
   /**
    * Null when the preference is blank at startup; otherwise set from the preference in onCreate,
    * and replaced when the user picks another version.
    */
   private BibleVersionType bibleVersionType;
   /**
    * Character offset of the first visible line, restored from saved state; the scroll runnable
    * uses it once and then sets it back to 0.
    */
   private int lineStartOffset = 0;
   
   private ClipboardManager clipboard;

   private String RESET_MENU_KEY = "ResetMenu";
   /**
    * Set by refresh so the options menu is rebuilt once the reload finishes; it travels in the
    * retained map so a rotation during the reload does not lose it.
    */
   private boolean resetMenu = false;

   /**
    * Version prefixes already checked for remote updates by this instance. It is not retained, so
    * a recreated activity checks again.
    */
   private List<String> notificationCheckedKeys = new ArrayList<String>();
   
   private Button btnPreviousObj;
   private Button btnNextObj;
   private TextView btnReferenceObj;
   private Button btnFindObj;
   private Button btnVersionObj;
   private Button btnBrowseObj;
   private HorizontalSwipeScrollView scrollViewObj;
   private TextView displayTextObj;
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      // Inflates the chapter menu with the download and copy actions handled in
      // onOptionsItemSelected.
      getMenuInflater().inflate(R.menu.action_bar_bible_chapter_menu, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      // Starts as true and is set to false only in the default branch, so the method reports
      // handled exactly for home, download and copy.
      boolean menuItemSelected = true;
      
      final String tag = CLASSNAME + ".onOptionsItemSelected()";
      int itemId = item.getItemId();
      Logger.v(tag, "menu item id: " + itemId);
      Logger.v(tag, "item name: " + item.getTitle());
      Logger.v(tag, "action copy: " + R.id.action_copy);
      
      switch ( itemId )
      {
         case android.R.id.home:
            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            Intent parentActivityIntent = new Intent(this, TilesActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing TilesActivity and clears the
            // activities above it, so Up does not stack a new copy.
            parentActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                          Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(parentActivityIntent);
            break;
            
         case R.id.action_download:
            Logger.v(tag, "download beliefs");
            // Downloads the file for the version currently selected in this activity; progress and
            // completion come back through updateProgressBar and onProgressTaskComplete.
            downloadBibleXml(bibleVersionType);
            break;
          
         case R.id.action_copy:
            Logger.v(tag, "copy lesson text");
            Intent copyIntent = new Intent(this, LegacyCopyActivity.class);
            // The displayed styled text is turned into HTML so LegacyCopyActivity gets the
            // formatting in its "webview-content" extra; the long-click handler below does the
            // same.
            Spanned spanText = new SpannableString(displayTextObj.getText());
            String html = Html.toHtml(spanText);
            copyIntent.putExtra("webview-content", html.toString());
            startActivity(copyIntent);
            break;
          
         default:
            menuItemSelected = false;
      }
      
      return menuItemSelected;
   }
   
   /**
    * Called by the framework when the activity is recreated for a configuration change;
    * resumeTasks in the new instance reads this map through getLastCustomNonConfigurationInstance.
    */
   @Override
   public Map<String, Object> onRetainCustomNonConfigurationInstance()
   {
      final String tag = CLASSNAME + ".onRetainCustomNonConfigurationInstance()";
      
      Map<String, Object> taskMap = new HashMap<String, Object>();
      
      // The reference and resetMenu are always stored, so the new instance keeps the chapter and
      // the pending menu reset even when no task is running.
      taskMap.put(BIBLE_REF_KEY, this.bibleRef);
      taskMap.put(RESET_MENU_KEY, this.resetMenu);
      
      if ( loadXmlTask != null )
      {
         // The task is detached from this instance before being handed over; resumeTasks attaches
         // it to the new instance.
         loadXmlTask.detachActivity();
         Logger.d(tag, "loadXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
         Logger.d(tag, "loadXmlTask cancelled: " + loadXmlTask.isCancelled());
         Logger.d(tag, "loadXmlTask status: " + loadXmlTask.getStatus());
         Logger.d(tag, "loadXmlTask is finished: " + AsyncTask.Status.FINISHED.equals(loadXmlTask.getStatus()));
         
         // Only a task still running is retained, so the new instance does not show a loading
         // dialog for a task that has already finished or been cancelled.
         if ( !loadXmlTask.isCancelled() && !(loadXmlTask.isFinished()) )
         {
            Logger.d(tag, "retaining loadXmlTask");
            taskMap.put(LOAD_XML_TASK_KEY, loadXmlTask);
         }
      }
      
      if ( downloadXmlTask != null )
      {
         downloadXmlTask.detachActivity();
         if ( !downloadXmlTask.isCancelled() && !(downloadXmlTask.isFinished()) )
         {
            Logger.d(tag, "retaining downloadXmlTask");
            taskMap.put(DOWNLOAD_XML_TASK_KEY, downloadXmlTask);
         }
      }
      
      Logger.d(tag, "retaining task map: " + taskMap);
      return taskMap;
   }

   /**
    * Called when a LoadBibleXmlTask finishes. It relies on dialog having been set, which happens
    * wherever a load task is created or resumed in this class.
    */
   @Override
   public void onLoadingTaskComplete()
   {
      final String tag = CLASSNAME + ".onLoadingComplete()";

      Logger.d(tag, "close loading dialog");
      dialog.dismiss();
      
      Logger.d(tag, "inflate view");
      inflateView();

      // True only after refresh, so the menu is invalidated once per version change and not on
      // every load.
      if ( resetMenu )
      {
         Logger.v(tag, "invalidate menu");
         supportInvalidateOptionsMenu();
         resetMenu = false;
      }
   }

   /**
    * Called when a DownloadBibleXmlTask ends, whether it completed or was cancelled; it reads the
    * outcome from the downloadXmlTask field.
    */
   @Override
   public void onProgressTaskComplete()
   {
      final String tag = CLASSNAME + ".onProgressTaskComplete()";
      
      Logger.v(tag, "close progress dialog");
      boolean taskCancelled = downloadXmlTask.isCancelled();
      Logger.v(tag, "task cancelled: " + taskCancelled);
      dialog.dismiss();
      
      Logger.d(tag, "current bible version: " + PreferencesUtil.getString(bvPrefType.toString(), ""));
      String bibleVersionKey = downloadXmlTask.getBibleVersionKey();
      Logger.d(tag, "bible version key from task: " + bibleVersionKey);
      
      // set current to new version
      //    load new version
      // OR
      // clear version pref
      //    reset bible xml util
      if ( !(taskCancelled) && (StringUtils.isNotBlank(bibleVersionKey)) )
      {
         Logger.d(tag, "set bible version key pref: " + bibleVersionKey);
         PreferencesUtil.saveString(bvPrefType.toString(), bibleVersionKey);
         
         // Clears the loaded Bible state before the new load task runs for the newly saved
         // version.
         BibleXmlUtil.reset();
         
         loadXmlTask = new LoadBibleXmlTask(this);
         // Replaces dialog with a loading dialog, so the following onLoadingTaskComplete dismisses
         // this one and not the closed progress dialog.
         dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_bible));
         loadXmlTask.execute();
      }
      else
      {
         Logger.i(tag, "task cancelled: " + taskCancelled);
         BibleVersionType currentBVType = BibleXmlUtil.getBibleVersionType();
         Logger.i(tag, "current bible version key: " + currentBVType);
         // For example, cancelling a download of the loaded version's prefix clears both;
         // cancelling a download of a different version leaves the current Bible as it is.
         if ( (currentBVType != null) && (currentBVType.fileNamePrefix().equals(bibleVersionKey)) )
         {
            Logger.i(tag, "clear bv pref and current bible");
            PreferencesUtil.saveString(bvPrefType.toString(), "");
            BibleXmlUtil.reset();
         }
      }
   }

   @Override
   public void onNotificationTaskComplete(String data)
   {
      final String tag = CLASSNAME + ".onNotificationTaskComplete()";
      Logger.v(tag, "notification result: " + data);
      // The task result is taken as seconds and turned into milliseconds; NumberUtils.toLong
      // returns 0 for null or non-numeric text. For example, "1400000000" becomes 1400000000000.
      long lastModifiedMillis = NumberUtils.toLong(data) * 1000;
      Logger.v(tag, "remote last update: " + lastModifiedMillis);
      Logger.v(tag, "local last update:  " + BibleXmlUtil.getLastModifiedMillis());
      
      // A prompt appears only when the remote time is strictly later than the local file's time;
      // equal times do not prompt.
      if ( lastModifiedMillis > BibleXmlUtil.getLastModifiedMillis() )
      {
         // prompt to download updates
         String updateMsg = ResourcesUtil.getString(R.string.msg_update_available_bible);

         final AlertDialog msgDialog = new AlertDialog.Builder(DisplayBibleChapterActivity.this).create();
         msgDialog.setMessage(updateMsg + "");
         
         msgDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.download), new DialogInterface.OnClickListener() 
         {
            public void onClick(DialogInterface dialog, int id) 
            {
               final String tag = CLASSNAME + ".dialog.onClick()";
               msgDialog.dismiss();
               Logger.v(tag, "download bible");
               // Uses the same download path as the menu action, for the version currently
               // selected in this activity.
               downloadBibleXml(bibleVersionType);
            } 
         });
         
         msgDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() 
         { 
            public void onClick(DialogInterface dialog, int id) 
            {
               final String tag = CLASSNAME + ".dialog.onClick()";
               Logger.v(tag, "cancel");
               msgDialog.dismiss();
            } 
         }); 
         
         msgDialog.show();
      }
   }

   /**
    * Called after loading, after a reference is submitted in the search dialog and on each
    * prev/next step. Each call rebuilds the version list, renders the chapter and replaces every
    * listener. bibleRef is only set up from the intent or history when it is still null, so a
    * retained or chosen reference is kept.
    */
   public void inflateView()
   {
      final String tag = CLASSNAME + ".inflateView()";

      // Runs before rendering so the version picker reflects the files present now, including one
      // that was just downloaded.
      initBibleVersions();
      
      if ( this.bibleRef == null )
      {
         initBibleRef();
      }
  
      displayBibleChapter();
      updateTitleBar();

      btnPreviousObj.setOnClickListener(new View.OnClickListener() 
      {
         @Override
         public void onClick(View v)
         {
            Logger.d(CLASSNAME + ".btnPrevious.onClick()", "Previous button clicked");
            displayPrevChapter();
         }
      });
      
      btnNextObj.setOnClickListener(new View.OnClickListener() 
      {
         @Override
         public void onClick(View v)
         {
            Logger.d(CLASSNAME + ".btnNext.onClick()", "Next button clicked");
            displayNextChapter();
         }
      });

      btnReferenceObj.setOnClickListener(new View.OnClickListener() 
      {
         @Override
         public void onClick(View v)
         {
            final String tag = CLASSNAME + ".btnReferenceObj.onClick()";
            Logger.d(tag, "reference button clicked");

            List<String> refHistory = BibleReferenceUtil.getBibleRefHistory();
            Logger.d(tag, "bible ref history: " + refHistory);
            
            // With fewer than two history entries only a message is shown and no history list is
            // offered.
            if ( refHistory.size() < 2 )
            {
               Logger.d(tag, "no history");
               DialogUtil.createMsgDialog(DisplayBibleChapterActivity.this, ResourcesUtil.getString(R.string.msg_history_empty));
            }
            else
            {
               // Inserting "clear history" at index 0 shifts every history entry by one, so pos 0
               // means clear and any other pos picks options[pos] directly. For example, history
               // [A, B] becomes [Clear, A, B], and pos 2 selects B.
               refHistory.add(0, ResourcesUtil.getString(R.string.clear_history));
               AlertDialog.Builder dialog = new AlertDialog.Builder(DisplayBibleChapterActivity.this);
               dialog.setTitle(ResourcesUtil.getString(R.string.history));

               final String[] options = new String[refHistory.size()];
               refHistory.toArray(options);

               dialog.setItems(options, new DialogInterface.OnClickListener()
               {
                  public void onClick(DialogInterface dialog, int pos)
                  {
                     final String tag = CLASSNAME + ".dialog.onClick()";
                     dialog.dismiss();
                     Logger.v(tag, "pos: " + pos);
                     
                     if ( pos == 0 )
                     {
                        final AlertDialog msgDialog = new AlertDialog.Builder(DisplayBibleChapterActivity.this).create();
                        msgDialog.setMessage(ResourcesUtil.getString(R.string.msg_clear_bible_ref_history));
                        
                        msgDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.delete), new DialogInterface.OnClickListener() 
                        {
                           public void onClick(DialogInterface dialog, int id) 
                           {
                              final String tag = CLASSNAME + ".dialog.onClick()";
                              msgDialog.dismiss();
                              // Only the stored history is deleted; the chapter on screen stays as
                              // it is.
                              BibleReferenceUtil.deleteBibleRefHistory();
                           } 
                        });
                        
                        msgDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() 
                        { 
                           public void onClick(DialogInterface dialog, int id) 
                           {
                              final String tag = CLASSNAME + ".dialog.onClick()";
                              Logger.v(tag, "cancel");
                              msgDialog.dismiss();
                           } 
                        }); 
                        
                        msgDialog.show();
                     }
                     else
                     {
                        final String selectedRef = options[pos];
                        Logger.v(tag, "selected bible ref: " + selectedRef);
                        Logger.v(tag, "update ref history");
                        final BibleVersionType bvType = BibleXmlUtil.getBibleVersionType();
                        // The chosen history text is parsed with the language abbreviation of the
                        // loaded version, then saved back to history through its reference key.
                        bibleRef = new BibleReference(selectedRef, bvType.langAbbr2());
                        BibleReferenceUtil.saveBibleRefKeyToHistory(bibleRef.getReferenceKey());
                        
                        Logger.v(tag, "display bible chapter");
                        // Calls displayBibleChapter rather than inflateView, so listeners are not
                        // rebound and no update check runs.
                        displayBibleChapter();
                     }
                  }
               });
               
               dialog.show();
            }
         }
      });

      
      btnFindObj.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            Logger.d(CLASSNAME + ".btnReferenceObj.onClick()", "find button clicked");
            selectBibleReference();
         }
      });
      
      btnVersionObj.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            Logger.d(CLASSNAME + ".btnVersionObj.onClick()", "version button clicked");
            displayBibleVersionDialog();
         }
      });
      
      btnBrowseObj.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            Logger.d(CLASSNAME + ".btnBrowseObj.onClick()", "bible grid button clicked");
            Intent intent = new Intent(DisplayBibleChapterActivity.this, BibleGridActivity.class);
            // NO_HISTORY removes the grid screen from the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
         }
      });
      
      displayTextObj.setOnLongClickListener(new View.OnLongClickListener()
      {
         @Override
         public boolean onLongClick(View v)
         {
            Logger.d(CLASSNAME + ".displayTextObj.onLongClick()", "long click copy pressed");
            Intent copyIntent = new Intent(DisplayBibleChapterActivity.this, LegacyCopyActivity.class);
            Spanned spanText = new SpannableString(displayTextObj.getText());
            String html = Html.toHtml(spanText);
            copyIntent.putExtra("webview-content", html);
            startActivity(copyIntent);
            return true;
         }
      });

      // Runs on every inflateView; checkNotifications itself skips versions already checked by
      // this instance.
      checkNotifications();

      Logger.d(tag, "created display bible chapter activity");
   }
   
   /**
    * Copies book and chapter from bibleRef, loads the chapter text through BibleXmlUtil, shows it,
    * and posts a scroll to the right position. Any exception, including a null bibleRef, is caught
    * and logged, and the previous text stays on screen.
    */
   public void displayBibleChapter()
   {
      final String tag = CLASSNAME + ".displayBibleChapter()";
      Logger.v(tag, tag);
      
      try
      {
         bibleBookId = bibleRef.getBookNum();
         currentChapter = bibleRef.getChapter();

         BibleChapter bc = BibleXmlUtil.getBibleChapter(bibleRef.getBookNum(), bibleRef.getChapter(), bibleRef.getVerseList());
         // A chapter with no verses is treated as an invalid reference, and the formatted message
         // shows the reference text instead.
         if ( !(bc.hasVerses()) )
         {
            Logger.e(tag, "chapter text is blank - invalid reference: " + bibleRef.getReference());
            String chapterTxt = String.format(ResourcesUtil.getString(R.string.invalid_bible_ref), bibleRef.getReference());
            displayTextObj.setText(Html.fromHtml(chapterTxt));
         }
         else
         {
            displayTextObj.setText(bc.getDisplayTextWithHighlight());            
         }

         // Posting delays the scroll until the scroll view's queued work runs, by which point the
         // new text has a layout to read line positions from.
         scrollViewObj.post(new Runnable()
         {
            public void run()
            {
               final String tag = CLASSNAME + ".run()";
               Logger.v(tag, "line start offset: " + lineStartOffset);
               
               // A restored offset takes priority over verse positioning and is set back to 0
               // after use, so later chapter changes scroll by verse again.
               if ( lineStartOffset > 0 )
               {
                  // Turns the saved character offset back into a line and then a pixel top, so the
                  // same text is at the top even if the line wrapping changed.
                  int line = displayTextObj.getLayout().getLineForOffset(lineStartOffset);
                  Logger.v(tag, "lineForOffset: " + line);
                  
                  int y = displayTextObj.getLayout().getLineTop(line);
                  Logger.v(tag, "scroll to line: " + y);
                  scrollViewObj.scrollTo(0, y);
                  lineStartOffset = 0;
               }
               else
               {
                  int lineCount = displayTextObj.getLayout().getLineCount();
                  Logger.d(tag, "line count: " + lineCount);

                  // The appended space means this string is never blank, so only the "1 " check
                  // decides; beginning at verse 1 scrolls to the top instead of searching.
                  String beginVerseStr = bibleRef.getBeginVerse() + " ";
                  Logger.d(tag, "beginVerseStr: " + beginVerseStr);
                  
                  if ( !(StringUtils.isBlank(beginVerseStr)) && !("1 ".equals(beginVerseStr)) )
                  { 
                     Layout layout = displayTextObj.getLayout();
                     String textStr = displayTextObj.getText().toString();
                     int start = 0;
                     int lineNum = 0;
                     // Walks the laid-out lines, cutting each one's text from the previous line's
                     // end to its own end, and looks for a line starting with three spaces
                     // followed by the verse number. For begin verse 5 it matches a line starting
                     // with "   5 ".
                     for ( int i=0; i<lineCount; i++ )
                     {
                        int end = layout.getLineEnd(i);
                        String line = textStr.substring(start, end);
                        if ( line.startsWith("   " + beginVerseStr) )
                        {
                           Logger.d(tag, start + "-" + end + "=" + line);
                           lineNum = (i > 0)? i - 1 : 0;
                           int y = displayTextObj.getLayout().getLineTop(lineNum);
                           Logger.d(tag, "lineNum[" + lineNum + "]: " + y);
                           scrollViewObj.scrollTo(0, y);
                           break;
                        }
                        start = end;
                     }
                  }
                  else
                  {
                     Logger.v(tag, "scroll to verse 1");
                     scrollViewObj.fullScroll(ScrollView.FOCUS_UP);
                  }
               }
            }
         });

         // Refreshes the reference button label for the reference just shown.
         updateBtnDisplay();
      }
      catch ( Exception e )
      {
         Logger.e(tag, "Exception displaying bible chapter: " + e);
      }
   }

   /**
    * Order matters: views must be looked up and the version read before resumeTasks, because that
    * call may go straight to inflateView, which uses all of them.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      final String tag = CLASSNAME + ".onCreate()";
      super.onCreate(savedInstanceState);
      Logger.d(tag, "create display bible chapter activity");
      
      setContentView(R.layout.bible_chapter);

      keyboard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

      btnPreviousObj = (Button) findViewById(R.id.btnPrevious);
      btnNextObj = (Button) findViewById(R.id.btnNext);
      btnReferenceObj = (TextView) findViewById(R.id.btnReference);
      btnVersionObj = (Button) findViewById(R.id.btnVersion);
      btnFindObj= (Button) findViewById(R.id.btnFind);
      btnBrowseObj= (Button) findViewById(R.id.btnBrowse);
    
      scrollViewObj = (HorizontalSwipeScrollView) findViewById(R.id.scrollView);
      // Routes swipes on the scroll view to onGesturePerformed for chapter navigation.
      scrollViewObj.setGestureListener(this);
      displayTextObj = (TextView) findViewById(R.id.text);
      GlobalUtil.updateTextSize(displayTextObj);

      clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      // The clipboard service is fetched and logged; copying goes through LegacyCopyActivity
      // instead.
      Logger.v(tag, "clipboard: " + clipboard);
      
      GlobalUtil.initActionBar(getSupportActionBar(), this, true, true, R.drawable.ic_menu_home);
      
      String pref = PreferencesUtil.getString(bvPrefType.toString());
      Logger.i(tag, "bible version pref: " + pref); 
      // A blank preference leaves bibleVersionType null, and updateVersionBtn then shows only the
      // caret icon.
      if ( StringUtils.isNotBlank(pref) )
      {
         bibleVersionType = BibleVersionType.fromFileNamePrefix(pref);
         Logger.i(tag, "set bible version type: " + bibleVersionType); 
      }

      // Each navigation button gets an icon-font glyph with a text label below it.
      btnPreviousObj.setText(
            DisplayUtil.createFontAwesomeSpanWithSubText(
                  R.string.fa_arrow_left, R.string.btn_label_previous));
      btnNextObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(
                  R.string.fa_arrow_right, R.string.btn_label_next));
      btnFindObj.setText(
            DisplayUtil.createFontAwesomeSpanWithSubText(
                  R.string.fa_binoculars, R.string.btn_label_find));
      btnBrowseObj.setText(DisplayUtil.createFontAwesomeSpanWithSubText(
                  R.string.fa_grid, R.string.btn_label_browse));
      updateVersionBtn();

      initNightMode();
            
      // Runs last, after all views and the version are ready.
      resumeTasks();
   }
   
   /**
    * Saves the character offset of the top visible line rather than the pixel scroll, because line
    * wrapping can change when the activity is recreated.
    */
   @Override
   protected void onSaveInstanceState(final Bundle outState)
   {
      final String tag = CLASSNAME + ".onSaveInstanceState()";
      super.onSaveInstanceState(outState);
      int offset = getLineStartOffset();
      outState.putInt("lineStartOffset", offset);
   }
   
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState)
   {
      final String tag = CLASSNAME + ".onRestoreInstanceState()";
      super.onRestoreInstanceState(savedInstanceState);
      // getInt returns 0 when the key is missing, which means "no saved position" to the scroll
      // runnable.
      lineStartOffset = savedInstanceState.getInt("lineStartOffset");
      Logger.v(tag, "lineStartOffset: " + lineStartOffset);
   }
   
   @Override
   protected void onRestart()
   {
      final String tag = CLASSNAME + ".onRestart()";
      super.onRestart();
      
      Logger.d(tag, getLocalClassName() + " on restart");
   }

   @Override
   protected void onResume()
   {
      final String tag = CLASSNAME + ".onResume()";
      super.onResume();

      Logger.d(tag, getLocalClassName() + " on resume");
   }
   
   @Override
   protected void onStop()
   {
      final String tag = CLASSNAME + ".onStop()";
      super.onStop();
      
      Logger.d(tag, getLocalClassName() + " on stop");
   }

   @Override
   protected void onDestroy() 
   {
      final String tag = CLASSNAME + ".onDestroy()";
      super.onDestroy(); 
      
      Logger.d(tag, "dialog: " + dialog);
      // A dialog still showing when its activity is destroyed would leak its window, so it is
      // dismissed here. The tasks are detached separately in
      // onRetainCustomNonConfigurationInstance.
      if ( (dialog != null) && dialog.isShowing() )
      {
         Logger.d(tag, "closing dialog");
         dialog.dismiss();
      }

      Logger.d(tag, "on destroy");
   }

   private void initNightMode()
   {
      final String tag = CLASSNAME + ".initNightMode()";
      boolean nightModeOn = PreferencesUtil.getBoolean(PreferenceType.NightMode.toString());
      Logger.v(tag, "night mode on: " + nightModeOn);

      // Night mode changes the root layout background and the chapter text colors, depending on
      // the stored NightMode flag.
      View[] backgroundObjs = {findViewById(R.id.layout_root)};
      TextView[] textObjs = {displayTextObj};
      DisplayUtil.setDisplayMode(nightModeOn, backgroundObjs, textObjs);
   }
   
   private void resumeTasks()
   {
      final String tag = CLASSNAME + ".resumeTasks()";

      // Null on a fresh start; after a configuration change it is the map built by
      // onRetainCustomNonConfigurationInstance.
      Map<String, Object> retainObjMap = (Map<String, Object>) getLastCustomNonConfigurationInstance();
      Logger.d(tag, "resuming retainObjMap: " + retainObjMap);

      // load previous state
      if ( retainObjMap != null )
      {
         loadXmlTask = (LoadBibleXmlTask) retainObjMap.get(LOAD_XML_TASK_KEY);
         downloadXmlTask = (DownloadBibleXmlTask) retainObjMap.get(DOWNLOAD_XML_TASK_KEY);
         bibleRef = (BibleReference) retainObjMap.get(BIBLE_REF_KEY);
         // Unboxing is safe here because that map always contains RESET_MENU_KEY.
         this.resetMenu = (Boolean) retainObjMap.get(RESET_MENU_KEY);
         Logger.v(tag, "reset menu: " + this.resetMenu);
      }
      
      // resume retained tasks
      if ( loadXmlTask != null )
      {
         // show loading dialog
         dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(), ResourcesUtil.getString((R.string.loading_bible)));

         Logger.d(tag, "resume loadBibleXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
         // The new instance creates its own loading dialog and attaches the task, so the task's
         // completion calls this instance's onLoadingTaskComplete.
         loadXmlTask.attachActivity(this);
         Logger.d(tag, "updated loadBibleXmlTask: " + ToStringBuilder.reflectionToString(loadXmlTask));
      }
      // load chapter info when first entered
      else
      {
         // if bible xml util is not loaded
         Logger.d(tag, "SblXmlUtil is initialized: " + SblXmlUtil.isInitialized());
         Logger.d(tag, "BibleXmlUtil is initialized: " + BibleXmlUtil.isInitialized());
         // If the Bible data is already in memory, no load task is needed and the view is built
         // right away.
         if ( !(BibleXmlUtil.isInitialized()) )
         {
            // Kick off task to create XML Document
            loadXmlTask = new LoadBibleXmlTask(this);

            // show loading dialog
            dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(), ResourcesUtil.getString((R.string.loading_bible)));
            
            loadXmlTask.execute();
         }
         else
         {
            inflateView();
         }
      }
      
      if ( downloadXmlTask != null )
      {
         // As with the load task, a new progress dialog is shown before the task is reattached.
         createProgressBarDialog();
         // The progress dialog is built from the task's file size before reattaching, so progress
         // updates from the task have a dialog to update.
         downloadXmlTask.attachActivity(this);
      }
   }
   
   /**
    * Finds the reference source in this order: the "BIBLE_REF_KEY" intent extra, then the
    * authority of the intent's data URI, then the last key in history. A string with four
    * "|"-separated parts is taken as a reference key, and one with two parts as reference text
    * plus a second value. Any other shape shows an error and leaves bibleRef null.
    */
   private void initBibleRef()
   {   
      final String tag = CLASSNAME + ".initBibleRef()";
      
      Intent intent = getIntent();
      Logger.d(tag, "intent: " + intent);
      
      String bibleRefStr = getIntent().getStringExtra("BIBLE_REF_KEY");  // xml, partial or full reference
      Logger.d(tag, "bible ref str: " + bibleRefStr);
      
      if ( StringUtils.isBlank(bibleRefStr) )
      {  
         Uri data = getIntent().getData();  // from intents/deep link of type protocol://authority:port/path
         Logger.d(tag, "uri data: " + data);
         if ( data != null )
         {
            bibleRefStr = data.getAuthority();
         }
         
         if ( StringUtils.isBlank(bibleRefStr) )
         {
            Logger.i(tag, "load last bible reference from history");
            bibleRefStr = BibleReferenceUtil.getLastBibleRefKeyFromHistory();
            Logger.v(tag, "bible reading history key: " + bibleRefStr);
         }
      }

      Logger.d(tag, "create BibleReference for: " + bibleRefStr);
      // StringUtils.split drops empty tokens, so "a||b" counts as two parts, not three.
      String[] details = StringUtils.split(bibleRefStr, "|"); 
      if ( details.length == 4 )
      {
         // assume a bible reference key
         bibleRef = new BibleReference(bibleRefStr);
      }
      else if ( details.length == 2 )
      {
         // assume complete reference
         bibleRef = new BibleReference(details[0], details[1]);
      }
      else
      {
         DialogUtil.createMsgDialog(this, "Invalid reference format: " + bibleRefStr);
      }
      
      Logger.d(tag, "bibleRef: " + bibleRef);
   }

   private void updateTitleBar()
   {
      getSupportActionBar().setTitle(ResourcesUtil.getString(R.string.bible));
   }

   /**
    * Opens a search dialog with book-name autocomplete. Submitting text builds a new reference and
    * re-inflates the view. BibleXmlUtil is initialized first because it supplies the book names
    * and the version used below.
    */
   public void selectBibleReference()
   {
      final String tag = CLASSNAME + ".selectBibleReference()";
   
      //init bible xml util if missing...data source
      if ( !(BibleXmlUtil.isInitialized()) )
      {
         BibleXmlUtil.initialize();
      }
      
      final Dialog dialog = new Dialog(this);
      Logger.v(tag, "set content view");
      dialog.setContentView(R.layout.bible_reference);
      Logger.v(tag, "content view added");
      
      TextView titleView = (TextView) dialog.findViewById(android.R.id.title);
      Logger.d(tag, "title view: " + titleView);
      // Uses the dialog's built-in title view, found by android.R.id.title.
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      titleView.setText((ResourcesUtil.getString(R.string.enter_bible_ref)) + "");

      dialog.getWindow().setGravity(Gravity.TOP);
      
      Logger.v(tag, "inflate search view obj");
      final SearchViewArrayAdapter searchViewObj = (SearchViewArrayAdapter) dialog.getWindow().findViewById(R.id.search_view);

      Logger.v(tag, "init search view obj");
      // A threshold of 1 shows suggestions after the first typed character.
      searchViewObj.setThreshold(1);
      searchViewObj.setIconifiedByDefault(false);
      searchViewObj.setQueryHint(ResourcesUtil.getString(R.string.msg_bible_ref_examples));
      searchViewObj.setTextColor(ResourcesUtil.getColor(R.color.dialog_text_color));
      searchViewObj.findFocus();
      initBookSelectList(searchViewObj);
         
      // Opens the soft keyboard together with the dialog so the user can type straight away.
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

      dialog.show();
      
      searchViewObj.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id)
         {
            final String tag = CLASSNAME + ".onItemClick()";

            String book = (String) parent.getItemAtPosition(position);
            Logger.d(tag, "item selected: " + book);
            // Picking a suggestion only fills the query without submitting it; the book number
            // lookup below is only logged.
            searchViewObj.setQuery(book, false);
            
            book = book.trim();
            int bookNum = BibleXmlUtil.getBookNum(book, BibleXmlUtil.getBibleVersionType().langAbbr2AsLanguageType());
            Logger.v(tag, "book num: " + bookNum);
            Logger.v(tag, "chapter count for book num: " + BibleXmlUtil.getChapterCountForBookId(bookNum));

         }
      });
      
      searchViewObj.setOnQueryTextListener(new SearchView.OnQueryTextListener()
      {
         @Override
         public boolean onQueryTextSubmit(String s)
         {
            final String tag = CLASSNAME + ".onQueryTextSubmit()";
            
            Logger.v(tag, "searching for: " + s);
            
            dialog.dismiss();

            final BibleVersionType bvType = BibleXmlUtil.getBibleVersionType();
            // Free text is parsed with the loaded version's language abbreviation. inflateView is
            // used instead of displayBibleChapter so listeners and the update check follow the new
            // reference.
            bibleRef = new BibleReference(s, bvType.langAbbr2());

            inflateView();
            // Returning false leaves the SearchView's default submit handling in place.
            return false;
         }

         @Override
         public boolean onQueryTextChange(String s)
         {
            return false;
         }
      });
   }
   
   private void initBookSelectList(SearchViewArrayAdapter searchViewObj)
   {
      final String tag = CLASSNAME + ".initSelectLists()";
      
      Logger.d(tag, "initializing select lists");
      
      try 
      {
         // Read only for logging; the book names come from BibleXmlUtil's loaded version.
         String bibleVersion = PreferencesUtil.getString(bvPrefType.toString(), BibleVersionType.EN_KJV.fileNamePrefix());
         Logger.v(tag, "bible version: " + bibleVersion);
        
         List<String> bookNames = BibleXmlUtil.getBookNamesForSearch();
   
         // Each book name gets a trailing space, so a picked suggestion is ready for a chapter
         // number to be typed after it.
         ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.autocomplete_item_list, R.id.item);
         
         for ( String bookName : bookNames )
         {
            adapter.add(bookName + " "); // add space suffix for search filter
         }

         Logger.v(tag, "item @ book num: " + adapter.getItem(10));
         Logger.d(tag, "set numeric sorted adapter");
         searchViewObj.setAdapter(adapter);
      } 
      catch (Exception e) 
      {
         Logger.e(tag, "Exception: " + e.getMessage());
      }
   }

   /**
    * Logs the current position and refreshes the reference label.
    */
   private void updateBtnDisplay()
   {
      final String tag = CLASSNAME + ".updateBtnDisplay()";
      Logger.d(tag, "current book: " + bibleBookId);
      Logger.d(tag, "current chapter: " + currentChapter);
      
      updateReferenceBtn();
   }
   
   /**
    * Builds the label as "book chapter[:verses]", three spaces and a caret icon. For a book named
    * B, chapter 3 and verses "16", it reads "B 3:16" plus the spacer and caret. A null or invalid
    * reference leaves the label empty.
    */
   private void updateReferenceBtn()
   {
      final String tag = CLASSNAME + ".updateReferenceBtn()";
      Logger.v(tag, tag);

      SpannableStringBuilder span = new SpannableStringBuilder();

      Logger.v(tag, "bibleRef: " + bibleRef);
      if ( (bibleRef != null) && (bibleRef.isValid()) )
      {
         String bookName = BibleXmlUtil.getBookName(bibleRef.getBookNum());
         if ( StringUtils.isNotBlank(bookName) )
         {
            String refText = bookName + " " + bibleRef.getChapter();
            
            span.append(refText);
   
            if ( bibleRef.hasVerses() )
            {
               span.append(":" + bibleRef.getVerses());
            }
         }
         else
         {
            // When no book name is found for the number, the reference's own book/chapter text is
            // used.
            span.append(bibleRef.getBookChapDisplay());
         }
         
         span.append("   "); // spacer
         
         int begin = span.length();
         span.append(ResourcesUtil.getString(R.string.fa_caret_down));
         int end = span.length();
         
         // The span covers only the caret characters from begin to end, so only the icon uses the
         // icon font; EXCLUSIVE_EXCLUSIVE keeps text added around it from picking up the font.
         span.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         int len = span.length();
      }

      this.btnReferenceObj.setText(span);
   }

   /**
    * Shows the available versions. Choosing a different one saves its prefix as the preference,
    * relabels the button and reloads through refresh. Choosing the current version only closes the
    * dialog.
    */
   private void displayBibleVersionDialog()
   {
      final String tag = CLASSNAME + ".displayBibleVersionDialog()";
      Logger.d(tag, "Version button clicked");

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(ResourcesUtil.getString(R.string.bible_version));
  
      final ListViewTitleSimpleAdapter adapter = (ListViewTitleSimpleAdapter) createBibleVersionOptions();
      
      builder.setAdapter(adapter, new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int index)
         {
            final String tag = CLASSNAME + ".dialog.onClick()";
            dialog.dismiss();
            Logger.v(tag, "index: " + index);

            ListView lv = ((AlertDialog) dialog).getListView();
            @SuppressWarnings("unchecked")
            Map<String, String> selectedItem = (Map<String, String>) lv.getAdapter().getItem(index);
            Logger.v(tag, "selected item: " + selectedItem);
            
            String value = selectedItem.get("value");
            Logger.v(tag, "selected value: " + value);
            // The "value" entry holds type.toString() from createBibleVersionOptions, which
            // valueOf turns back into the enum constant.
            BibleVersionType selectedType = BibleVersionType.valueOf(value);
            Logger.v(tag, "selected type: " + selectedType);
            
            if ( selectedType != bibleVersionType )
            {
               bibleVersionType = selectedType;
               
               Logger.v(tag, "current bible version pref: " + PreferencesUtil.getString(bvPrefType.toString()));
               PreferencesUtil.saveString(bvPrefType.toString(), bibleVersionType.fileNamePrefix());
               Logger.v(tag, "updated bible version pref: " + PreferencesUtil.getString(bvPrefType.toString()));

               updateVersionBtn();
               refresh();
            }
         }
      });

      AlertDialog dialog = builder.create();
      dialog.show();
      
      ListView listview = dialog.getListView();
      int selectedPos = adapter.getSelectedPos();
      // Scrolls the list so the current version is one row below the top: selectedPos 3 gives
      // setSelection(2), while 0 or -1 are passed on unchanged.
      listview.setSelection((selectedPos > 0)? selectedPos - 1 : selectedPos);
   }
   
   /**
    * Builds the list rows from the versions found on disk, each a map with a display "title" and a
    * "value". It marks the row matching the saved preference; the mark stays at -1 when that
    * version is not in the list.
    */
   private ListAdapter createBibleVersionOptions()
   {
      final String tag = CLASSNAME + ".createBibleVersionOptions()";

      String key = PreferencesUtil.getString(bvPrefType.toString());
      BibleVersionType current = BibleVersionType.fromFileNamePrefix(key);
      Logger.d(tag, "current bible version type: " + current);
      
      List<Map<String,Object>> options = new ArrayList<Map<String,Object>>();
      
      int selectedPos = -1;
      int pos = 0;
      
      for ( BibleVersionType type : bibleVersionOptions )
      {
         if ( type == current )
         {
            selectedPos = pos;
         }
            
         Map<String, Object> m = new HashMap<String, Object>();
         m.put("title", type.displayTitle());
         m.put("value", type.toString());
         options.add(m);
         pos++;
      }
      
      ListViewTitleSimpleAdapter listAdapter = new ListViewTitleSimpleAdapter(this, options, R.layout.single_row_title,
            new String[] { "title" }, new int[] { R.id.title });
      
      listAdapter.setSelectedPos(selectedPos);
      listAdapter.setSelectedBackgroundColor(ResourcesUtil.getColor(R.color.window_title_bkgd));
      
      return listAdapter;
   }

   /**
    * Sets resetMenu and starts a new load, so onLoadingTaskComplete re-inflates the view and
    * rebuilds the menu for the new version.
    */
   private void refresh()
   {
      final String tag = CLASSNAME + ".refresh()";
      Logger.d(tag, "refresh bible chapter view");

      // regenerate to catch any setting changes
      this.resetMenu = true;
      
      loadXmlTask = new LoadBibleXmlTask(this);
      
      // show loading dialog
      dialog = DialogUtil.createLoadingDialog(this, loadXmlTask.isFinished(), ResourcesUtil.getString((R.string.loading_bible)));
      
      loadXmlTask.execute();
      
      Logger.d(tag, "refresh complete");
   }

   /**
    * Checks each version's file under Globals.BIBLES_DIR, keeping enum order, and lists only the
    * files present.
    */
   private void initBibleVersions()
   {
      final String tag = CLASSNAME + ".initBibleVersions()";

      this.bibleVersionOptions = new ArrayList<BibleVersionType>();
      
      for ( BibleVersionType type : BibleVersionType.values() )
      {
         String filePath =  Globals.BIBLES_DIR + type.fileName();
         File f = new File(filePath);
         if ( f.exists() )
         {
            Logger.v(tag, "add bible version: " + type.title());
            this.bibleVersionOptions.add(type);
         }
      }
      
      Logger.v(tag, "available bible versions: " + this.bibleVersionOptions);
   }

   private int getLineStartOffset()
   {
      final String tag = CLASSNAME + ".getLineStartOffset()";

      int lineNumOffset = displayTextObj.getLayout().getLineForVertical(this.scrollViewObj.getScrollY());
      Logger.v(tag, "lineNumOffset: " + lineNumOffset);

      // ...then get the character offset for the display line
      int lineStartOffset = displayTextObj.getLayout().getLineStart(lineNumOffset);
      Logger.v(tag, "lineStartOffset: " + lineStartOffset);
      return lineStartOffset;
   }
   
   private void checkNotifications()
   {
      final String tag = CLASSNAME +".checkNotifications()";
      
      try
      {
         // Throws if no version is loaded; the catch below logs it and skips the check.
         String key = BibleXmlUtil.getBibleVersionType().fileNamePrefix();
         Logger.v(tag, "notification checkd keys: " + notificationCheckedKeys);
         if ( !(notificationCheckedKeys.contains(key)) )
         {
            if ( NetworkUtil.isConnected(this) )
            {
               Logger.v(tag, "Internet connection available.");
 
               // The key is recorded before the task runs, so even a failed check is not repeated
               // by this instance. When offline the key is not recorded, so a later inflateView
               // tries again.
               notificationCheckedKeys.add(key);
               
               NotificationTask task = new NotificationTask(this);
               
               FileModifiedNotificationParams params = new FileModifiedNotificationParams();
               params.setFileName(key);
               params.setFileType(NotificationFileType.BIBLE);
               
               // The result comes back in onNotificationTaskComplete, which compares remote and
               // local modification times.
               task.execute(params);
            }
            else
            {
               Logger.v(tag, "Internet connection NOT available.");
            }
         }
      }
      catch ( Exception e )
      {
         Logger.e(tag, "Exception checking bible notifications: " + e);
      }
   }
   
   /**
    * Replaces downloadXmlTask and creates the progress dialog before starting the task, because
    * createProgressBarDialog reads the file size and the task from that field.
    */
   public void downloadBibleXml(BibleVersionType bvType)
   {
      final String tag =CLASSNAME + ".downloadBibleXml()";
      
      Logger.v(tag, "download bible xml: " + bvType);
      downloadXmlTask = new DownloadBibleXmlTask(this);
      
      // show loading dialog
      createProgressBarDialog();
      
      Logger.d(tag, "execute task");
      downloadXmlTask.execute(bvType.fileNamePrefix());
   }

   private void createProgressBarDialog()
   {
      final String tag = CLASSNAME + ".createProgressBarDialog()";
      // Replaces dialog with a progress bar dialog that is tied to the current download task.
      dialog = DialogUtil.createProgressBarDialog(this, downloadXmlTask.getFileSize(), downloadXmlTask);
   }

   @Override
   public void updateProgressBarMax(int max)
   {
      final String tag = CLASSNAME + ".updateProgressBarMax()";
      // Changes the maximum only while a dialog is showing; updateProgressBar below has no such
      // check.
      if ( (dialog != null) && dialog.isShowing() )
      {
         Logger.v(tag, "set progress max: " + max);
         dialog.setMax(max);
      }
   }
   
   @Override
   public void updateProgressBar(Integer progress)
   {
      dialog.setProgress(progress);
   }
   
   /**
    * Shows the version abbreviation, two spaces and a caret icon; with no version set it shows
    * only the caret.
    */
   public void updateVersionBtn()
   {
      final String tag = CLASSNAME + ".updateVersionBtn()";
      Logger.d(tag, tag);

      SpannableStringBuilder span = new SpannableStringBuilder();
      
      if ( bibleVersionType != null )
      {
         span.append(bibleVersionType.versionAbbr()).append("  ");
      }

      int begin = span.length();
      span.append(ResourcesUtil.getString(R.string.fa_caret_down));
      int end = span.length();
      
      span.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      
      btnVersionObj.setText(span);
   }
   
   /**
    * Advance to the previous chapter
    */
   private void displayPrevChapter()
   {
      final String tag = CLASSNAME + ".displayPrevChapter()";
      // if not first book and first chapter, decrement chapter display
      if ( (bibleRef != null) && ((bibleBookId != 1) || ((bibleBookId == 1) && (currentChapter != 1))) )
      {
         Logger.v(tag, "decrease chapter");
         currentChapter--;
         bibleRef.prevChapter();
         inflateView();
      }
   }
   
   /**
    * Advance to the next chapter
    */
   private void displayNextChapter()
   {
      final String tag = CLASSNAME + ".displayNextChapter()";
      // if not last book and last chapter, increment chapter display
      if ( (bibleRef != null) && ((bibleBookId != 66) || ((bibleBookId == 66) && (currentChapter != 22))) )
      {
         Logger.v(tag, "increase chapter");
         currentChapter++;
         bibleRef.nextChapter();
         inflateView();
      }
   }

   @Override
   public void onGesturePerformed(GestureType type)
   {
      final String tag = CLASSNAME + ".onGesturePerformed()";
      Logger.d(tag, type.key());
      
      // A right swipe goes back a chapter and a left swipe goes forward; any other gesture does
      // nothing.
      switch ( type )
      {
         case SWIPE_RIGHT:
            // earlier chapter
            displayPrevChapter();
            break;
            
         case SWIPE_LEFT:
            // later chapter
            displayNextChapter();
            break;
            
         default:
      }
   }
}
