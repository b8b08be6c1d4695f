package com.landenex.mobile.sdarm.type;

/**
 * Two constants, CURRENT_DATE and HISTORY, carrying no data or methods.
 */
public enum SblDateType {
	CURRENT_DATE,
	HISTORY;
}
