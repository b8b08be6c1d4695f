/*
 * Callbacks a file download task uses to report progress and completion.
 */
package com.landenex.mobile.sdarm.activity;

public interface FileDownloadActivity {

	void updateProgressBarMax(int max);

	void updateProgressBar(Integer downloadedBytes);

	void onFileDownloadTaskComplete();

}
