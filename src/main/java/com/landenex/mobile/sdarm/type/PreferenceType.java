package com.landenex.mobile.sdarm.type;

/**
 * This type will contain the list of the custom preferences used within the
 * application.
 */
public enum PreferenceType {
	/**
	 * Constants are listed alphabetically. Put a new preference in its sorted place.
	 */
	AppAlertsLastCheckedTS,
	AppLanguage,
	AppMessageNumber,
	AppTextSize,
	BeliefsChapter,
	BeliefsLanguage,
	BibleReferenceHistory,
	BibleVersion,
	Devotional,
	Hymnal,
	LastDownloadedHymns,
	ManageBibles,
	NightMode,
	SBLDateHistory,
	SBLLanguage,
	SBLLessonDate,
	Sync,
	SyncAccount,
	TileStyle,
	Theme,
	VersionLastCheckedTS
	}
