/*
 * Wraps one comment text fixed at construction. toString lists the class and its field through
 * ToStringBuilder reflection.
 */
package com.landenex.mobile.sdarm.vo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A comment that follows a lesson question.
 */
public class LessonSOPComment {
	private String text;

	public LessonSOPComment(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public String getText() {
		return text;
	}
}
