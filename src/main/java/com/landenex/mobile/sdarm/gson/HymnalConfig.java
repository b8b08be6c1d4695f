package com.landenex.mobile.sdarm.gson;

/**
 * One entry of the external properties' hymnal list.
 */
public class HymnalConfig {
}
