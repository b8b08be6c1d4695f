package com.landenex.mobile.sdarm.vo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * One regex match: its start and end in the searched string, and the matched text.
 */
public class RegexMatch {
	private int start;
	private int end;
	private String matchStr;

	public RegexMatch(int start, int end, String matchStr) {
		this.start = start;
		this.end = end;
		this.matchStr = matchStr;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public String getMatchStr() {
		return matchStr;
	}
}
