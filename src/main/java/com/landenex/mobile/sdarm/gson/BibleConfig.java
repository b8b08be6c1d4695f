package com.landenex.mobile.sdarm.gson;

/**
 * One entry of the external properties' bible list.
 */
public class BibleConfig {
}
