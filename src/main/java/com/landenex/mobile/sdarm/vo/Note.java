/*
 * Holds a note's id, title and text, all fixed by the constructor and read through getters.
 * toString prints the three fields by reflection.
 */
package com.landenex.mobile.sdarm.vo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A user note on a Bible verse.
 */
public class Note {
	private int id;
	private String title;
	private String text;

	public Note(int id, String title, String text) {
		this.id = id;
		this.title = title;
		this.text = text;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
