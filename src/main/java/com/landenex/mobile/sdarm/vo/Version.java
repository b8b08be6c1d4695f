package com.landenex.mobile.sdarm.vo;

/**
 * The app version available for download, read with Gson from the version JSON.
 */
public class Version {
	private int versionCode;

	public int getVersionCode() {
		return versionCode;
	}
}
