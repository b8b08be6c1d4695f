package com.landenex.mobile.sdarm.vo;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.text.style.CustomTypefaceSpan;
import com.landenex.mobile.sdarm.util.FontManager;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Daily Lesson.
 * 
 */
public class DailyLesson implements SBLDisplayInfo {
	
	private static final String	CLASSNAME	  = DailyLesson.class.getSimpleName();
	public static final String	INTRODUCTION  = "Introduction";
	
	/**
	 * num is the day number within the week and weeklyLessonNum the lesson number. Both stay
	 * strings because they are copied as-is into XPath expressions and link URLs.
	 */
	private String num;
	private String day;
	private String monthDate;
	private String weeklyLessonNum;
	private String subtitle;
	private String weeklyLessonTitle;
	private List<LessonQuestion> questions = new ArrayList<LessonQuestion>();
	private String lessonDate;
	
	/**
	 * Constructor.
	 */
	public DailyLesson() {
	}
	
	
	/**
	 * Constructor.
	 * 
	 * <p>E.g.:<br/>
	 * //lesson[@no='1']/day_lesson[@no='1']
	 * </p>
	 * 
	 * @param dailyLessonXpath XPath expression for daily lesson instance.
	 */
	public DailyLesson(String dailyLessonXpath) {
		// Only the two numbers are parsed here; every other field stays null until set. For
		// example, //lesson[@no='12']/day_lesson[@no='3'] gives weeklyLessonNum "12" and num "3".
		Logger.v(CLASSNAME, "parse dailyLessonXpath: " + dailyLessonXpath);
		
		int index = dailyLessonXpath.indexOf("lesson[@no='");
		Logger.v(CLASSNAME, "index 1: " + index);
		//weekly lesson num will always be present
		if (index > -1) {
			//lesson[@no='1']
			//123456789012
			int numStart = index + 12;
			// weekly lesson number may have more than one digit; read up to the closing quote
			int numEnd = dailyLessonXpath.indexOf('\'', numStart);
			// Without a closing quote, exactly one character is taken as the lesson number.
			if (numEnd < 0) {
				numEnd = numStart + 1;
			}
			// For //lesson[@no='12'] the match starts at index 2, numStart is 14 and the closing
			// quote is at 16, giving "12".
			weeklyLessonNum = dailyLessonXpath.substring(numStart, numEnd);
			Logger.v(CLASSNAME, "lesson num: " + weeklyLessonNum);
		}
		
		// The day number is exactly one character, read 16 characters past the match start.
		// Without a day_lesson tag, num stays null, which is how an intro is represented.
		index = dailyLessonXpath.indexOf("day_lesson[@no='");
		Logger.v(CLASSNAME, "index 1: " + index);
		//daily lesson tag exists if daily lesson or lesson intro for xpath expression
		if (index > -1) {
			//day_lesson[@no='1']
			//12345678901234567
			num = dailyLessonXpath.substring(index + 16, index + 17);
			Logger.v(CLASSNAME, "daily lesson num: " + num);
		} 
		// lesson intro
		else {
			Logger.v(CLASSNAME, "is lesson intro");
		}
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	
	/**
	 * NumberUtils.toInt gives 0 for a null or non-numeric value, so an intro with no day number
	 * reports 0.
	 */
	public int getNumAsInt() {
		return NumberUtils.toInt(num);
	}
	
	
	public int getWeeklyLessonNumAsInt() {
		return NumberUtils.toInt(weeklyLessonNum);
	}

	
	/* (non-Javadoc)
	 * @see com.landenex.mobile.sdarm.vo.SBLDisplayInfo#getDisplayTitle()
	 */
	@Override
	public String getDisplayTitle() {
		return getDisplayDate();
	}

	
	/**
	 * Display date in form of 'day, month date' (e.g. Sunday, August 14).
	 * 
	 * @return Display date in form: day, month date.
	 */
	public String getDisplayDate() {
		// A null day or monthDate is appended as the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append(day).append(", ").append(monthDate);
		return sb.toString();
	}


	/* (non-Javadoc)
	 * @see com.landenex.mobile.sdarm.vo.SBLDisplayInfo#getDisplaySubtitle()
	 */
	@Override
	public String getDisplaySubtitle() {
		return subtitle;
	}


	/**
	 * XPath expression for this object instance.
	 * 
	 * <p>E.g.<br/>
	 * //lesson[@no='1']/day_lesson[@no='2']
	 * </p>
	 * 
	 * @return XPath expression for this object instance. 
	 */
	public String getXPath() {
		// Builds the same form the string constructor parses. An unset num appears as "null"
		// inside the day_lesson predicate.
		final String tag = CLASSNAME + ".getXPath()"; 
		StringBuilder sb = new StringBuilder();
		sb.append("//")
			.append("lesson[@no='").append(weeklyLessonNum).append("']")
			.append("/")
			.append("day_lesson[@no='").append(num).append("']");
		Logger.v(tag, "xpath: " + sb.toString());
		return sb.toString();
	}
	
	
	/**
	 * Adds question to this daily lesson.
	 * 
	 * @param question The question to add.
	 * @return <code>true</code> if question added successfully,
	 * otherwise <code>false</code>
	 */
	public boolean addQuestion(LessonQuestion question) {
		return questions.add(question);
	}
	
	
	/**
	 * Returns Spanned HTML text of all the Study Questions, including embedded notes
	 * and any questions' SOP Comments.
	 * 
	 * <p>Not only do questions have sub questions within the same question item -- 
	 * questions may also appear many times in the SBL, with multiple SOP Comments 
	 * corresponding to a single question item.</p>
	 * 
	 * <p>For Bible references in questions' SOP comments, create link tags for each
	 * reference provided so users can click them to view verses in a popup window.</p>
	 * 
	 * <p>For Bible references that contain multiple references for the same book,
	 * the book abbreviation may not be present in following references.  
	 * we should take those non-matched references and prepend them with the book abbreviation 
	 * from the previous valid reference. For example: Psa 7:1, 46:2. The 46:2 reference does not 
	 * have a book abbreviation, so let's prepend it with "Psa".</p>
	 * 
	 * @return Spanned HTML text of all the Study Questions, including questions' SOP
	 * comments.
	 */
	@Override
	public SpannableStringBuilder getHtmlDisplayTextWithNotesHighlight() {
		final String tag = CLASSNAME + ".getHtmlDisplayTextWithNotesHighlight()"; 

		//for creating html text
		StringBuilder sb =  new StringBuilder();
		// HTML is collected in sb and flushed into span whenever a link or highlight needs its
		// position, because span offsets are known only after appending. sb is not cleared at the
		// end of a question. Its SOP comments are therefore flushed together with the next
		// question's text, or by the final flush after the loop.
		SpannableStringBuilder span = new SpannableStringBuilder();
		// One lastRef is shared by all question texts and SOP comments, so a reference without a
		// book can take the book of an earlier one, even across questions.
		BibleReference lastRef = new BibleReference();
		
		// This header is emitted with the first question. With an empty question list it is
		// emitted only by the final flush.
		sb.append("<b>")
			.append(getDisplayDate())
			.append("</b>")
			.append("<br />");
		sb.append("<b>")
			.append(subtitle)
			.append("</b>");
		
		//note begin and end positions
		int begin, end;
		for (LessonQuestion q : questions) {
			sb.append("<br><br>")
				.append("<b>")
				.append(SblXmlUtil.formatBibleRefs(q.getText(), lastRef))
				.append("</b>");
			span.append(Html.fromHtml(sb.toString()));
			//reset string builder
			sb.setLength(0);
			
			//append "add note" link at end of question text
			createAddNoteLink(span, q.getId());

			//personal notes for question
			if (q.hasNotes()) {
				Logger.d(tag, "has personal notes");
				sb
					.append("<br><br><b>")
					.append(ResourcesUtil.getString(R.string.notes))
					.append("</b>:");
				span.append(Html.fromHtml(sb.toString()));
				
				// begin is taken after the Notes label, so the highlight covers only the note
				// lines and their edit links.
				begin = span.length();
				sb.setLength(0);
						
				//Create <a href> tag for viewing and editing notes
				for (SBLNote note : q.getNotes()) {
					// Notes are formatted without lastRef, so their references neither use nor
					// change the book carried between questions.
					Logger.v(tag, "note text: " + note.getText());

					/* 
					 * Replace "\n" character in note text with <br/>.
					 * Spanned HTML does not seem to render "\n" in text but seems to render 
					 * the HTML "<br/>" value.
					 */
					String updatedNoteText = SblXmlUtil.formatBibleRefs(note.getText()).replaceAll("\n", "<br/>");
					Logger.v(tag, "updated note text: " + updatedNoteText);

					sb
						.append("<br>- ")
						.append(updatedNoteText);
					span.append(Html.fromHtml(sb.toString()));
					//reset builder
					sb.setLength(0);

					//append "edit note" link at end of question note
					createEditNoteLink(span, note.getQuestionId(), note.getId());
				}
				
				
				end = span.length();
				//reset string builder
				sb.setLength(0);
						
				Logger.v(tag, "begin/end: " + begin + "/" + end);
				// EXCLUSIVE_EXCLUSIVE keeps the highlight from growing over the "-----" delimiter
				// and any text appended after it.
				span.setSpan(new BackgroundColorSpan(ResourcesUtil.getNoteHighlightColor()), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				//add delimiter of note section
				span.append(Html.fromHtml("<br>-----"));
			}
			
			
			// These comments are only queued in sb here and rendered by the next flush.
			for (LessonSOPComment qsc : q.getSopComments()) {
				sb
					.append("<br><br>")
					.append(SblXmlUtil.formatBibleRefs(qsc.getText(), lastRef));
			}
		}
		// Flushes the last question's SOP comments, or only the header when there were no
		// questions.
		sb.append("<br><br>");
		span.append(Html.fromHtml(sb.toString()));

		return span;
	}

	
	/**
	 * Creates "add note" link at the end of question text.
	 * The link should appear at the end of the line when the text of the question
	 * does not fill the line.
	 * 
	 * @param span Spannable builder the link is appended to.
	 * @param questionId Question to which note is added.
	 */
	private void createAddNoteLink(SpannableStringBuilder span, String questionId) {
		final String tag = CLASSNAME + ".createAddNoteLink()";
		StringBuilder sb = new StringBuilder();
		int begin = span.length();
		
		sb
			.append("&nbsp;&nbsp;<a href=\"add-note://")
			.append(weeklyLessonNum).append("|").append(num).append("|").append(questionId)
			.append("\">")
			.append(ResourcesUtil.getString(R.string.fa_edit))
			.append("</a>");
		span.append(Html.fromHtml(sb.toString()));
		
		int end = span.length();
		Logger.v(tag, "add note length begin/end: " + begin + "/" + end);
		
		//set typeface of added link
		span.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")), 
				begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		span.append(" ");
	}

	
	/**
	 * Appends HTML link creating code for currently selected note.
	 * 
	 * @param span Spannable builder the link is appended to.
	 * @param questionId Question to which note belongs.
	 * @param noteId Note id.
	 */
	private void createEditNoteLink(SpannableStringBuilder span, String questionId, String noteId) {
		final String tag = CLASSNAME + ".createEditNoteLink()";
		int begin, end;
		StringBuilder sb = new StringBuilder();

		begin = span.length();
		sb.append("&nbsp;&nbsp;<a href=\"edit-note://");
		getUrlData(sb, questionId, noteId);
		sb.append("\"><b>")
		.append(ResourcesUtil.getString(R.string.fa_edit))
		.append("</b></a>")
		;
		span.append(Html.fromHtml(sb.toString()));
		
		end = span.length();
		Logger.v(tag, "add note length begin/end: " + begin + "/" + end);
		
		//set typeface of added link
		span.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")), 
				begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	}

	
	/**
	 * Values are joined with '|' as they are, so the ids are expected to contain no '|'.
	 */
	private void getUrlData(StringBuilder sb, String questionId, String noteId) {
		sb
			.append(weeklyLessonNum).append("|")
			.append(num).append("|")
			.append(questionId).append("|")
			.append(noteId);
	}
	
	
	/**
	 * @return the num
	 */
	public String getNum() {
		return num;
	}


	/**
	 * @param num the num to set
	 */
	public void setNum(String num) {
		this.num = num;
	}


	/**
	 * @return the day
	 */
	public String getDay() {
		return day;
	}


	/**
	 * @param day the day to set
	 */
	public void setDay(String day) {
		this.day = day;
	}


	/**
	 * @return the monthDate
	 */
	public String getMonthDate() {
		return monthDate;
	}


	/**
	 * @param monthDate the monthDate to set
	 */
	public void setMonthDate(String monthDate) {
		this.monthDate = monthDate;
	}


	/**
	 * @return the weeklyLessonNum
	 */
	@Override
	public String getWeeklyLessonNum() {
		return weeklyLessonNum;
	}


	/**
	 * @param weeklyLessonNum the weeklyLessonNum to set
	 */
	public void setWeeklyLessonNum(String weeklyLessonNum) {
		this.weeklyLessonNum = weeklyLessonNum;
	}


	/**
	 * @return the weeklyLessonTitle
	 */
	public String getWeeklyLessonTitle() {
		return weeklyLessonTitle;
	}


	/**
	 * @param weeklyLessonTitle the weeklyLessonTitle to set
	 */
	public void setWeeklyLessonTitle(String weeklyLessonTitle) {
		this.weeklyLessonTitle = weeklyLessonTitle;
	}


	/**
	 * @return the questions
	 */
	public List<LessonQuestion> getQuestions() {
		return questions;
	}


	/**
	 * @param questions the questions to set
	 */
	public void setQuestions(List<LessonQuestion> questions) {
		// This replaces the list reference. A null list makes addQuestion and the HTML rendering
		// throw.
		this.questions = questions;
	}


	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}


	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


	/* 
	 * (non-Javadoc)
	 * @see com.landenex.mobile.sdarm.vo.SBLDisplayInfo#getLessonDate()
	 */
	@Override
	public String getLessonDate() {
		return lessonDate;
	}


	/**
	 * @param lessonDate the lessonDate to set
	 */
	public void setLessonDate(String lessonDate) {
		this.lessonDate = lessonDate;
	}
	
	
}
