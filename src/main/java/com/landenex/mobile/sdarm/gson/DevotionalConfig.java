package com.landenex.mobile.sdarm.gson;

/**
 * One entry of the external properties' devotional list.
 */
public class DevotionalConfig {
}
