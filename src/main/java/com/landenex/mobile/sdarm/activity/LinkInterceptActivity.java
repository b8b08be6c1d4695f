package com.landenex.mobile.sdarm.activity;

import com.landenex.mobile.sdarm.type.LinkInterceptActionType;

/**
 * Handles links for components that have the need to intercept or override a link
 * 
 */
public interface LinkInterceptActivity {
	/**
	 * Cause the activity to perform an action based on the type of link clicked
	 * 
	 * @param linkInterceptActionType
	 * @param actionValue
	 */
	public void interceptLink(LinkInterceptActionType linkInterceptActionType, final String actionValue);
} //LinkInterceptActivity
