package com.landenex.mobile.sdarm.type;

/**
 * Three constants whose ordinals follow their declared order, FOREWORD first.
 */
public enum SblContentType {
	FOREWORD,
	DAILY_LESSON_INTRO,
	DAILY_LESSON
}
