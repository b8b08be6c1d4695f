/*
 * Two constants declared in lowercase, so name() yields lowercase text directly.
 */
package com.landenex.mobile.sdarm.type;

public enum FileType {
	xml,
	zip;
}
