/*
 * Callback an activity implements to receive a notification task's string result.
 */
package com.landenex.mobile.sdarm.activity;

public interface NotificationTaskActivity {
	public void onNotificationTaskComplete(final String result);
}
