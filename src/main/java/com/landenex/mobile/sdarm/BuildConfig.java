package com.landenex.mobile.sdarm;

/** Auto-generated: DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
