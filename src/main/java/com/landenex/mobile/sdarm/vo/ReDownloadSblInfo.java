package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.Globals;

import java.io.File;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Holds the current and backup SBL file names and paths
 * used while re-downloading the SBL file.
 * 
 * 
 */
public class ReDownloadSblInfo
{
	private String				currentFileName;
	private String				backupFileName;
	/**
	 * Starts false and changes only through setCopied.
	 */
	private boolean				copied = false;
	private String				errorMsg;

	/**
	 * Ctor
	 * 
	 */
	public ReDownloadSblInfo(String currentFileName)
	{
		this.currentFileName = currentFileName;
		
		// create the bak filename
		this.backupFileName = new StringBuilder(String.valueOf(currentFileName)).append(".bak").toString();
	}

	/**
	 * Ctor
	 * 
	 */
	public ReDownloadSblInfo(String currentFileName, String backupFileName)
	{
		this.currentFileName = currentFileName;
		// The backup name is used exactly as given, and no ".bak" suffix is added.
		this.backupFileName = backupFileName;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * @return the current filepath
	 */
	public String getCurrentFilePath() {
		// No separator is inserted, so Globals.SBL_DIR must end with one.
		return new StringBuilder(Globals.SBL_DIR).append(this.currentFileName).toString();
	}

	/**
	 * @return the current file
	 */
	public File getCurrentFile() {
		// A new File is built on each call, so it follows any later setCurrentFileName.
		return new File(new StringBuilder(Globals.SBL_DIR).append(this.currentFileName).toString());
	}

	/**
	 * @return the backup filepath
	 */
	public String getBackupFilePath() {
		return new StringBuilder(Globals.SBL_DIR).append(this.backupFileName).toString();
	}
	
	/**
	 * @return the backup file
	 */
	public File getBackupFile() {
		return new File(new StringBuilder(Globals.SBL_DIR).append(this.backupFileName).toString());
	}
	
	/**
	 * @return the copied
	 */
	public boolean copied() {
		// Alias for getCopied.
		return getCopied();
	}

	/**
	 * @return the currentFileName
	 */
	public String getCurrentFileName() {
		return currentFileName;
	}
	/**
	 * @param currentFileName the currentFileName to set
	 */
	public void setCurrentFileName(String currentFileName) {
		this.currentFileName = currentFileName;
	}
	/**
	 * @return the backupFileName
	 */
	public String getBackupFileName() {
		return backupFileName;
	}
	/**
	 * @param backupFileName the backupFileName to set
	 */
	public void setBackupFileName(String backupFileName) {
		this.backupFileName = backupFileName;
	}
	/**
	 * @return the copied
	 */
	public boolean getCopied() {
		return copied;
	}
	/**
	 * @param copied the copied to set
	 */
	public void setCopied(boolean copied) {
		this.copied = copied;
	}

	/**
	 * @return the errorMsg
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * @param errorMsg the errorMsg to set
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
