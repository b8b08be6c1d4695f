package com.landenex.mobile.sdarm.vo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Load SBL XML Task Info.
 * 
 * 
 */
public class LoadSblXmlTaskInfo
{
	private String				sblFileName;				// filename of SBL to download
	private boolean				reDownload	= false;		// re-download the SBL

	
	/**
	 * Ctor
	 * 
	 * @param sblFileName
	 */
	public LoadSblXmlTaskInfo(String sblFileName, boolean reDownload)
	{
		this.sblFileName = sblFileName;
		this.reDownload = reDownload;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * @return the reDownload
	 */
	public boolean reDownload() {
		// Alias for getReDownload, reading the same flag.
		return getReDownload();
	}
	
	/**
	 * @return the sblFileName
	 */
	public String getSblFileName() {
		return sblFileName;
	}

	/**
	 * @param sblFileName
	 *            the sblFileName to set
	 */
	public void setSblFileName(String sblFileName) {
		// Only the name is stored, and reDownload is independent of it.
		this.sblFileName = sblFileName;
	}

	/**
	 * @return the reDownload
	 */
	public boolean getReDownload() {
		return reDownload;
	}

	/**
	 * @param reDownload
	 *            the reDownload to set
	 */
	public void setReDownload(boolean reDownload) {
		this.reDownload = reDownload;
	}

}
