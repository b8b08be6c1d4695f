/*
 * Fragment that shows one belief text at a time in a scrolling TextView: a title page, a numbered
 * chapter, or a named element such as the preface or conclusion. inflateView() picks the page from
 * displayIntro, isChapter and elementName, then wires Previous and Next to step chapterNum, where
 * 0 stands for the preface and 26 for the conclusion. Chapter and element text come from
 * BeliefsXmlUtil as paragraph lists, are joined into HTML by prepareText() and are rendered by
 * setDisplayText(). lineStartOffset records the first visible character when state is saved and is
 * used once to restore the scroll position after the next render.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.LinkInterceptActivity;
import com.landenex.mobile.sdarm.text.method.PreLinkedTextInterceptLinkMovementMethod;
import com.landenex.mobile.sdarm.util.BeliefsXmlUtil;
import com.landenex.mobile.sdarm.util.FontManager;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.text.WordUtils;

public class BeliefsContentFragment extends Fragment implements FragmentObserver {		
	private static final String CLASSNAME = BeliefsContentFragment.class.getSimpleName();
	
	/**
	 * The host activity must implement this callback contract, and onAttach() enforces it.
	 */
	public interface BeliefsContentFragmentListener {
		public void updateView();
	}
	
	private Button btnLangObj;
	private Button btnPreviousObj;
	private Button btnNextObj;
	private TextView displayTextObj;
	private ScrollView scrollViewObj;
	
	/**
	 * When inflateView() chooses the page, displayIntro wins over isChapter, which wins over
	 * elementName. chapterNum keeps 0 or 26 while the preface or conclusion is shown, so the
	 * navigation buttons still know where they are.
	 */
	private boolean displayIntro = false;
	private boolean isChapter = false;
	private int chapterNum;	
	private String elementName;
	
	/**
	 * Character index into the rendered text of the first visible line; 0 means scroll to the top.
	 */
	private int lineStartOffset=0;
	private BeliefsContentFragmentListener activityCallback;

	@Override
	public String toString() {
		return new ToStringBuilder(this).
				append("displayIntro", displayIntro).
				append("isChapter", isChapter).
				append("chapterNum", chapterNum).
				append("elementName", elementName).
				append("lineStartOffset", lineStartOffset).
				toString();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final String tag = CLASSNAME+".onCreate()";
		super.onCreate(savedInstanceState);
		Logger.v(tag, "begin");
		Logger.v(tag, "end");	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String tag = CLASSNAME+".onCreateView()";
		
		View rootView = inflater.inflate(R.layout.fragment_beliefs_content, container, false);		
		Logger.d(tag, "inflate fragment: "+CLASSNAME);
		
		scrollViewObj = (ScrollView) rootView.findViewById(R.id.scrollView);
		displayTextObj = (TextView) rootView.findViewById(R.id.displayText);
		btnLangObj = (Button) rootView.findViewById(R.id.btnLang);
		btnPreviousObj = (Button) rootView.findViewById(R.id.btnPrevious);
		btnNextObj = (Button) rootView.findViewById(R.id.btnNext);
		
		// retrieve previous instance
		Logger.v(tag, "savedInstanceState: "+savedInstanceState);
		// The saved offset is read here only for logging. With setRetainInstance(true), the
		// fragment object and its lineStartOffset field survive rotation and carry the value.
		if (savedInstanceState != null) {
			int offset = savedInstanceState.getInt("lineStartOffset");
			Logger.v(tag, "line start offset: "+offset);
		}

		FontManager.markAsIconContainer(rootView.findViewById(R.id.bottomNavLayout), "font-awesome-typeface");
				
		// retain across rotation
		setRetainInstance(true);
		
		// This must run after the views are looked up above, because it writes to displayTextObj
		// and attaches the button listeners.
		inflateView();
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		final String tag = CLASSNAME + ".onAttach()";

		Logger.d(tag, "activity: " + activity.getClass().getName());

		try {
			// This makes sure that the container activity has implemented
			// the callback interface. If not, it throws an exception
			activityCallback = (BeliefsContentFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement BeliefsContentFragmentListener");
		}
	}	

	public void inflateView() {
		final String tag = CLASSNAME+".inflateView()";		

		Logger.v(tag, "displayTextObj: "+displayTextObj);
		
		// display the text
		if (displayIntro) {
			// show introductory text
			Logger.v(tag, "display intro text");
			displayIntroText();
		} else if (isChapter) {
			Logger.v(tag, "display chapter: "+chapterNum);
			displayChapter(chapterNum);
		} else {
			Logger.v(tag, "display element: "+elementName);
			displayElementText(elementName);
		}
				

		// show previous text
		btnPreviousObj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String tag = CLASSNAME+".btnPrevious.onClick()";
				String message = "Previous button clicked";
				Logger.d(tag, message);
				
				Logger.v(tag, "decrease chapter: "+chapterNum);
				// Resetting the offset makes the new page open at the top instead of restoring an
				// old scroll position.
				lineStartOffset = 0;
				// Example: from chapter 1, Previous shows the preface and sets chapterNum to 0.
				// From 0 it does nothing, and from 5 it shows chapter 4.
				switch (chapterNum) {
				case 1:
					chapterNum = 0;
					displayElementText("preface");
					break;
				case 0:
					Logger.v(tag, "currently displaying preface");
					break;
				default:
					chapterNum--;
					displayChapter();
					break;
				}				
			}
		});

		// show next text
		btnNextObj.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				final String tag = CLASSNAME+".btnNext.onClick()";
				String message = "Next button clicked";
				Logger.d(tag, message);
				
				Logger.v(tag, "increase chapter: "+chapterNum);
				lineStartOffset = 0;
				// Next mirrors Previous: chapter 25 leads to the conclusion (26), 26 is the end,
				// and any other value, including the preface's 0, advances one chapter.
				switch (chapterNum) {
				case 25:
					chapterNum = 26;
					displayElementText("conclusion");
					break;
				case 26:
					Logger.v(tag, "currently displaying conclusion");
					break;
				default:
					chapterNum++;
					displayChapter();
					break;
				}				
			}
		});

		Logger.d(tag, CLASSNAME+" inflated");
		
	}
	
	/**
	 * Builds a fixed HTML title page and centres it; unlike the other display methods, it changes
	 * none of the page flags.
	 */
	public void displayIntroText() {
		final String tag = CLASSNAME+".displayIntroText()";
		Logger.v(tag, "displayTextObj: "+displayTextObj);

		// read into buffer
		StringBuilder text = new StringBuilder();
		text.append("<br /><br />").
		append("Fundamental ").
		append("<br />").
		append("<b>CHRISTIAN<br />BELIEFS </b>").
		append("<br />").
		append("of the ").
		append("<br />").
		append("<b>SEVENTH DAY<br />ADVENTIST </b>").
		append("<br />").
		append("Reform Movement ");
		
		// prepare text to be displayed
		displayTextObj.setText(Html.fromHtml(text.toString()));
		displayTextObj.setGravity(Gravity.CENTER);
		GlobalUtil.updateTextSize(displayTextObj);
		
		Logger.d(tag, CLASSNAME + " inflated");
	}
	
	/**
	 * Switches the page to a named element and leaves chapterNum alone, so Previous and Next keep
	 * their place. The heading is the name with each word capitalised, so "preface" becomes
	 * "Preface". Any exception from reading or rendering is logged, and the previous text stays on
	 * screen.
	 */
	public void displayElementText(String elementName) {
		final String tag = CLASSNAME+".displayChapter()";		
		isChapter = false;
		displayIntro = false;
		this.elementName = elementName;
		
		try {
			StringBuilder displayText = new StringBuilder();
			
			// show title of the element
			displayText.append(WordUtils.capitalize(elementName));
			
			// show the element text
			List<String> paragraphs = BeliefsXmlUtil.getElementText(elementName);
			prepareText(paragraphs, displayText, false);
			
			// set the text to be displayed
			setDisplayText(displayText.toString());

		} catch (Exception e) {
			Logger.e(tag, "Exception: "+e.toString());
		}
	}
	
	public void displayChapter(int chapterNum) {
		final String tag = CLASSNAME+".displayChapter()";
		
		isChapter = true;
		this.chapterNum = chapterNum;
		
		displayChapter();
	}

	/**
	 * Renders the current chapterNum under a bold "Chapter N" heading; the one-argument overload
	 * sets chapterNum before calling this.
	 */
	public void displayChapter() {
		final String tag = CLASSNAME+".displayChapter()";
		isChapter = true;
		displayIntro = false;
		
		try {
			StringBuilder displayText = new StringBuilder();
			
			// show title of the Chapter
			displayText.append("<b>").
			append("Chapter ").
			append(chapterNum).
			append("</b>");
			
			// show the chapter text
			List<String> paragraphs = BeliefsXmlUtil.getChapterText(chapterNum);
			prepareText(paragraphs, displayText, true);
			
			// set the text to be displayed
			setDisplayText(displayText.toString());

		} catch (Exception e) {
			Logger.e(tag, "Exception: "+e.toString());
		}
	}	

	
	// share data with Activity
	@Override
	public void update() {
		final String tag = CLASSNAME+".update()";
		Logger.d(tag, "updating fragment");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		final String tag = CLASSNAME+".onSaveInstanceState()";
		super.onSaveInstanceState(outState);
		
		// This needs the text to be laid out, because updateLineStartOffset() reads the TextView's
		// layout.
		updateLineStartOffset();
		// put in bundle data that should be retained during change of configuration
		outState.putInt("lineStartOffset", getLineStartOffset());
	}
	
	@SuppressWarnings("deprecation")
	private void prepareText(List<String> paragraphs, StringBuilder displayText, boolean showChapterNumber) {
		final String tag = CLASSNAME+".prepareText()";
		try {
			
			int pg = 0;
			for (String paragraph: paragraphs) {
				if (showChapterNumber && pg == 0) {
					// make the first paragraph bold
					displayText.append("<br />").
					append("<b>").
					append(paragraph).
					append("</b>");
				} else {
					displayText.append("<br /><br />").
					append(paragraph);
				}
				
				pg++;
			}

			// one last space
			displayText.append("<br /><br />");
			
		} catch (Exception e) {
			Logger.e(tag, "Exception: "+e.toString());
		}		
	}
	
	@SuppressWarnings("deprecation")
	private void setDisplayText(String displayText) {
		final String tag = CLASSNAME+".setDisplayText()";
		Logger.v(tag, "displayTextObj: "+displayTextObj);
		
		displayTextObj.setText(Html.fromHtml(displayText));
		
		// dynamically update the text size for TextViews belonging to the ViewGroup
		GlobalUtil.updateTextSize(displayTextObj);		
		
		// The host activity is cast to LinkInterceptActivity here, so rendering text requires a
		// host of that type.
		displayTextObj.setMovementMethod(PreLinkedTextInterceptLinkMovementMethod.getInstance((LinkInterceptActivity) getActivity()));
				
		displayTextObj.setGravity(Gravity.TOP | Gravity.LEFT);
		
		// Scroll to linestartoffset
		scrollViewObj.post(new Runnable() {					
			@Override
			public void run() {
				final String tag = CLASSNAME+".displayLessonText.run()";		
				
				// Scroll to line start offset
				Logger.v(tag, "line start offset: "+lineStartOffset);					
				if (lineStartOffset > 0) {
					int lineForOffset = displayTextObj.getLayout().getLineForOffset(lineStartOffset);
					Logger.v(tag, "lineForOffset: "+lineForOffset);
					int scrollOffset = displayTextObj.getLayout().getLineTop(lineForOffset);
					Logger.v(tag, "scroll to line: "+scrollOffset);
					scrollViewObj.scrollTo(0, scrollOffset);

					// reset line start offset, so scroll down will not be triggered after the first scroll up
					lineStartOffset = 0;
				} else {
					// scroll to the top
					Logger.v(tag, "scroll to top");
					scrollViewObj.fullScroll(View.FOCUS_UP);
				}
			}
		});
	}
	
	/**
	 * store the line offset, 
	 * that way it can be retrieved even if the current instance of the activity has been destroyed
	 */
	private void updateLineStartOffset() {
		final String tag = CLASSNAME+".updateLineStartOffset()";
		
		// retrieve the line offset of the first text line that can be seen on the screen
		int lineNumOffset = displayTextObj.getLayout().getLineForVertical(scrollViewObj.getScrollY());
		Logger.v(tag, "lineNumOffset: "+lineNumOffset);
		
		// retrieve the starting character offset of the line
		lineStartOffset = displayTextObj.getLayout().getLineStart(lineNumOffset);
		Logger.v(tag, "lineStartOffset: "+lineStartOffset);
	}

	public boolean isDisplayIntro() {
		return displayIntro;
	}

	public void setDisplayIntro(boolean displayIntro) {
		this.displayIntro = displayIntro;
	}

	/**
	 * @return the lineStartOffset
	 */
	public int getLineStartOffset() {
		return lineStartOffset;
	}

	/**
	 * @param lineStartOffset the lineStartOffset to set
	 */
	public void setLineStartOffset(int lineStartOffset) {
		this.lineStartOffset = lineStartOffset;
	}
}
