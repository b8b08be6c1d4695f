/*
 * Callbacks an activity implements so a task spanning several files can report progress, file
 * counts and completion.
 */
package com.landenex.mobile.sdarm.activity;

public interface MultiFileProgressBarDialogActivity {
	
	void updateProgressBarMax(int progressBarMax);
	void updateProgressBar(Integer progressBarValue);
	int getLastDownloadedFileIndex(String serverUrl);
	void updateProgressBarCurrentFileNum(int fileNumDownloaded, int fileTotalCount);
	void onMultiFileProgressTaskComplete();
	
}
