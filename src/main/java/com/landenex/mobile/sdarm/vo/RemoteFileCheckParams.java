package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.type.NotificationFileType;

/**
 * File type and file name of a remote file to check.
 */
public class RemoteFileCheckParams extends FileModifiedNotificationParams {

	public NotificationFileType getType() {
		return getFileType();
	}

	public void setType(NotificationFileType type) {
		setFileType(type);
	}
}
