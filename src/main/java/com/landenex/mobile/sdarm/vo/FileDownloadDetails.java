package com.landenex.mobile.sdarm.vo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * File Download Details.
 * 
 * 
 */
public class FileDownloadDetails
{
	private String	fileURL;
	private String	filePath;
	private String	fileSizeURL;
	
	private String	downloadDir;
	private String	fileName;
	
	private boolean	displayFileAfterDownload	= false;

	/**
	 * Ctor
	 * 
	 */
	public FileDownloadDetails(String filePath, String fileURL, String fileSizeURL, boolean displayFileAfterDownload)
	{
		this.filePath = filePath;
		this.fileURL = fileURL;
		this.fileSizeURL = fileSizeURL;
		this.displayFileAfterDownload = displayFileAfterDownload;
		
		// set download dir and filename based on file path
		int pos = filePath.lastIndexOf("/");
		// filePath must be non-null and contain a "/". Otherwise lastIndexOf returns -1 and
		// substring(0, -1) throws. For example, "/sdcard/sbl/q1.xml" gives downloadDir
		// "/sdcard/sbl" and fileName "q1.xml". A path ending in "/" gives an empty fileName.
		this.downloadDir = filePath.substring(0, pos);
		this.fileName = filePath.substring(pos + 1);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * @return the fileURL
	 */
	public String getFileURL() {
		return fileURL;
	}

	/**
	 * @param fileURL the fileURL to set
	 */
	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		// downloadDir and fileName are derived only in the constructor, so changing filePath here
		// leaves them as they were.
		this.filePath = filePath;
	}

	/**
	 * @return the fileSizeURL
	 */
	public String getFileSizeURL() {
		return fileSizeURL;
	}

	/**
	 * @param fileSizeURL the fileSizeURL to set
	 */
	public void setFileSizeURL(String fileSizeURL) {
		this.fileSizeURL = fileSizeURL;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the displayFileAfterDownload
	 */
	public boolean displayFileAfterDownload() {
		return displayFileAfterDownload;
	}

	/**
	 * @param displayFileAfterDownload the displayFileAfterDownload to set
	 */
	public void setDisplayFileAfterDownload(boolean displayFileAfterDownload) {
		this.displayFileAfterDownload = displayFileAfterDownload;
	}

	/**
	 * @return the full path of the download dir
	 */
	public String getDownloadDir() {
		return downloadDir;
	}

	/**
	 * @param downloadDir the downloadDir to set
	 */
	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
	}
}
