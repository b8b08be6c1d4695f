package com.landenex.mobile.sdarm.gson;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * External properties
 * 
 */
public class ExtProps {
	private static final String CLASSNAME = ExtProps.class.getSimpleName(); 

	/**
	 * Any of these lists may be null when not set. Use the has* methods before iterating what the
	 * getters return.
	 */
	private List<BibleConfig> bibles;
	private List<DevotionalConfig> devotionals;
	private List<HymnalConfig> hymnals;
	
	@Override
	public String toString() {
		// Lists every instance field by reflection. Static fields such as CLASSNAME are left out.
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * @return true if Devotional field initialized to non-empty value; false otherwise
	 */
	public boolean hasDevotionals() {
		// A null list and an empty list both count as having no devotionals.
		return (devotionals != null && devotionals.size() > 0);
	}
	
	/**
	 * @return true if Bible field initialized to non-empty value; false otherwise
	 */
	public boolean hasBibles() {
		return (bibles != null && bibles.size() > 0);
	}
	
	/**
	 * @return true if Hymnal field initialized to non-empty value; false otherwise
	 */
	public boolean hasHymnals() {
		return (hymnals != null && hymnals.size() > 0);
	}

	/**
	 * @return the devotionals
	 */
	public List<DevotionalConfig> getDevotionals() {
		return devotionals;
	}

	/**
	 * @param devotionals the devotionals to set
	 */
	public void setDevotionals(List<DevotionalConfig> devotionals) {
		this.devotionals = devotionals;
	}

	/**
	 * @return the hymnals
	 */
	public List<HymnalConfig> getHymnals() {
		return hymnals;
	}

	/**
	 * @param hymnals the hymnals to set
	 */
	public void setHymnals(List<HymnalConfig> hymnals) {
		this.hymnals = hymnals;
	}

	/**
	 * @return the bibles
	 */
	public List<BibleConfig> getBibles() {
		return bibles;
	}

	/**
	 * @param bibles the bibles to set
	 */
	public void setBibles(List<BibleConfig> bibles) {
		this.bibles = bibles;
	}

}
