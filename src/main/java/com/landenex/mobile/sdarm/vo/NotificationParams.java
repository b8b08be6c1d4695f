package com.landenex.mobile.sdarm.vo;

/**
 * getURL must return the complete URL, query included, e.g. the file-updated root URL with "ft="
 * and "fn=".
 */
public interface NotificationParams
{
	/**
	 * Get the desired URL, ready for use.
	 * 
	 * @return the notification URL that can be used directly.
	 */
	public String getURL();

}
