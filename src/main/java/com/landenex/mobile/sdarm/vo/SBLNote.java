package com.landenex.mobile.sdarm.vo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A user note on a lesson question, identified by lesson, day, question and note id.
 */
public class SBLNote {
	private String lessonId;
	private String dayId;
	private String questionId;
	private String id;
	private String text;

	public SBLNote(String lessonId, String dayId, String questionId, String id, String text) {
		this.lessonId = lessonId;
		this.dayId = dayId;
		this.questionId = questionId;
		this.id = id;
		this.text = text;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
