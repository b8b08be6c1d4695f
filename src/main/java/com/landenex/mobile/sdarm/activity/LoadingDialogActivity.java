package com.landenex.mobile.sdarm.activity;

/**
 * Listens for information when loading tasks are completed
 * 
 */
public interface LoadingDialogActivity {
	/**
	 * Called when the loading task has completed
	 */
	public void onLoadingTaskComplete();
} //LoadingDialogActivity
