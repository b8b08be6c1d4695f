package com.landenex.mobile.sdarm.vo;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/** 
 * This model represents a particular book and chapter 
 * number from the given Bible file
 *
 */
public class BibleChapter {
	private final static String CLASSNAME = BibleChapter.class.getSimpleName();
	
    /**
     * Separates verse number from the verse itself
     */
    public final static String VERSE_NUM_SEPARATOR = "#";
	
	/**
	 * book number
	 */
	private int bookNum;
	/**
	 * chapter number
	 */
	private int chapter;
	/**
	 * list of verses;  (verse number) verse text
	 * 
	 * First '#' sep verse num and its text
	 */
	private List<String> verses;
	/**
	 * list of verse numbers from the current chapter that should be highlighted
	 */
	private List<String> selectedVerseNums;
	/**
	 * list of verses with notes;  these verse numbers shown with * char
	 */
	private List<String> versesWithNotes;
	
	/**
	 * All three lists start empty, so the display code never sees null unless a setter passes it.
	 */
	public BibleChapter() {
		verses = new ArrayList<String>();
		selectedVerseNums = new ArrayList<String>();
		versesWithNotes = new ArrayList<String>();
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	/**
	 * Returns the total number of verses for this book/chapter combination.
	 */
	public int getVerseCount() {
		return verses.size();
	}
	
	/**
	 * Adds a new line (i.e., verse) to this chapter.
	 */
	public boolean addVerse(String verse) {
		return verses.add(verse);
	}
	
	/**
	 * checks whether any verses have been added for this model
	 */
	public boolean hasVerses() {
		return !verses.isEmpty();
	}
	
	/**
	 * Gets the verses (display text) for this chapter and sets verses with
	 * various formatting: selected text and bold for verse number
	 */
	public SpannableStringBuilder getDisplayTextWithHighlight() {
		String TAG = CLASSNAME +".getDisplayTextWithHighlight()";
		// used to display text
		SpannableStringBuilder chapterSSB = new SpannableStringBuilder();
		// used for current span for selected text border
		SpannableStringBuilder span = new SpannableStringBuilder();
		
		int begin = 0; // start highlight span
		int end = 0;   // end highlight span
		int boldBegin = 0;  // start highlight verse num bold
		int boldEnd = 0;    // end highlight verse num bold
		
		String verseNum, verseText;
		String verseSplit[];
		for (String verse : verses) {
			// Each entry needs "num#text", e.g. "3#In the beginning" gives "3" and "In the
			// beginning". Without text after '#' there is no second element, and index 1 throws.
			// Text after a second '#' is dropped.
			verseSplit = StringUtils.split(verse, VERSE_NUM_SEPARATOR);
			verseNum  = verseSplit[0];
			verseText = verseSplit[1];
			
			// check if verse has been selected
			if (selectedVerseNums.contains(verseNum)) {
				// flush pending text and mark the start of the highlight span
				span.append(chapterSSB);
				// The offset is measured in span, which holds all output built so far.
				begin = span.length();
				// clear the chapterText now that is ready for selected verse
				chapterSSB.clear();
			}
			
			// The indent comes before the verse number and lies inside the highlight range.
			chapterSSB.append("   ");
			
			// Bold covers the optional '*' and the number, e.g. "   *12" bolds offsets 3 to 6.
			boldBegin = chapterSSB.length();
			// check if verse has notes; put * char if true
			if (versesWithNotes.contains(verseNum)) {
				chapterSSB.append("*");
			}
			chapterSSB.append(verseNum);
			boldEnd = chapterSSB.length();
			// These offsets are relative to chapterSSB. Appending it to span carries the style
			// along.
			chapterSSB.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), boldBegin, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			chapterSSB.append(" ").append(verseText);
			
			// check if verse is selected...if so, add to the "span" text and reset chapterText
			if (selectedVerseNums.contains(verseNum)) {
				Logger.d(TAG, "selected verse: " + chapterSSB.toString());
				span.append(chapterSSB);
				// The highlight ends before the newline added below, so the line break is never
				// colored.
				end = span.length();  // end of select span
				chapterSSB.clear();   // clear chapter text; ready for next verse
				Logger.v(TAG, "begin/end/length: " + begin + "/" + end  + "/" + span.length());
				span.setSpan(new BackgroundColorSpan(ResourcesUtil.getNoteHighlightColor()), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			// always add \n at end of verse
			chapterSSB.append("\n");
			// Every verse, selected or not, reaches span here, keeping verse order. An empty
			// verses list returns an empty builder.
			span.append(chapterSSB);
			chapterSSB.clear();
			
		}
		
		return span;
	}
	
	/************************
	 * GETTER/SETTERS
	 ***********************/
	public int getBookNum() {
		return bookNum;
	}
	public void setBookNum(int bookNum) {
		this.bookNum = bookNum;
	}
	public int getChapter() {
		return chapter;
	}
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	public List<String> getSelectedVerseNums() {
		return selectedVerseNums;
	}
	public void setSelectedVerseNums(List<String> selectedVerseNums) {
		this.selectedVerseNums = selectedVerseNums;
	}
	public List<String> getVerses() {
		return verses;
	}
	public void setVerses(List<String> verses) {
		this.verses = verses;
	}
	public List<String> getVersesWithNotes() {
		return versesWithNotes;
	}
	public void setVersesWithNotes(List<String> versesWithNotes) {
		this.versesWithNotes = versesWithNotes;
	}
}
