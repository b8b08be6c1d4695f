package com.landenex.mobile.sdarm.type;

/**
 * A notification type; key() is the value sent as "nt=".
 */
public interface NotificationType {
	public String key();
}
