/*
 * Callback an activity implements to receive a remote file check's boolean outcome.
 */
package com.landenex.mobile.sdarm.activity;

public interface RemoteFileCheckActivity {
	public void onRemoteFileCheckTaskComplete(boolean result);
			
	
}
