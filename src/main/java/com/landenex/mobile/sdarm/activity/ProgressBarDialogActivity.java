package com.landenex.mobile.sdarm.activity;

/**
 * 
 * This interface provides the contract for classes that support a progress
 * bar dialog.
 *
 */
public interface ProgressBarDialogActivity {
	/**
	 * Methods by which a task reports progress and completion to the activity.
	 */
	public void onProgressTaskComplete();

	public void updateProgressBar(Integer progress);

	public void updateProgressBarMax(final int max);
}
