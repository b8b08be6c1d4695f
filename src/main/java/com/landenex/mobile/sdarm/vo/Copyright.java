package com.landenex.mobile.sdarm.vo;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Holds copyright information
 *
 */
public class Copyright {
	private String year;
	private String owner;

	public Copyright() {
	}

	public Copyright(String year, String owner) {
		this.year = year;
		this.owner = owner;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	/**
	 * Returns HTML. A blank year or owner is left out, so an owner alone starts with "<br>". Both
	 * values are inserted as they stand, without escaping.
	 */
	public String getHtmlFormattedDisplayText() {
		StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotBlank(year)) {
			sb.append("Copyright").append(" &copy; ").append(year);
		}
		if (StringUtils.isNotBlank(owner)) {
			sb.append("<br>").append(owner);
		}
		return sb.toString();
	}

	/**
	 * @return the year
	 */
	public String getYear() {
		return year;
	}

	/**
	 * @param year
	 *            the year to set
	 */
	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @param owner
	 *            the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

}
