/*
 * Builds the request URL for a messaging notification from the notification type set on this
 * object. setNotificationType must be called before getURL, or the key lookup on a null type
 * throws NullPointerException.
 */
package com.landenex.mobile.sdarm.vo;

import com.landenex.mobile.sdarm.type.NotificationType;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Params for the messaging app notification
 */
public class AppMsgNotificationParams implements NotificationParams{
	
	private NotificationType notificationType;
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public String getURL() {
		StringBuilder url = new StringBuilder();
		// The type's key becomes the only query parameter, nt, so a key k yields a URL ending in
		// notify.php?nt=k.
		url.append("http://publications.example/files/publications/ws/notify.php?")
			.append("nt=").append(notificationType.key());
			
		return url.toString();
	}

	public NotificationType getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(NotificationType notificationType) {
		this.notificationType = notificationType;
	}
}
