package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.type.NotificationFileType;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This contains the information to compose the
 * file notification URL (file type and file name).
 * 
 */
public class FileModifiedNotificationParams
	implements NotificationParams
{
	private String fileName;
	private NotificationFileType fileType;
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Get the URL, encompassing all parameters.
	 * 
	 * @return the URL, with all parameters.
	 */
	@Override
	public String getURL()
	{
		// fileType must be set first, or key() throws NullPointerException. fileName is appended
		// as-is. For example, key "k" and name "a.xml" give the root URL followed by
		// "ft=k&fn=a.xml".
		StringBuilder url = new StringBuilder();

		// build the url
		url.append(Globals.SDARM_FILE_UPDATED_ROOT_URL).append("ft=").append(this.fileType.key())
			.append("&").append("fn=").append(this.fileName);

		return url.toString();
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
	 * @return the fileType
	 */
	public NotificationFileType getFileType() {
		return fileType;
	}
	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(NotificationFileType fileType) {
		this.fileType = fileType;
	}
	
}
