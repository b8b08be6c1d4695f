/*
 * Lets the user pick a Bible book from a fixed grid of abbreviations and then a chapter, and opens
 * DisplayBibleChapterActivity with a key of the form "book|chapter|0|language". onCreate finds the
 * views, and resumeTasks then restores any retained book number and calls inflateView. inflateView
 * sizes cells before it builds the book grid, and it builds the chapter grid too when a book
 * number is held. The shared field bookNum is written by the book cell listener and read by the
 * chapter grid builder, the chapter listener and the rotation hand-off. Tapping the book name
 * header flips back to the book grid.
 */
package com.landenex.mobile.sdarm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.text.style.CustomTypefaceSpan;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.util.BibleReferenceUtil;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.FontManager;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BibleGridActivity extends ActionBarActivity {

   private static final String CLASSNAME = BibleGridActivity.class.getSimpleName();
   /**
    * Key under which the selected book number is stored in the map retained across configuration
    * changes and read back in resumeTasks.
    */
   private static final String BOOK_NUM_KEY = "BOOK_NUM_KEY";

   // private vars
   private TableLayout bibleBookGrid;
   private LinearLayout bibleChapterGridContainer;
   private TextView bibleChapterBookNameObj;
   private TableLayout bibleChapterGrid;
   /**
    * 1-based number of the selected book, taken from a book cell's tag. 0 means no book is
    * selected, and any value above 0 makes inflateView reopen that book's chapter grid.
    */
   private int bookNum = 0;
   /**
    * Pixel height given to every book and chapter cell. It is set in inflateView before any grid
    * is built, so cells created earlier would get 0.
    */
   private int cellHeight = 0;
   private int cellWidth = 0;

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater();
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

      final String tag = CLASSNAME + ".onOptionsItemSelected()";

      boolean result = false;

      // Handle item selection
      final int itemId = item.getItemId();

      Logger.v(tag, "menu item id: " + itemId);

      switch (itemId) {
         // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing TilesActivity in the
         // task rather than stacking another tiles screen on top of this one.
         case android.R.id.home:
            Intent intent = new Intent(BibleGridActivity.this, TilesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            result = true;
            break;
         default:
            result = false;
            break;
      }

      return result;

   }

   @Override
   public Map<String, Object> onRetainCustomNonConfigurationInstance() {

      final String tag = CLASSNAME + ".onRetainCustomNonConfigurationInstance()";

      // Only bookNum travels across a rotation; it is autoboxed here and unboxed by the cast in
      // resumeTasks. onSaveInstanceState adds nothing to the Bundle, so the selection survives
      // configuration changes but not a recreated process.
      Map<String, Object> taskMap = new HashMap<String, Object>();
      // record selected book
      taskMap.put(BOOK_NUM_KEY, bookNum);
      Logger.d(tag, "retaining task map: " + taskMap);

      return taskMap;
   }

   // Task Listener Methods

   public void onLoadingTaskComplete() {

      final String tag = CLASSNAME + ".onLoadingComplete()";

      Logger.d(tag, "close loading dialog");

   }

   // Public Methods

   public void inflateView() {

      final String tag = CLASSNAME + ".inflateView()";

      int displayWidth = DisplayUtil.getDisplayWidth(getWindowManager());

      Logger.v(tag, "display width: " + displayWidth);

      // TODO - should these be used?
      cellWidth = (int) Math.round(displayWidth / 6);

      Logger.v(tag, "cell width: " + cellWidth);

      int displayHeight = DisplayUtil.getDisplayHeight(getWindowManager());

      Logger.v(tag, "display height: " + displayHeight);

      // for now set cell height using available screen height (don't worry about width)
      // (have to make some assumptions - moderately bad logic here)
      cellHeight = (int) Math.round((displayHeight * .85) / 11);

      Logger.v(tag, "cell height: " + cellHeight);

      Logger.v(tag, "bookNum: " + bookNum);

      // A bookNum retained from before a rotation reopens that book's chapter grid over the
      // book grid.
      this.createBibleBookGrid();
      if (bookNum > 0) {
         this.createBibleChapterGrid();
      }

      // update title bar
      this.updateTitleBar();

      // set onclick listener for book name (returns to the book grid when clicked)
      bibleChapterBookNameObj.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View bibleBookTxtViewObj) {
            final String classname = CLASSNAME + ".bibleChapterBookNameObj.onClick()";
            Logger.v(classname, "view bible book grid");
            BibleGridActivity.this.displayBibleBookGrid();
         }
      });

      Logger.d(tag, tag + " complete");

   }

   // Protected Methods
   @Override
   protected void onCreate(Bundle savedInstanceState) {

      final String tag = CLASSNAME + ".onCreate()";

      // call super class and set view
      super.onCreate(savedInstanceState);

      Logger.d(tag, "create bible grid");

      // The views are looked up right after setContentView and before resumeTasks, because
      // resumeTasks calls inflateView, which fills and toggles them.
      setContentView(R.layout.bible_grid);

      GlobalUtil.initActionBar(getSupportActionBar(), this, true, true, R.drawable.ic_menu_home);

      bibleBookGrid = (TableLayout) findViewById(R.id.bible_book_grid);
      bibleChapterGridContainer = (LinearLayout) findViewById(R.id.bible_chapter_grid_container);

      bibleChapterBookNameObj = (TextView) findViewById(R.id.bible_chapter_book_name);
      bibleChapterGrid = (TableLayout) findViewById(R.id.bible_chapter_grid);

      // resume existing/refresh tasks
      this.resumeTasks();

   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {

      final String tag = CLASSNAME + ".onSaveInstanceState()";

      super.onSaveInstanceState(outState);

   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {

      final String tag = CLASSNAME + ".onRestoreInstanceState()";

      super.onRestoreInstanceState(savedInstanceState);

   }

   @Override
   protected void onRestart() {

      final String tag = CLASSNAME + ".onRestart()";

      super.onRestart();

      Logger.d(tag, tag);

   }

   @Override
   protected void onResume() {

      final String tag = CLASSNAME + ".onResume()";

      super.onResume();

      Logger.d(tag, tag);

   }

   @Override
   protected void onStop() {

      final String tag = CLASSNAME + ".onStop()";

      super.onStop();

      Logger.d(tag, tag);

   }

   @Override
   protected void onDestroy() {

      final String tag = CLASSNAME + ".onDestroy()";

      super.onDestroy();

      Logger.d(tag, tag);

   }

   // Private Methods

   private void resumeTasks() {

      final String tag = CLASSNAME + ".resumeTasks()";

      // The map is null on a first launch. After a configuration change it is the one returned by
      // onRetainCustomNonConfigurationInstance, which always holds BOOK_NUM_KEY.
      Map<String, Object> retainObjMap = (Map<String, Object>) getLastCustomNonConfigurationInstance();

      Logger.d(tag, "resuming retainObjMap: " + retainObjMap);

      if (retainObjMap != null) {

         Logger.v(tag, "restore from retain obj map");

         // restore book num
         bookNum = (Integer) retainObjMap.get(BOOK_NUM_KEY);

         Logger.v(tag, "restored book num: " + bookNum);

      }

      this.inflateView();

   }

   private void updateTitleBar() {

      getSupportActionBar().setTitle(BibleXmlUtil.getBibleVersionType().title());

   }

   private void createBibleBookGrid() {

      final String tag = CLASSNAME + ".createBibleBookGrid()";

      Logger.v(tag, tag);

      BibleVersionType bvType = BibleXmlUtil.getBibleVersionType();

      Logger.v(tag, "bible version: " + bvType);

      // All book abbreviations for the version's language arrive as one pipe-delimited string. A
      // blank result skips the grid and only shows a message dialog.
      String booksAbbr = BibleReferenceUtil.getBibleBooksAbbr(bvType.langAbbr2());

      if (!StringUtils.isBlank(booksAbbr)) {

         bibleBookGrid.setVisibility(View.VISIBLE);
         bibleChapterGridContainer.setVisibility(View.GONE);

         // StringUtils.split treats adjacent separators as one, so books holds only non-empty
         // abbreviations, in grid order.
         String[] books = StringUtils.split(booksAbbr, "|");

         int count = 0;

         // The grid is a fixed 11 rows of 6, which consumes up to 66 entries in order. With fewer
         // entries, books[count] throws ArrayIndexOutOfBoundsException; the catch below keeps the
         // complete rows already added, drops the partial row, shows a dialog and stops. Entries
         // past 66 are never shown. Rows are appended without clearing the table, so this relies
         // on running once per fresh layout.
         for (int i = 0; i < 11; i++) {
            try {
               TableRow row = new TableRow(this);
               for (int j = 0; j < 6; j++) {
                  TextView cell = new TextView(this);
                  cell.setClickable(true);
                  cell.setText(books[count]);
                  cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                  cell.setGravity(Gravity.CENTER);
                  cell.setHeight(cellHeight);

                  // first 39 books on white, the rest in theme color
                  if (count < 39) {
                     cell.setTextColor(ResourcesUtil.getColor(R.color.actionbar_bkgd));
                     cell.setBackgroundColor(Color.WHITE);

                  } else {
                     cell.setTextColor(Color.WHITE);
                     cell.setBackgroundColor(ResourcesUtil.getColor(R.color.actionbar_bkgd));
                  }

                  // The tag is count + 1, so book numbers start at 1: the first cell gets 1 and
                  // the 40th gets 40. BibleBookOnClickListener reads this tag back into bookNum.
                  cell.setTag(count + 1);
                  cell.setOnClickListener(new BibleBookOnClickListener());
                  row.addView(cell);
                  count++;
               }
               bibleBookGrid.addView(row);
            } catch (Exception e) {
               String msg = "Exception creating bible grid: " + e.getMessage();
               Logger.e(tag, msg);
               DialogUtil.createMsgDialog(this, msg);
               break;
            }
         }
      } else {
         DialogUtil.createMsgDialog(this, "Unable to generate the book table for language: " + bvType.langAbbr2());
      }

   }

   private void createBibleChapterGrid() {

      final String tag = CLASSNAME + ".createBibleChapterGrid()";

      Logger.v(tag, tag);

      TableRow row = null;
      int chapterCount = BibleXmlUtil.getChapterCountForBookId(bookNum);

      // A one-chapter book skips the chapter grid and opens chapter 1 directly, with a key such as
      // "bookNum|1|0|" plus the language abbreviation. The book grid stays visible behind it.
      if (chapterCount == 1) {
         // load chapter 1 bible view
         try {
            Logger.d(tag, "has one chapter - display chapter");
            StringBuilder bibleRefKey = new StringBuilder();
            bibleRefKey.append(bookNum).append("|").append("1").append("|").append("0").append("|")
                  .append(BibleXmlUtil.getBibleVersionType().langAbbr2());
            startActivity(createViewBibleChapterIntent(bibleRefKey.toString()));
         } catch (Exception e) {
            String msg = "Exception creating bible chapter grid: " + e.getMessage();
            Logger.e(tag, msg);
            DialogUtil.createMsgDialog(this, msg);
         }
         // Resetting to 0 keeps a later rotation from calling this method again, which for this
         // book would start the chapter activity a second time.
         bookNum = 0;
      } else {

         bibleBookGrid.setVisibility(View.GONE);
         bibleChapterGridContainer.setVisibility(View.VISIBLE);

         int count = 1;

         try {

            // create book name textview
            // display left arrow font awesome at the beginning of string
            SpannableStringBuilder span = new SpannableStringBuilder();
            // begin and end bracket only the arrow glyph, so the custom typeface applies to it
            // alone. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over the space and book
            // name appended afterwards.
            int begin = span.length();
            span.append(ResourcesUtil.getString(R.string.fa_arrow_left));
            int end = span.length();
            span.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(" ").append(BibleXmlUtil.getBookName(bookNum));
            bibleChapterBookNameObj.setText(span);

            // must update text sizes for spanned text
            GlobalUtil.updateTextSize(bibleChapterBookNameObj);

            // remove all rows
            Logger.v(tag, "remove all table rows");
            // The same table is reused each time a book is picked, so the previous book's chapter
            // rows must go before new ones are added.
            bibleChapterGrid.removeAllViews();

            for (int i = 0; i < chapterCount; i++) {
               // Each sixth index adds the finished row and starts a new one, and count runs one
               // ahead of i to give 1-based labels. With 14 chapters, row one (1–6) is added at i
               // = 6 and row two (7–12) at i = 12. Row three (13–14) is added after the loop.
               if (i % 6 == 0) {
                  if (i > 0) {
                     bibleChapterGrid.addView(row);
                  }
                  // create a new row
                  row = new TableRow(this);
                  // add first cell chapter item
                  TextView cell = createTableCell(String.valueOf(count), bookNum);
                  row.addView(cell);
               } else {
                  // add additional cell to row
                  TextView cell = createTableCell(String.valueOf(count), bookNum);
                  row.addView(cell);
               }
               count++;
            }

            // for formatting complete the row with blank values
            int addCellCount = 6 - (chapterCount % 6);

            Logger.d(tag, "add cell count: " + addCellCount);

            // (still can only have 6 cells per row)
            if (addCellCount > 0 && addCellCount < 6) {
               for (int i = 0; i < addCellCount; i++) {
                  // Padding cells have blank text, so createTableCell attaches no click listener
                  // and they ignore taps; their tag is 0.
                  TextView cell = createTableCell("", 0);
                  row.addView(cell);
               }
            }

            // add last row
            bibleChapterGrid.addView(row);

         } catch (Exception e) {
            String msg = "Exception creating bible chapter grid: " + e.getMessage();
            Logger.e(tag, msg);
            DialogUtil.createMsgDialog(this, msg);
         }
      }

   }

   private TextView createTableCell(String textValue, Object tagValue) {

      final String tag = CLASSNAME + ".createTableCell()";

      TextView cell = new TextView(this);

      // try block over methods generating exceptions
      try {
         cell = new TextView(this);
         cell.setClickable(true);
         cell.setText(textValue);
         cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
         cell.setGravity(Gravity.CENTER);
         cell.setHeight(cellHeight);
         cell.setTextColor(Color.WHITE);
         cell.setTag(tagValue);
         // Only cells showing text get a listener, which is what keeps the blank padding cells
         // inert.
         if (StringUtils.isNotBlank(textValue)) {
            cell.setOnClickListener(new BibleChapterOnClickListener());
         }
      } catch (Exception e) {
         String msg = "Exception creating bible chapter grid: " + e.getMessage();
         Logger.e(tag, msg);
         // should not display dialog since this method is called multiple times from loop
      }

      return cell;

   }

   private Intent createViewBibleChapterIntent(String bibleRefKey) {

      final String tag = CLASSNAME + ".createViewBibleChapterIntent()";

      Logger.d(tag, "bible ref key: " + bibleRefKey);

      Intent intent = new Intent();
      // The target is named by package and class strings rather than a class literal, and it
      // receives the reference key in the BIBLE_REF_KEY extra.
      intent.setClassName("com.landenex.mobile.sdarm", "com.landenex.mobile.sdarm.activity.DisplayBibleChapterActivity");
      intent.putExtra("BIBLE_REF_KEY", bibleRefKey);

      return intent;

   }

   private void displayBibleBookGrid() {

      final String tag = CLASSNAME + ".displayBibleBookGrid()";

      Logger.v(tag, tag);

      try {

         // Only visibility changes here and bookNum keeps its value. A rotation after returning to
         // the book grid therefore rebuilds and shows the last chosen book's chapter grid again.
         bibleBookGrid.setVisibility(View.VISIBLE);
         bibleChapterGridContainer.setVisibility(View.GONE);

      } catch (Exception e) {
         String msg = "Exception creating bible grid: " + e.getMessage();
         Logger.e(tag, msg);
         DialogUtil.createMsgDialog(this, msg);
      }

   }

   // Private Classes

   private class BibleBookOnClickListener implements View.OnClickListener {

      private String classname = BibleBookOnClickListener.class.getSimpleName();

      @Override
      public void onClick(View bibleBookTxtViewObj) {

         final String tag = classname + ".onClick()";

         // book number is stored in the cell tag
         bookNum = (Integer) ((TextView) bibleBookTxtViewObj).getTag();
         String value = ((TextView) bibleBookTxtViewObj).getText().toString();
         String msg = bookNum + " - " + value;
         Logger.v(tag, "selected book: " + msg);

         BibleGridActivity.this.createBibleChapterGrid();
      }
   }

   private class BibleChapterOnClickListener implements View.OnClickListener {

      private String classname = BibleChapterOnClickListener.class.getSimpleName();

      @Override
      public void onClick(View bibleChapterObj) {

         final String tag = classname + ".onClick()";

         // build reference key for the selected chapter
         String chapter = ((TextView) bibleChapterObj).getText().toString();
         StringBuilder key = new StringBuilder();
         key.append(bookNum).append("|").append(chapter).append("|").append("0").append("|")
               .append(BibleXmlUtil.getBibleVersionType().langAbbr2());

         Logger.d(tag, "bible ref key: " + key);

         try {

            // start new activity
            BibleGridActivity.this.startActivity(createViewBibleChapterIntent(key.toString()));

         } catch (Exception e) {
            String msg = "Exception creating bible grid: " + e.getMessage();
            Logger.e(tag, msg);
            DialogUtil.createMsgDialog(BibleGridActivity.this, msg);
         }

      }
   }
}
