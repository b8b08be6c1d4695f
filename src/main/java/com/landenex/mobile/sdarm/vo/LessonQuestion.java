package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.SblNotesXmlUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A Question is part of a Lesson for a particular Day
 * 
 */
public class LessonQuestion
{
	
	private static final String CLASSNAME = LessonQuestion.class.getSimpleName();

	private String id;
	private String text;
	
	private String lessonId;	// FK to parent
	private String dayId;		// FK to parent
	
	List<LessonSOPComment> sopComments = new ArrayList<LessonSOPComment>();
	List<SBLNote> notes = new ArrayList<SBLNote>();

	/**
	 * Ctor
	 */
	public LessonQuestion(String lessonId, String dayId, String questionTxt) 
	{
		String log = new StringBuilder(CLASSNAME).append(".LessonQuestion()").toString();
		
		this.lessonId = lessonId;
		this.dayId = dayId;
		
		// error condition if question text is blank
		if (StringUtils.isBlank(questionTxt)) {
			Logger.e(log, "EXCEPTION: question text is blank!");
		}

		// id, lessonId and dayId must all be set before loadNotes, which uses them as the lookup
		// key.
		this.id = SblXmlUtil.extractQuestionId(questionTxt);
		this.text = questionTxt;
		
		// load notes
		loadNotes();
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	/**
	 * @param sopComment
	 * @return
	 */
	public boolean addSOPComment(LessonSOPComment sopComment)
	{
		return this.sopComments.add(sopComment);
	}
	
	/**
	 * @param note
	 * @return
	 */
	public boolean addNote(SBLNote note)
	{
		return this.notes.add(note);
	}
	
	
	/**
	 * @return
	 */
	public boolean hasNotes()
	{
		return this.notes.size() > 0;
	}
	
	/**
	 * Load any corresponding SBL Notes.
	 */
	private void loadNotes()
	{
		String log = new StringBuilder(CLASSNAME).append(".loadNotes()").toString();
		
		try {
			
			Logger.d(log, "load notes");
			// Replaces the list entirely, so notes added before this call are dropped.
			this.notes = SblNotesXmlUtil.getNotes(this.lessonId, this.dayId, this.id);
			
		} catch (Exception ex) {
			// Any failure is swallowed. notes then keeps its initial empty list, and the question
			// is still built.
			Logger.e(log, "Exception: " + ex.toString());
		}
		
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the sopComments
	 */
	public List<LessonSOPComment> getSopComments() {
		// Returns the live list, so callers' changes affect this question.
		return sopComments;
	}

	/**
	 * @param sopComments the sopComments to set
	 */
	public void setSopComments(List<LessonSOPComment> sopComments) {
		this.sopComments = sopComments;
	}

	/**
	 * @return the notes
	 */
	public List<SBLNote> getNotes() {
		return notes;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(List<SBLNote> notes) {
		this.notes = notes;
	}

	/**
	 * @return the lessonId
	 */
	public String getLessonId() {
		return lessonId;
	}

	/**
	 * @param lessonId the lessonId to set
	 */
	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}

	/**
	 * @return the dayId
	 */
	public String getDayId() {
		return dayId;
	}

	/**
	 * @param dayId the dayId to set
	 */
	public void setDayId(String dayId) {
		this.dayId = dayId;
	}
	
}
