/*
 * Shows one hymn from the selected hymnal in a scrolling text view, along with Previous/Next
 * buttons and a music-score icon. onCreateView binds the views and saves a default hymnal in
 * preferences when the stored one is not recognised. It then loads the hymnal through
 * HymnalXmlUtil, shows the hymnal's title page and caches the hymn count. displayHymn takes a
 * search string, checks the hymn number against that cached count, renders the hymn text, then
 * refreshes the button states and the score icon. displayHymn needs onCreateView to have run
 * first, because it writes to the bound views and reads currentHymnNum, hymnalType and the static
 * HYMN_COUNT.
 */
package com.landenex.mobile.sdarm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.AppUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.vo.Hymn;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class HymnalViewHymnFragment extends HymnalTabFragment {
   private static final String CLASSNAME = HymnalViewHymnFragment.class.getSimpleName();
   private static final String CURRENT_HYMN_NUM_KEY = "CURRENT_HYMN_NUM_KEY";
   /**
    * Static, so every instance of this fragment shares one count, and each inflateView overwrites
    * it; while it is 0, displayHymn rejects every number.
    */
   private static int HYMN_COUNT = 0;

   /**
    * Set either by the default fallback in onCreateView or on each displayHymn call;
    * getHymnPDFFilePath reads its subDir().
    */
   private HymnalType hymnalType;
   /**
    * Decimal string of the hymn on screen; it stays null until displayHymn accepts a number.
    */
   private String currentHymnNum;
   private TextView displayTextObj;
   private ScrollView scrollViewObj;
   private Button btnPrevious;
   private Button btnNext;
   private Button btnVersion;
   private ImageView btnMusicScore;
   private ImageView btnCopy;
   /**
    * Character offset in the hymn text to scroll to once the text is laid out; a value above 0 is
    * used once and then reset, and otherwise the view scrolls to the top.
    */
   private int lineStartOffset = 0;
   private ClipboardManager clipboard;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      String methodName = CLASSNAME + ".onCreateView()";

      Logger.v(methodName, "start");

      View v = inflater.inflate(R.layout.fragment_hymnal_view_hymn, container, false);

      scrollViewObj = (ScrollView) v.findViewById(R.id.scrollView);
      displayTextObj = (TextView) v.findViewById(R.id.text);

      GlobalUtil.updateTextSize(displayTextObj);

      btnPrevious = (Button) v.findViewById(R.id.btnPrevious);
      btnNext = (Button) v.findViewById(R.id.btnNext);
      btnVersion = (Button) v.findViewById(R.id.btnVersion);
      btnMusicScore = (ImageView) v.findViewById(R.id.music_img);
      btnCopy = (ImageView) v.findViewById(R.id.copy_img);

      clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
      Logger.v(methodName, "clipboard: " + clipboard);

      String hymnalPref = PreferencesUtil.getString(PreferenceType.Hymnal.toString());
      Logger.d(methodName, "hymnal pref: " + hymnalPref);
      
      // The pref holds a file name prefix. A null pref or an unknown prefix gives no type, and the
      // fallback then stores REFORMATION_HYMNAL's fileNamePrefix().
      if (HymnalType.fromFileNamePrefix(hymnalPref) == null) {
         Logger.e(methodName, "set default HymnalType");
         
         hymnalType = HymnalType.REFORMATION_HYMNAL;
         Logger.e(methodName, "setting default hymnal pref: " + hymnalType);
         PreferencesUtil.saveString(PreferenceType.Hymnal.toString(), hymnalType.fileNamePrefix());
      }
      
      // Placed after the fallback so any default is already saved when inflateView calls
      // HymnalXmlUtil.initializeFromPref().
      inflateView();

      return v;
   }

   public void displayHymn(String searchValue) {
      final String methodName = CLASSNAME + ".displayHymn()";
      Logger.d(methodName, "search value: " + searchValue);
      
      // Read again on every call so that hymnalType follows the hymnal HymnalXmlUtil currently
      // holds, which the PDF path depends on.
      hymnalType = HymnalXmlUtil.getHymnalType();

      int hymnNum = HymnalXmlUtil.extractHymnNumFromHymnSearchText(searchValue);

      Logger.d(methodName, "hymn num: " + hymnNum);
      Logger.v(methodName, "hymn count: " + HYMN_COUNT);

      // Only numbers from 1 to HYMN_COUNT are accepted; with 500 hymns, a search that yields 500
      // is shown, while 0, a negative number or 501 gets the prompt message instead.
      if (hymnNum > 0 && HYMN_COUNT >= hymnNum) {
         currentHymnNum = String.valueOf(hymnNum);
         Logger.d(methodName, "updated current hymn num: " + currentHymnNum);
         displayHymnText();
         updateBtnDisplay();
      }
      else {
         displayMsg("Please select a hymn from the option list.");
      }
   }

   private void inflateView() {
      String methodName = CLASSNAME + ".inflateView()";

      Logger.v(methodName, "inflate view");

      HymnalXmlUtil.initializeFromPref();
      displayHymnalInfo();
      // Cached after initialization so that the range check in displayHymn and the Next button
      // both use the loaded hymnal's size.
      HYMN_COUNT = HymnalXmlUtil.getHymnCount();

      Logger.v(methodName, "hymn count: " + HYMN_COUNT);
   }

   private void displayHymnalInfo() {
      String methodName = CLASSNAME + ".displayHymnalInfo()";

      StringBuilder displayText = new StringBuilder();
      // The two leading line breaks push the title down from the top of the view.
      displayText.append("<br><br>");
      String hymnalTitle = HymnalXmlUtil.getHymnalTitle();

      if (StringUtils.isBlank(hymnalTitle)) {
         displayText.append(ResourcesUtil.getString(R.string.msg_hymnal_title_not_found));
      }
      else {
         displayText.append("<h2>").append(hymnalTitle).append("</h2>");
      }

      // Html.fromHtml returns a Spanned, which has no setSpan, so it is copied into a
      // SpannableStringBuilder before the centre alignment span is applied over its whole length.
      Spannable html = new SpannableStringBuilder(Html.fromHtml(displayText.toString()));
      AlignmentSpan.Standard alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
      html.setSpan(alignmentSpan, 0, html.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

      displayTextObj.setText(html);
   }

   private void displayHymnText() {
      String methodName = CLASSNAME + ".displayHymnText()";

      try {
         Hymn hymn = getHymn();

         // Hymn number 0 shows the hymnal's title page in place of hymn text.
         if (hymn.getNumberAsInt() == 0) {
            displayHymnalInfo();
         }
         else {
            // In landscape the text is centred horizontally.
            if (DisplayUtil.isLandscapeMode(getActivity().getWindowManager())) {
               displayTextObj.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            displayTextObj.setText(hymn.getHtmlDisplayText());

            // Posted to the scroll view's queue so the scroll runs after the new text has been
            // set, when its layout can be queried for line positions.
            scrollViewObj.post(new Runnable() {
               public void run() {
                  String tag = CLASSNAME + ".displayHymnText.run()";

                  Logger.v(tag, "line start offset: " + lineStartOffset);

                  if (lineStartOffset > 0) {
                     // The character offset is mapped to its line, and that line's top pixel
                     // becomes the scroll y; resetting the offset to 0 makes the next hymn open at
                     // the top.
                     int lineForOffset = displayTextObj.getLayout().getLineForOffset(lineStartOffset);
                     Logger.v(tag, "lineForOffset: " + lineForOffset);
                     int line = displayTextObj.getLayout().getLineTop(lineForOffset);
                     Logger.v(tag, "scroll to line: " + line);
                     scrollViewObj.scrollTo(0, line);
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
      catch (Exception e) {
         // Any failure here, including a null hymn from getHymn, is only logged, and the previous
         // text stays on screen.
         Logger.d(methodName, "Exception caught displaying hymn text: " + e.getMessage() + " --- caused by: " + e.getCause());
      }
   }

   private void displayMsg(String msg) {
      String methodName = CLASSNAME + ".displayMsg()";

      try {
         displayTextObj.setText(msg);

         // Scrolls to the top after setting the message so a long hymn shown before it does not
         // leave the view scrolled down.
         scrollViewObj.post(new Runnable() {
            public void run() {
               scrollViewObj.fullScroll(View.FOCUS_UP);
            }
         });
      }
      catch (Exception e) {
         Logger.d(methodName, "Exception caught displaying chapter: " + e.getMessage() + " --- caused by: " + e.getCause());
      }
   }

   private void updateBtnDisplay() {
      String methodName = CLASSNAME + ".updateBtnDisplay()";

      int intHymnNum = getCurrentHymnNumAsInt();
      Logger.d(methodName, "current hymn num: " + intHymnNum);

      Logger.d(methodName, "btnPrev: " + btnPrevious);

      // Only hymn 0 disables Previous and only HYMN_COUNT disables Next; with 500 hymns, hymn 1
      // leaves both enabled and hymn 500 disables Next.
      if (intHymnNum == 0) {
         btnPrevious.setEnabled(false);
      }
      else {
         btnPrevious.setEnabled(true);
      }

      Logger.d(methodName, "btnNext: " + btnNext);

      if (intHymnNum == HYMN_COUNT) {
         btnNext.setEnabled(false);
      }
      else {
         btnNext.setEnabled(true);
      }

      updateMusicScoreBtn();
   }

   private void updateMusicScoreBtn() {
      String methodName = CLASSNAME + ".updateMusicScoreBtn()";

      String filePath = getHymnPDFFilePath();
      File f = new File(filePath);
      Logger.v(methodName, filePath + " exists: " + f.exists());

      boolean canDisplay = AppUtil.canDisplayPdf(getActivity());
      // The score icon appears only when the device can display PDFs and this hymn's PDF exists on
      // disk; otherwise GONE removes it from the layout.
      if (canDisplay && f.exists()) {
         btnMusicScore.setVisibility(View.VISIBLE);
      }
      else {
         btnMusicScore.setVisibility(View.GONE);
      }
   }

   private String getHymnPDFFilePath() {
      String methodName = CLASSNAME + ".getHymnPDFFilePath()";
      
      Logger.d(methodName, "before current hymn num: " + currentHymnNum);

      // Pads the number to at least three digits: "7" becomes "007.pdf", "123" stays "123.pdf",
      // and "1234" is not truncated.
      String pdfFileName = StringUtils.leftPad(currentHymnNum, 3, "0") + ".pdf";
      Logger.d(methodName, "PDF file name: " + pdfFileName);

      // Built from HYMNALS_PDF_DIR, the hymnal's subDir(), a slash and the padded name, so
      // hymnalType must be set before this runs.
      String filePath = Globals.HYMNALS_PDF_DIR + hymnalType.subDir() + "/" + pdfFileName;
      Logger.v(methodName, "hymn PDF file path: " + filePath);

      return filePath;
   }

   private int getCurrentHymnNumAsInt() {
      String methodName = CLASSNAME + ".getCurrentHymnNumAsInt()";

      Logger.d(methodName, "current hymn num: " + currentHymnNum);

      // NumberUtils.toInt returns 0 for null or non-numeric text, so this reports 0 before any
      // hymn has been chosen.
      return NumberUtils.toInt(currentHymnNum);
   }

   private Hymn getHymn() {
      final String methodName = CLASSNAME + ".getHymn()";
      Hymn hymn = null;

      try {
         Logger.d(methodName, "currentHymnNum: " + currentHymnNum);
         Logger.v(methodName, "hymnalType: " + hymnalType);
         hymn = HymnalXmlUtil.getHymn(currentHymnNum);
      }
      catch (Exception e) {
         Logger.d(methodName, "Exception caught getting hymn text: " + e.getMessage() + " --- caused by: " + e.getCause());
      }

      // Null when HymnalXmlUtil.getHymn throws, because the exception is only logged here.
      return hymn;
   }
}
