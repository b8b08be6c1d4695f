/*
 * Shows one Bible chapter, scrolls to a remembered position or to the reference's begin verse,
 * steps between chapters, and passes the touched verse to the host activity. onAttach stores the
 * activity as the listener, and onCreateView finds the views and reads the version preference
 * before calling inflateView through resumeTasks. inflateView does the main work: it resolves the
 * reference, loads and shows the chapter, records it in history, posts the scroll, wires the
 * buttons and refreshes the title and buttons. The Previous and Next buttons change the shared
 * bibleRef and call inflateView again. A touch on the text sets bibleRef's verses and hands
 * bibleRef to the listener. Because inflateView calls activityCallback, onAttach must run before
 * onCreateView, as the fragment lifecycle ensures.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BibleReferenceUtil;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.MiscUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.vo.BibleChapter;
import com.landenex.mobile.sdarm.vo.BibleReference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class 
BibleChapterFragment extends Fragment 
implements FragmentObserver {
	
	private static final String CLASSNAME = BibleChapterFragment.class.getSimpleName();
	
	/**
	 * Copies of bibleRef's book and chapter, refreshed on every inflateView and read only by
	 * updateBtnDisplay to decide whether the Previous and Next buttons are enabled.
	 */
	private int bibleBookId = 0;
	private int currentChapter = 0;
	/**
	 * Character offset into the displayed text. When it is positive, the posted scroll goes to the
	 * line that holds this offset and then resets it to 0, so later reloads scroll to the begin
	 * verse instead.
	 */
	private int lineStartOffset = 0;
	
	private ScrollView scrollViewObj;
	private TextView displayTextObj;
	private Button btnPreviousObj;
	private Button btnNextObj;
	private Button btnReferenceObj;
	/**
	 * Titles of the versions whose XML file exists in Globals.BIBLES_DIR, rebuilt by
	 * initBibleVersions on every inflateView.
	 */
	private String[] bibleVersions;
	/**
	 * Stays null when the version preference is blank, and then initBibleRef builds the reference
	 * with a null language.
	 */
	private BibleVersionType bibleVersionType;
	private InputMethodManager keyboard;
	private ClipboardManager clipboard;
	private BibleReference bibleRef;
	private BibleChapterFragmentListener activityCallback;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    	
    	String tag = CLASSNAME + ".onCreateView()";
    	
    	View rootView = inflater.inflate(R.layout.fragment_bible_chapter, container, false);
    	Logger.d(tag, "inflate fragment: " + CLASSNAME);
        
        scrollViewObj = (ScrollView) rootView.findViewById(R.id.scrollView);
        
        displayTextObj = (TextView) rootView.findViewById(R.id.text);        
        GlobalUtil.updateTextSize(displayTextObj);
		
		btnPreviousObj = (Button) rootView.findViewById(R.id.btnPrevious);
		btnNextObj = (Button) rootView.findViewById(R.id.btnNext);
		btnReferenceObj = (Button) rootView.findViewById(R.id.btnReference);
		clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		Logger.v(tag, "clipboard: " + clipboard);
		
		// Read before resumeTasks because initBibleRef needs the version's language when it builds
		// the reference.
		String pref = PreferencesUtil.getString(PreferenceType.BibleVersion.toString());
		Logger.i(tag, "bible version pref: " + pref);
		if (StringUtils.isNotBlank(pref)) {
			bibleVersionType = BibleVersionType.fromFileNamePrefix(pref);
			Logger.i(tag, "set bible version type: " + bibleVersionType);
		}

		// Keeps the fragment and its fields, bibleRef included, across activity recreation, so a
		// retained reference is not read again from the intent.
		setRetainInstance(true);		
    	resumeTasks();
    	
        return rootView;
    }
    
    @Override
    public void onAttach(Activity activity) {    	
        super.onAttach(activity);
        String tag = CLASSNAME + ".onAttach()";
        Logger.d(tag, "activity: " + activity.getClass().getName());
        
    	try {
    		// The cast fails at attach time, so a host that does not implement the listener fails
    		// here rather than at the first callback.
    		activityCallback = (BibleChapterFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BibleChapterFragmentListener");
        }
    }
    
    /**
     * Runs both on creation and after every Previous or Next click. Each run re-registers the
     * listeners, replacing the earlier ones, and reloads the text from bibleRef.
     */
    public void inflateView() {
        String tag = CLASSNAME + ".inflateView()";
		
		initBibleVersions();
		
		//sets the bibleRef using data in the intent
		if (bibleRef == null) {
			this.initBibleRef();
		}
		// These copies must be set before updateBtnDisplay runs at the end of this method.
		bibleBookId = bibleRef.getBookNum();
		currentChapter = bibleRef.getChapter();
		
		BibleChapter bc = BibleXmlUtil.getBibleChapter(bibleRef.getBookNum(), bibleRef.getChapter(), bibleRef.getVerseList());
		if (bc == null || ! bc.hasVerses()) {
			Logger.e(tag, "chapter text is blank - invalid reference: " + bibleRef.getReference());
			
			// An unresolvable reference, or one read with no Bible loaded, is shown as an error
			// message and is not written to reading history.
			String chapterTxt = String.format(ResourcesUtil.getString(R.string.invalid_bible_ref), "<b>" + bibleRef.getReference() + "</b>");
			// Html.fromHtml renders the bold tags placed around the reference in the error
			// message.
			displayTextObj.setText(Html.fromHtml(chapterTxt));
		} else {
			displayTextObj.setText(bc.getDisplayTextWithHighlight());
			
			Logger.d(tag, "save reference to reading history: " + bibleRef.getReferenceKey());
			// Only chapters that loaded are saved. initBibleRef later reads the last saved key
			// when the intent gives no reference, so the chapter last shown opens next time.
			BibleReferenceUtil.saveBibleRefKeyToHistory(bibleRef.getReferenceKey());
		}
		
        // Installed after the text is set, because the touch handler reads the current layout and
        // text.
        this.initDisplayTextObj();
		
        // scroll to the previously selected position using lineStartOffset, or to the beginning verse
        Logger.v(tag, "after displayTextObj layout: " + displayTextObj.getLayout());

        // the scroll must be run in the scrollView's post() so that the TextView may be laid out first
		scrollViewObj.post(new Runnable() {
			
			// Runs after layout, so getLayout() holds the line positions of the new text.
			public void run() {
		        String tag = CLASSNAME + ".run()";
				
				Logger.v(tag, "line start offset: " +	lineStartOffset);
				if (lineStartOffset > 0) {
					int lineForOffset = displayTextObj.getLayout().getLineForOffset(lineStartOffset);
					Logger.v(tag, "lineForOffset: " + lineForOffset);
					
					int lineTopOffset = displayTextObj.getLayout().getLineTop(lineForOffset);
					Logger.v(tag, "scroll to line: " + lineTopOffset);
					
					// Scrolls to the pixel top of the line that holds the offset, then clears the
					// offset so that it is used only once.
					scrollViewObj.scrollTo(0, lineTopOffset);
					lineStartOffset = 0;
				} else {
					Logger.v(tag, "displayTextObj: " + displayTextObj);
					Logger.v(tag, "displayTextObj layout: " + displayTextObj.getLayout());
					int lineCount = displayTextObj.getLayout().getLineCount();
					Logger.d(tag, "line count: " + lineCount);
					
					// The trailing space stops a short verse number from matching a longer one.
					// For begin verse 3, "3 " after the indent matches a line starting "   3 And"
					// but not one starting "   30 And".
					String beginVerseStr = bibleRef.getBeginVerse() + " ";
					Logger.d(tag, "beginVerseStr: " + beginVerseStr);
					if (StringUtils.isBlank(beginVerseStr)) {
						Logger.v(tag, "begin verse is blank");
						scrollViewObj.fullScroll(View.FOCUS_UP);
					} else {
						Layout layout = displayTextObj.getLayout();
						String textStr = displayTextObj.getText().toString();
						
						int start = 0;
						int end = 0;
						int y = 0;
						int lineNum = 0;
						// Walks the layout line by line and keeps start at the previous line's
						// end, so each substring is exactly one displayed line.
						for (int i = 0; i < lineCount; i++) {
							end = layout.getLineEnd(i);
							String line = textStr.substring(start,  end);
							
							// A verse paragraph starts with a three-space indent followed by the
							// verse number. If no line matches, no scroll is done.
							if (line.startsWith("   " + beginVerseStr)) {
								Logger.d(tag, start + "-" + end + "=" + line);
								lineNum = i - 1;  //scroll to the line before the one that begins with the verse number
								// Clamp for a verse on the first line. There i is 0, so i - 1 is
								// -1, which becomes 0, the top of the text.
								if (lineNum < 0) lineNum = 0;
								y = displayTextObj.getLayout().getLineTop(lineNum); // line top in pixels
								
								Logger.d(tag, "lineNum[" + lineNum + "]: " + y);
								scrollViewObj.scrollTo(0, y);
								break;
							}
							start = end;
						}
					}
				}
			}
		});
		
		btnPreviousObj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String tag = CLASSNAME + ".btnPrevious.onClick()";
				Logger.d(tag, "Previous button clicked");
				
				Logger.v(tag, "increase chapter");
				// inflateView reassigns currentChapter from bibleRef, so bibleRef.prevChapter()
				// decides which chapter is loaded.
				--currentChapter;
				bibleRef.prevChapter();
				
				//reload the view
				inflateView();
			}
		});
		
		btnNextObj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String tag = CLASSNAME + ".btnNext.onClick()";
				Logger.d(tag, "Next button clicked");
				
				Logger.v(tag, "increase chapter");
				// As with Previous, bibleRef.nextChapter() decides which chapter is loaded, and
				// inflateView copies its chapter back into currentChapter.
				++currentChapter;
				bibleRef.nextChapter();
				
				//reload the view
				inflateView();
			}
		});
		
		// The click is only logged. No navigation or dialog is started here.
		btnReferenceObj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String tag = CLASSNAME + ".btnReferenceObj.onClick()";
				Logger.d(tag, "reference button clicked");
			}
		});
		
		// The host activity sets the title, since the fragment passes the reference's book and
		// chapter through the listener.
		activityCallback.updateTitle(bibleRef.getBookChapDisplay());
		this.updateBtnDisplay();
		
		Logger.d(tag, CLASSNAME + " inflated");
    }
    
    /**
     * The observer callback only logs and does not reload the chapter.
     */
    @Override
    public void update() {
        String tag = CLASSNAME + ".update()";

        Logger.d(tag, "updating fragment");
    }
    
    private void resumeTasks() {
        String tag = CLASSNAME + ".resumeTasks()";
    	
    	inflateView();
    }
    
    /**
     * Sets the activity title to a fixed string. The reference title is sent instead through
     * activityCallback.updateTitle in inflateView.
     */
    private void updateTitle() {
        String tag = CLASSNAME + ".updateTitle()";
    	
    	StringBuilder sb = new StringBuilder();
    	sb.append("Tiles Fragment");
    	getActivity().setTitle(sb.toString());
    }
    
	/**
	 * Prev is disabled only at book 1, chapter 1, and Next only at book 66, chapter 22. Both
	 * checks use the copies taken from bibleRef in inflateView.
	 */
	private void updateBtnDisplay() {
		String tag = CLASSNAME + ".updateBtnDisplay()";
		
		Logger.d(tag, "current book: " + bibleBookId);
		Logger.d(tag, "current chapter: " + currentChapter);
		// first chapter of the first book
    	if (bibleBookId == 1 && currentChapter == 1) {
    		btnPreviousObj.setEnabled(false);
    	} else {
    		btnPreviousObj.setEnabled(true);
    	}
		// last chapter of the last book
		if (bibleBookId == 66 && currentChapter == 22) {
			btnNextObj.setEnabled(false);
		} else {
			btnNextObj.setEnabled(true);				
		}
		
		this.updateReferenceBtn();
	}
	
	/**
	 * Builds a two-line label. For "John 3" bookChapLength is 6, so the 0.7 size span covers from
	 * index 6 to the end: the newline and the bracketed subtext.
	 */
	private void updateReferenceBtn() {		
		//format button to display reference and instructional text below
		SpannableStringBuilder span = new SpannableStringBuilder(bibleRef.getBookChapDisplay());
		int bookChapLength = span.length();
		span.append("\n(")
			.append(ResourcesUtil.getString(R.string.msg_bible_ref_subtext))
			.append(")");
		
		RelativeSizeSpan rss = new RelativeSizeSpan(0.7f); 
		span.setSpan(rss, bookChapLength, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
    	btnReferenceObj.setText(span);   	
	}

	/**
	 * The reference comes from the first of these that gives a non-blank value: the
	 * "BIBLE_REF_KEY" extra, the intent URI's authority, or the last history key. If converting
	 * the history key throws, the default reference is used.
	 */
	private void initBibleRef() {
		String tag = CLASSNAME + ".initBibleRef()";
		// load the reference from the intent if included
		Intent intent = getActivity().getIntent();
		Logger.d(tag, "intent: " + intent);
		
		String bibleRefStr = getActivity().getIntent().getStringExtra("BIBLE_REF_KEY");
		Logger.d(tag, "bible ref str: " + bibleRefStr);
		if (StringUtils.isBlank(bibleRefStr)) {
			//load a bible reference from a URI
			Uri data = getActivity().getIntent().getData();
			Logger.d(tag, "uri data: " + data);
		    if (data != null) {
		    	bibleRefStr = data.getAuthority();
		    }
			
			//if the history key cannot be converted, use the default
			if (StringUtils.isBlank(bibleRefStr)) {
				//load a bible reference from history
				Logger.i(tag, "load last bible reference from history");
				String bibleRefKey = BibleReferenceUtil.getLastBibleRefKeyFromHistory();
				Logger.v(tag, "bible reading history key: " + bibleRefKey);
				try {
					bibleRefStr = BibleReference.getReferenceFromKey(bibleRefKey);
				} catch (Exception e) {
					Logger.e(tag, e.getMessage());
					//load the default reference
					bibleRefStr = BibleReference.getDefaultBibleReference();
				}
			}
		}
		
		Logger.d(tag, "create BibleReference for: " + bibleRefStr);
		// The language comes from the preferred version, or is null when no version is set.
		bibleRef = new BibleReference(bibleRefStr, bibleVersionType == null ? null : bibleVersionType.langAbbr2());
		Logger.d(tag, "bibleRef: " + bibleRef);
	}
	
	/**
	 * Checks each enum value's fileNamePrefix plus ".xml" under Globals.BIBLES_DIR and keeps, in
	 * enum order, the titles of the files that exist.
	 */
	private void initBibleVersions() {
		String tag = CLASSNAME + ".initBibleVersions()";
		
		//include the available bible types
		BibleVersionType[] types = BibleVersionType.values();
		List<String> l = new ArrayList<String>();
		for (BibleVersionType type : types) {
			//check for file existence
			String fileName = type.fileNamePrefix() + ".xml";
			String filePath = Globals.BIBLES_DIR + fileName;
		    File f = new File(filePath);
		    if (f.exists()) {
				Logger.v(tag, "add bible version: " + type.title());
		    	l.add(type.title());
		    }
		}
		Logger.v(tag, "available bible versions: " + l);
		
		bibleVersions = l.toArray(new String[l.size()]);
	}
	
	private void initDisplayTextObj() {
		String tag = CLASSNAME + ".initDisplayTextObj()";
		
		Logger.v(tag, "initializing displayTextObj: " + displayTextObj);
		displayTextObj.setOnTouchListener(new View.OnTouchListener() {
			
			// Returning true consumes every touch event, so the TextView's own touch handling does
			// not run. Only ACTION_UP updates the verses and notifies the activity.
			public boolean onTouch(View v, MotionEvent event) {
				String tag = CLASSNAME + ".displayTextObj.onTouch()";

				MiscUtil.translateEventAction(event);
				
				switch (event.getActionMasked()) {			
		        	case MotionEvent.ACTION_UP:
		    			Logger.v(tag, "extract verse for even: " + event);
		    			
	        			bibleRef.setVerses(extractVerseNum(event));
		    			Logger.v(tag, "updated bible ref: " + bibleRef);
		    			
	        			activityCallback.displayNotesForVerseNum(bibleRef);
	        			break;    			
		        }
		         
		        return true;
			}            	
		});
		Logger.v(tag, "displayTextObj initialized");
	}
	
	//extracts the verse number of the paragraph at the touched line
	private String extractVerseNum(MotionEvent event) {
		// Finds the displayed line under the touch point, collects the paragraph that holds it,
		// and returns that paragraph's first word, without a leading asterisk, as the verse
		// number.
		String tag = CLASSNAME + ".extractVerse()";
		
		int start = 0;
		int end = 0;
		int lineNum = 0;
		String paraLine = "";
		String selectedLine = "";
		String verseNum = "";
		int lineCount = displayTextObj.getLayout().getLineCount();
		Layout layout = displayTextObj.getLayout();
		String textStr = displayTextObj.getText().toString();				
		start = displayTextObj.getSelectionStart();
		end = displayTextObj.getSelectionEnd();
		Logger.d(tag, "start: " + start);
		Logger.d(tag, "stop: " + end);
		if (start > -1) {
			String selected = textStr.substring(start,  end);
			Logger.d(tag, "selected: " + selected);
		}
		
		String s = "";
		int index = 0;
		Logger.d(tag, "x-value (int): " + (int) event.getX());			
		Logger.d(tag, "raw x-value (int): " + (int) event.getRawX());
		float f = (int) Math.floor(event.getY() / displayTextObj.getLineHeight());
		Logger.d(tag, "line number (float): " + f);

		lineNum = (int) f + 1;
		Logger.d(tag, "line number (int): " + lineNum);
		
		start = layout.getLineEnd(lineNum - 2);
		Logger.d(tag, "start: " + start);
		end = layout.getLineEnd(lineNum - 1);
		Logger.d(tag, "end: " + end);
		
		selectedLine = textStr.substring(start, end);
		Logger.d(tag, "text: " + selectedLine);
		
		if (StringUtils.isNotBlank(selectedLine)) {
			String[] textArray = StringUtils.split(selectedLine, " ");
			if (textArray.length > 1) {
				s = textArray[1];
				Logger.d(tag, "s: " + s);
				
				index = selectedLine.indexOf(s);
				Logger.d(tag, "index: " + index);
			}
		}
		
		// 0-based index of the touched line, used by the paragraph scan below.
		int selectedLineNum = lineNum - 1;
		Logger.d(tag, "selectedLineNum: " + selectedLineNum);
		
		//collect the lines of the paragraph containing the selected line
		StringBuilder sb = new StringBuilder();
		start = 0;
		// Lines without a trailing newline are appended. A newline-ended line before the touched
		// line closes an earlier paragraph, so the builder is cleared. At or after the touched
		// line, the newline-ended line is appended and closes the touched paragraph.
		for (int i=0; i<lineCount; i++) {
			end = layout.getLineEnd(i);
			paraLine = textStr.substring(start, end);
			
			if (paraLine.endsWith("\n")) {
				if (i < selectedLineNum) {
					//clear the paragraph and wait for the start of the next paragraph
					sb.setLength(0);
				} else if (i == selectedLineNum) {
					sb.append(" ").append(paraLine);
					Logger.v(tag, "verse: [" + sb + "]");
					break;
				} else if (i > selectedLineNum) {
					//the paragraph containing the selected line ends here
					sb.append(" ").append(paraLine);
					Logger.v(tag, "verse: [" + sb + "]");
					break;
				}
			} else {
				sb.append(paraLine);
			}	
			start = end;
		}
		
		Logger.v(tag, "para first space index: " + sb.indexOf(" "));
		String verse = sb.toString().trim();
		index =  verse.indexOf(" ");
		Logger.v(tag, "verse first space index: " + index);
		// Takes the text up to the first space, or all of it when there is no space. For "   *16
		// For God" the trimmed text gives "*16", and stripping the asterisk gives "16". An empty
		// paragraph gives "".
		verseNum = index < 0 ? verse : verse.substring(0, index);
		if (verseNum.startsWith("*")) { 
			//strip a leading asterisk from the verse number
			verseNum = verseNum.substring(1);
		}
		Logger.v(tag, "returning verse num: " + verseNum);
		
		return verseNum;
	}

	/**
	 * find() with the ^ anchor tests only the start: "a. Why" gives true, while "Ba." and "1. Why"
	 * give false. A thrown exception is logged and the result is false.
	 */
	private boolean isQuestion(String text) {
		String tag = CLASSNAME + ".isQuestion()";
		boolean isQuestion = false;
		
		try {
			//Check if a lowercase letter followed by a period is at the beginning of the string: 
			//              ^ begins pattern to check
			//                [a-z] matches a lowercase letter
			//                      \\. matches the period after the letter
			//                          " *" matches any number of spaces after the period
			Pattern p = Pattern.compile("^[a-z]\\. *");
		    Matcher m = p.matcher(text);
		    isQuestion = m.find();
		} catch (Exception e) {
			Logger.e(tag, "exception checking if is question: " + e.getMessage());
		}
		Logger.d(tag, "is question: " + isQuestion);
		
		return isQuestion;
	}
	
	public BibleReference getBibleRef() {
		return bibleRef;
	}
	/**
	 * A reference set before inflateView runs is used instead of the intent, because initBibleRef
	 * runs only while bibleRef is null.
	 */
	public void setBibleRef(BibleReference bibleRef) {
		this.bibleRef = bibleRef;
	}
	
	/**
	 * Must be implemented by the host activity; onAttach checks this.
	 */
	public static interface BibleChapterFragmentListener {
		public void displayNotesForVerseNum(BibleReference ref);
		public void updateTitle(String mainTitle);
	}
}
