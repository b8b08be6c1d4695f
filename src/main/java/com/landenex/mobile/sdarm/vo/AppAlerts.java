/*
 * Wraps a list of AppAlert entries as a plain get/set bean, with a reflection-based toString for
 * logging.
 */
package com.landenex.mobile.sdarm.vo;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Simple model holding the list of app alerts
 */
public class AppAlerts {
	private List<AppAlert> alerts;
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public List<AppAlert> getAlerts() {
		// Returns the stored list itself, which stays null until setAlerts is called.
		return alerts;
	}

	public void setAlerts(List<AppAlert> alerts) {
		this.alerts = alerts;
	}
}
