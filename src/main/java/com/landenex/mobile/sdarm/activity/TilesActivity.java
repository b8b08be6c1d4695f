/*
 * Main menu screen with a column of tiles (daily meditation, SBL day and lesson, Bible, hymnal,
 * beliefs, donate) and a bottom navigation row; each opens another activity. Start-up runs
 * onCreate, then checkPerms, then completeActivityInitialization once write-storage permission is
 * held, which creates directories, moves legacy data and calls resumeTasks. resumeTasks either
 * reuses a LoadSblXmlTask kept across a configuration change, starts a new one behind a loading
 * dialog, or goes straight to inflateView. inflateView styles and fills every tile and triggers a
 * daily version check whose JSON comes back through onRESTTaskComplete. onRestart compares the
 * stored text size and language with the current preferences and refreshes the tiles, fully when
 * the language changed.
 */
package com.landenex.mobile.sdarm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.task.LoadSblXmlTask;
import com.landenex.mobile.sdarm.task.RESTTask;
import com.landenex.mobile.sdarm.text.style.CustomTypefaceSpan;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.type.RESTTaskType;
import com.landenex.mobile.sdarm.type.SblDateType;
import com.landenex.mobile.sdarm.type.TileStyleType;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.FileUtil;
import com.landenex.mobile.sdarm.util.FontManager;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.NetworkUtil;
import com.landenex.mobile.sdarm.util.PermissionUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.landenex.mobile.sdarm.vo.Version;
import com.google.gson.Gson;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Deprecation warnings are suppressed for the whole class, which relies on deprecated platform
 * types such as ActionBarActivity and ProgressDialog.
 */
@SuppressWarnings("deprecation")
public class TilesActivity extends ActionBarActivity implements LoadingDialogActivity, RESTTaskActivity {

	private static final String CLASSNAME = TilesActivity.class.getSimpleName();

	/**
	 * Key under which a still-running LoadSblXmlTask is stored in the map kept across
	 * configuration changes; resumeTasks reads it back with the same key.
	 */
	private static final String LOAD_SBL_XML_TASK_KEY = LoadSblXmlTask.class.getSimpleName();

	/**
	 * Divisor in initTileHeight: on tablets each tile's minimum height is a share of the display
	 * height split across this many tiles.
	 */
	private int TILE_COUNT = 7;
	/**
	 * Text size preference captured at creation; onRestart compares it with the current preference
	 * to decide whether initTileTextSize must run again.
	 */
	private int textSize;

	/**
	 * Set by initTimestamps on every initTiles call; the title and the daily meditation tile read
	 * the weekday, day, month and year from it.
	 */
	private Calendar today;
	private Calendar expireDateTime;

	// last used locale
	private String localeStr;

	/**
	 * Loading dialog for the SBL task; created in resumeTasks before the task runs, and dismissed
	 * in onLoadingTaskComplete or when the activity is torn down for a configuration change.
	 */
	private ProgressDialog dialog = null;

	/**
	 * SBL load task used by this instance; it is detached before a configuration change and
	 * re-attached by the next instance in resumeTasks.
	 */
	private LoadSblXmlTask loadSblXmlTask = null;

	private LinearLayout actionMenuContentLayoutObj;
	private ScrollView scrollableContentObj;

	private TextView testHeadingTile;
	private TextView test1Tile;
	private TextView test2Tile;
	private TextView test3Tile;

	private TextView dailyMeditationContentTile;
	private TextView adultSblTodayTile;
	private TextView adultSblLessonTile;
	private TextView bibleTile;
	private TextView beliefsTile;
	private TextView donateTile;
	private TextView hymnalTile;

	private TextView btnSettings;
	private TextView btnFAQ;
	private TextView btnAbout;
	private TextView btnCopyright;
	private TextView btnContact;

	/**
	 * Called when the activity is being recreated for a configuration change, so that a running
	 * SBL task can pass to the next instance. The dialog is dismissed first because it belongs to
	 * this instance's window, and the task is detached from this instance. A cancelled or finished
	 * task is left out, so the returned map may be empty and the next instance then decides anew
	 * in resumeTasks.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> onRetainCustomNonConfigurationInstance() {
		final String tag = CLASSNAME
				+ ".onRetainCustomNonConfigurationInstance()";
		Map<String, Object> retainObjMap = new HashMap<String, Object>();

		if ((this.dialog != null) && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}

		if (this.loadSblXmlTask != null) {
			this.loadSblXmlTask.detachActivity();

			Logger.d(tag, "loadSblXmlTask: "
					+ ToStringBuilder.reflectionToString(this.loadSblXmlTask));

			Logger.d(tag, "loadSblXmlTask cancelled: "
					+ this.loadSblXmlTask.isCancelled());
			Logger.d(tag, "loadSblXmlTask status: "
					+ this.loadSblXmlTask.getStatus());
			Logger.d(
					tag,
					"loadSblXmlTask is finished: "
							+ (AsyncTask.Status.FINISHED
									.equals(this.loadSblXmlTask.getStatus())));

			if (!this.loadSblXmlTask.isCancelled()
					&& !this.loadSblXmlTask.isFinished()) {
				Logger.d(tag, "retaining loadSblXmlTask");
				retainObjMap.put(LOAD_SBL_XML_TASK_KEY, this.loadSblXmlTask);
			}
		}

		Logger.d(tag, "retaining obj map: " + retainObjMap);

		return retainObjMap;
	}

	/**
	 * Completion callback of the loading task. It relies on resumeTasks having created this.dialog
	 * before the task started; after dismissing it, the whole tile screen is built by inflateView.
	 */
	@Override
	public void onLoadingTaskComplete() {
		final String tag = CLASSNAME + ".onLoadingComplete()";

		Logger.d(tag, "onLoadingComplete -- close loading dialog");

		Logger.d(tag, "resources locale: " + this.getResources().getConfiguration().locale);
		Logger.d(tag, "static resources locale: " + ResourcesUtil.getResources().getConfiguration().locale);

		this.dialog.dismiss();

		inflateView();
	}

	/**
	 * Receives the body returned by a RESTTask. Results that are null, empty or whitespace only
	 * are ignored, and only the VersionCheck type is acted on, by processVersionJson.
	 */
	@Override
	public void onRESTTaskComplete(final String jsonResult,
			final RESTTaskType type) {
		final String tag = CLASSNAME + ".onRESTTaskComplete()";

		Logger.v(tag, "json result: " + jsonResult);

		if (StringUtils.isNotBlank(jsonResult)) {
			switch (type) {
			case VersionCheck:
				processVersionJson(jsonResult);
				break;

			default:
				break;
			} // switch
		}
	} // onRESTTaskComplete

	/**
	 * Looks up every tile and button view before anything uses them, then labels the bottom
	 * navigation. Tile text, listeners and backgrounds are not set here but later in inflateView.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		final String tag = CLASSNAME + ".onCreate()";

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiles_linearlayout);

		// en_US is the fallback when no language is stored; initTitle later splits this value on
		// the underscore, so it must be in language_REGION form.
		this.localeStr = PreferencesUtil.getString(PreferenceType.AppLanguage.toString(), "en_US");
		Logger.v(tag, "locale str: " + this.localeStr);

		this.textSize = PreferencesUtil.getInt(PreferenceType.AppTextSize.toString(), Globals.TEXT_SIZE_DEFAULT);
		Logger.v(tag, "locale str: " + this.textSize);

		this.scrollableContentObj = (ScrollView) findViewById(R.id.scrollable_content_layout);
		this.actionMenuContentLayoutObj = (LinearLayout) findViewById(R.id.action_menu_content_layout);

		this.dailyMeditationContentTile = (TextView) findViewById(R.id.daily_meditation_content);
		Logger.v(tag, "daily meditation content tile: " + this.dailyMeditationContentTile);

		this.adultSblTodayTile = (TextView) findViewById(R.id.adult_sbl_today);
		this.adultSblLessonTile = (TextView) findViewById(R.id.adult_sbl_lesson);
		this.bibleTile = (TextView) findViewById(R.id.bible);
		this.beliefsTile = (TextView) findViewById(R.id.beliefs);
		this.donateTile = (TextView) findViewById(R.id.donate);
		this.hymnalTile = (TextView) findViewById(R.id.hymnal);

		// bottom navigation
		this.btnSettings = (TextView) findViewById(R.id.btnSettings);
		this.btnFAQ = (TextView) findViewById(R.id.btnFAQ);
		this.btnAbout = (TextView) findViewById(R.id.btnAbout);
		this.btnCopyright = (TextView) findViewById(R.id.btnCopyright);
		this.btnContact = (TextView) findViewById(R.id.btnContact);

		initBottomNavLabels();

		final ActionBar bar = this.getSupportActionBar();
		GlobalUtil.initActionBar(bar, this, false, false, 0);

		// Must come after all view lookups: when checkPerms continues at once, it leads into
		// resumeTasks and possibly inflateView, which use these fields.
		checkPerms();

		// display metrics from resources configuration
		DisplayUtil.showDisplayMetrics(getWindowManager(), getResources());

		Logger.v(tag, "=== is tablet: " + DisplayUtil.isTablet());
	}

	/**
	 * Runs when the activity returns from the stopped state, not on first creation, and picks up
	 * preference changes made in other screens. A new text size re-applies the sizes. A new
	 * language redraws every tile and the bottom labels. Otherwise only the date and data tiles
	 * (meditation, SBL, Bible, hymnal) are rebuilt.
	 */
	@Override
	protected void onRestart() {
		final String tag = CLASSNAME + ".onRestart()";
		super.onRestart();
		Logger.v(tag, getLocalClassName() + " on restart");

		int textSize =
				PreferencesUtil.getInt(PreferenceType.AppTextSize.toString(), Globals.TEXT_SIZE_DEFAULT);

		Logger.v(tag, "orig/current textSize: " + this.textSize + "/" + textSize);
		if (this.textSize != textSize) {
			Logger.v(tag, "updating tile text size from " + this.textSize + " to " + textSize);
			this.textSize = textSize;

			// re-initialize the text
			initTileTextSize();
		}

		// The SBL load call sits inside the log statement but still runs, so initSblTiles below
		// sees the reloaded state.
		if (SblXmlUtil.hasCurrentSbl()) {
			Logger.i(tag, "initialize current sbl");
			Logger.i(tag, "loaded current sbl: " + SblXmlUtil.loadCurrentSbl());
		} else {
			Logger.e(tag, "current sbl not downloaded");
		}

		boolean initAll = false;

		String localeStr = PreferencesUtil.getString(PreferenceType.AppLanguage.toString(), "en_US");
		Logger.v(tag, "orig/current localeStr: " + this.localeStr + "/" + localeStr);
		// The comparison ignores case, so en_us and en_US count as the same language and do not
		// trigger a full redraw.
		if (!this.localeStr.equalsIgnoreCase(localeStr)) {
			Logger.v(tag, "re-loading main menu - localeStr changed from " + this.localeStr + " to " + localeStr);
			this.localeStr = localeStr;
			initAll = true;
		}

		initTiles(initAll);

		// check for new version only if it has been 24 hours since the last
		// check
		checkVersion();
	}

	@Override
	protected void onResume() {
		final String tag = CLASSNAME + ".onResume()";
		super.onResume();
		Logger.v(tag, getLocalClassName() + " on resume");
	}

	@Override
	protected void onStop() {
		final String tag = CLASSNAME + ".onStop()";
		super.onStop();
		Logger.v(tag, getLocalClassName() + " on stop");
	}

	/**
	 * Re-attach a retained SBL loading task, or start one if SBL data is not
	 * initialized yet.
	 */
	private void resumeTasks() {
		final String tag = CLASSNAME + ".resumeTasks()";
		Logger.v(tag, tag);

		// Non-null only when this instance replaces one destroyed by a configuration change. It
		// then holds what onRetainCustomNonConfigurationInstance put in, possibly nothing under
		// the task key.
		@SuppressWarnings("unchecked")
		final Map<String, Object> retainObjMap = (Map<String, Object>) getLastCustomNonConfigurationInstance();
		Logger.d(tag, "resuming obj map: " + retainObjMap);

		if (retainObjMap != null) {

			Logger.d(tag, "set hidden values from retain obj map");

			this.loadSblXmlTask = (LoadSblXmlTask) retainObjMap
					.get(LOAD_SBL_XML_TASK_KEY);
		} else {
			Logger.d(tag, "set hidden values from intent");
			Intent intent = getIntent();
			Logger.d(tag, "intent: " + intent);
		}

		// A retained task carries on: its dialog is shown only while the task is unfinished, and
		// attachActivity points the task at this instance.
		if (this.loadSblXmlTask != null) {
			// prepare the loading dialog (show if not finished)
			this.dialog = DialogUtil.createLoadingDialog(this, this.loadSblXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_bible_and_sbl));

			Logger.d(tag, "resume loadSblXmlTask: "
					+ ToStringBuilder.reflectionToString(this.loadSblXmlTask));
			this.loadSblXmlTask.attachActivity(this);
			Logger.d(tag, "updated loadSblXmlTask: "
					+ ToStringBuilder.reflectionToString(this.loadSblXmlTask));
		} else {
			Logger.d(tag, "SblXmlUtil is initialized: " + SblXmlUtil.isInitialized());
			// With no retained task, a fresh load starts only when SBL data is not yet
			// initialized; otherwise the tiles are built at once.
			if (!SblXmlUtil.isInitialized()) {
				this.loadSblXmlTask = new LoadSblXmlTask(this);
				// prepare the loading dialog (show if not finished)
				this.dialog = DialogUtil.createLoadingDialog(this, this.loadSblXmlTask.isFinished(), ResourcesUtil.getString(R.string.loading_bible_and_sbl));
				// The dialog is created before execute, so it already exists when
				// onLoadingTaskComplete dismisses it.
				this.loadSblXmlTask.execute();
			} else {
				inflateView();
			}
		}
	} // resumeTasks

	/**
	 * Full tile build: backgrounds, tablet heights and text sizes first, then initTiles(true) for
	 * the text and listeners of every tile. Reached from resumeTasks when data is ready, or from
	 * onLoadingTaskComplete after loading.
	 */
	private void inflateView() {
		initTileBackgrounds();
		initTileHeight();
		initTileTextSize();

		initTiles(true);

		// check for new version only if it has been 24 hours since the last
		// check
		checkVersion();
	}

	/**
	 * initTimestamps must run first because initTitle and the meditation tile read today. With
	 * initAll false, only the tiles whose content depends on the date or on downloaded data are
	 * refreshed; beliefs, donate and the bottom navigation keep their earlier text.
	 */
	private void initTiles(boolean initAll) {
		final String tag = CLASSNAME + ".initTiles()";

		initTimestamps();
		initTitle();

		initDailyMeditationTile();
		initSblTiles();
		initBibleTiles();
		initHymnalTile();

		if (initAll) {
			Logger.v(tag, "init all tiles");
			initBeliefsTile();
			initDonateTile();

			initBottomNav();
			initBottomNavLabels();

			initTestSectionTiles();
		}
	} // initTiles

	/**
	 * Select and apply tile background drawables.
	 */
	private void initTileBackgrounds() {
		final String tag = CLASSNAME + ".initTileBackgrounds()";

		try {
			int backgroundDrawableId = R.drawable.tile_rectangle;
			int padding = (int) this.getResources().getDimension(R.dimen.layout_border_padding);
			Logger.v(tag, "padding: " + padding);

			// Without a stored style, or with any style other than CUSTOM, the default rectangle
			// and the dimension padding stay. CUSTOM sets the padding to 0 and uses the custom
			// drawable.
			String tileStylePref = PreferencesUtil.getString(PreferenceType.TileStyle.toString());
			if (StringUtils.isNotBlank(tileStylePref)) {
				TileStyleType style = TileStyleType.fromAbbr(tileStylePref);
				Logger.v(tag, "style: " + style);

				switch (style) {
					case CUSTOM:
						padding = 0;
						backgroundDrawableId = R.drawable.tile_rectangle_custom;
						break;

					default:
						break;
				} // switch
			}

			Logger.v(tag, "padding: " + padding);
			// The top padding is always 0; left, right and bottom take the chosen padding.
			this.scrollableContentObj.setPadding(padding, 0, padding, padding);

			this.dailyMeditationContentTile.setBackgroundResource(backgroundDrawableId);
			this.adultSblTodayTile.setBackgroundResource(backgroundDrawableId);
			this.adultSblLessonTile.setBackgroundResource(backgroundDrawableId);
			this.bibleTile.setBackgroundResource(backgroundDrawableId);
			this.beliefsTile.setBackgroundResource(backgroundDrawableId);
			this.donateTile.setBackgroundResource(backgroundDrawableId);
			this.hymnalTile.setBackgroundResource(backgroundDrawableId);
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e);
		}
	}

	/**
	 * Apply the font size setting to the tile text views.
	 */
	private void initTileTextSize() {
		final String tag = CLASSNAME + ".initTileTextSize()";
		Logger.v(tag, tag);

		try {
			// updateTextSize receives only the view, so the size comes from GlobalUtil itself;
			// this.textSize serves only as the change marker in onRestart.
			GlobalUtil.updateTextSize(this.dailyMeditationContentTile);
			GlobalUtil.updateTextSize(this.adultSblTodayTile);
			GlobalUtil.updateTextSize(this.adultSblLessonTile);
			GlobalUtil.updateTextSize(this.bibleTile);
			GlobalUtil.updateTextSize(this.beliefsTile);
			GlobalUtil.updateTextSize(this.donateTile);
			GlobalUtil.updateTextSize(this.hymnalTile);
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e);
		}
	} // initTileTextSize

	/**
	 * On tablets, set the tile minimum height to a share of the display
	 * height divided by the tile count.
	 * <p>
	 * Portrait: 0.75.
	 * Landscape: 0.70.
	 * </p>
	 */
	private void initTileHeight() {
		final String tag = CLASSNAME + ".initTileHeight()";
		// Phones keep the heights given by the layout.
		if (DisplayUtil.isTablet()) {
			Logger.v(tag, "set tile height to tablet");
			int displayHeight = DisplayUtil.getDisplayHeight(getWindowManager());
			Logger.v(tag, "display height: " + displayHeight);

			double heightPercent = 0.75;
			if (DisplayUtil.isLandscapeMode(getWindowManager())) {
				heightPercent = 0.70;
			}

			Logger.v(tag, "height percent: " + heightPercent);

			// Worked example: a portrait display height of 1280 gives 1280 × 0.75 / 7 = 137.1,
			// cast down to 137; in landscape, 800 × 0.70 / 7 = 80. Only the minimum height is set,
			// so longer text can still make a tile taller.
			int tileHeight = (int) (displayHeight * heightPercent / TILE_COUNT);
			Logger.v(tag, "set tile height: " + tileHeight);

			this.dailyMeditationContentTile.setMinimumHeight(tileHeight);
			this.adultSblTodayTile.setMinimumHeight(tileHeight);
			this.adultSblLessonTile.setMinimumHeight(tileHeight);
			this.bibleTile.setMinimumHeight(tileHeight);
			this.beliefsTile.setMinimumHeight(tileHeight);
			this.donateTile.setMinimumHeight(tileHeight);
			this.hymnalTile.setMinimumHeight(tileHeight);
		}
	}

	/**
	 * Initialize timestamps used for tiles.
	 */
	private void initTimestamps() {
		final String tag = CLASSNAME + ".initTimestamps()";

		// the current date
		this.today = Calendar.getInstance(Globals.DEFAULT_CALENDAR_LOCALE);

		// the current date, expireDateTime set to the end of the day
		this.expireDateTime = today;
		// HOUR 11 together with AM_PM set to PM gives 11:59:59.999 PM, the last millisecond of the
		// day.
		this.expireDateTime.set(Calendar.HOUR, 11);
		this.expireDateTime.set(Calendar.MINUTE, 59);
		this.expireDateTime.set(Calendar.SECOND, 59);
		this.expireDateTime.set(Calendar.MILLISECOND, 999);
		this.expireDateTime.set(Calendar.AM_PM, Calendar.PM);

		Logger.d(tag, "expire datetime: " + this.expireDateTime.getTime());
	}

	/**
	 * Initialize the display of the date (title in the action bar).
	 */
	private void initTitle() {
		final String tag = CLASSNAME + ".initTitle()";

		// localeStr must contain an underscore, as en_US splitting into en and US. The title reads
		// full weekday name, day of month, full month name and year, with the names in that
		// locale.
		String[] details = StringUtils.split(this.localeStr, "_");
		Locale l = new Locale(details[0], details[1]);
		Logger.v(tag, "locale: " + l);

		StringBuilder title = new StringBuilder();
		title.append(this.today.getDisplayName(Calendar.DAY_OF_WEEK,
				Calendar.LONG, l));
		title.append(", ");
		title.append(this.today.get(Calendar.DATE));
		title.append(" ");
		title.append(this.today.getDisplayName(Calendar.MONTH, Calendar.LONG,
				l));
		title.append(" ");
		title.append(this.today.get(Calendar.YEAR));

		Logger.v(tag, "set title: " + title.toString());

		getSupportActionBar().setTitle(title);
	}

	/**
	 * Initialize the daily meditation content button. This button loads a
	 * DisplayDevotionalActivity for the current day.
	 */
	private void initDailyMeditationTile() {
		final String tag = CLASSNAME + ".initDailyMeditationTile()";
		Logger.v(tag, tag);

		// Calendar months are zero-based, so one is added to give 1 to 12; January is 0 and
		// becomes 1.
		final int month = this.today.get(Calendar.MONTH) + 1;
		final int date = this.today.get(Calendar.DATE);

		Logger.d(tag, "month/day: " + month + "/" + date);

		// fa icons
		final SpannableStringBuilder tileText = new SpannableStringBuilder();
		tileText.clear();
		tileText.append(ResourcesUtil.getString(R.string.fa_calendar));
		// The icon glyph gets the icon typeface. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
		// stretching over text appended later, so the label keeps the normal font.
		tileText.setSpan(
				new CustomTypefaceSpan(FontManager
						.getTypeface("font-awesome-typeface")), 0,
				tileText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tileText.append(" ");

		tileText.append(ResourcesUtil.getString(R.string.daily_meditation_section_title));
		this.dailyMeditationContentTile.setText(tileText);

		// set the listener to load the DisplayDevotionalActivity
		this.dailyMeditationContentTile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String tag = CLASSNAME + ".onClick()";

				// Month and day are read again at click time from the today field, so they follow
				// the latest initTimestamps call rather than the values when the listener was
				// made.
				final int month = today.get(Calendar.MONTH) + 1;
				final int date = today.get(Calendar.DATE);

				Logger.d(tag, "month/day: " + month + "/" + date);

				// call the DisplayDevotionalActivity to display the devotional
				// for the current month/day
				Intent intent = new Intent(TilesActivity.this, DisplayDevotionalActivity.class);
				// DisplayDevotionalActivity receives a 1-based month and the day of month under
				// these keys.
				intent.putExtra("MONTH", month);
				intent.putExtra("DATE", date);
				startActivity(intent);
			}
		}); // OnClickListener

		Logger.i(tag, "meditation tile initialized");
	} // initDailyMeditationTile

	/**
	 * Initialize the SBL tiles.
	 */
	private void initSblTiles() {
		final String tag = CLASSNAME + ".initSblTiles()";
		Logger.v(tag, tag);

		Typeface faTypeface = FontManager.getTypeface("font-awesome-typeface");

		final SpannableStringBuilder todayTileText = new SpannableStringBuilder();
		todayTileText.clear();
		todayTileText.append(ResourcesUtil.getString(R.string.fa_calendar));
		todayTileText.setSpan(new CustomTypefaceSpan(faTypeface), 0, todayTileText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		todayTileText.append(" ");
		todayTileText.append(ResourcesUtil.getString(R.string.daily_lesson));
		this.adultSblTodayTile.setText(todayTileText);

		final SpannableStringBuilder lessonsTileText = new SpannableStringBuilder();
		lessonsTileText.clear();
		lessonsTileText.append(ResourcesUtil.getString(R.string.fa_edit));
		lessonsTileText.setSpan(new CustomTypefaceSpan(faTypeface), 0,
				lessonsTileText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		lessonsTileText.append(" ");
		lessonsTileText.append(ResourcesUtil.getString(R.string.tile_adult_sbl_lesson));
		this.adultSblLessonTile.setText(lessonsTileText);

		// Without SBL data no click listeners are set here. A message dialog says either that the
		// download failed or that no network is available, and a warning icon is appended to both
		// tile labels.
		if (!SblXmlUtil.isInitialized()) {
			Logger.e(tag, "cannot initialize sbl");

			if (NetworkUtil.hasNetworkConnection(this)) {
				DialogUtil.createMsgDialog(this, SblXmlUtil.createCannotDownloadSblMsg());
			} else {
				Logger.e(tag, "no network connection found");

				DialogUtil.createMsgDialog(this, ResourcesUtil.getString(R.string.msg_internet_connection_not_available));
			}

			String warningIcon = ResourcesUtil.getString(R.string.fa_warning);

			todayTileText.append(" ");
			// start marks where the warning icon begins, so this icon span covers only that glyph
			// and not the space or label before it.
			int start = todayTileText.length();
			todayTileText.append(warningIcon);
			todayTileText.setSpan(new CustomTypefaceSpan(faTypeface), start, todayTileText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.adultSblTodayTile.setText(todayTileText);

			lessonsTileText.append(" ");
			start = lessonsTileText.length();
			lessonsTileText.append(warningIcon);
			lessonsTileText.setSpan(new CustomTypefaceSpan(faTypeface), start, lessonsTileText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.adultSblLessonTile.setText(lessonsTileText);
		} else {
			// set the listener to load the DisplaySbl Activity
			this.adultSblTodayTile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent intent = new Intent(TilesActivity.this, DisplaySBLActivity.class);
					// Both SBL tiles open the same activity; the date type extra selects the
					// current day's lesson here and the lesson history below.
					intent.putExtra("SBL_DATE_TYPE_KEY", SblDateType.CURRENT_DATE.toString());

					startActivity(intent);
				}
			});

			// set the listener to load the DisplaySBL Activity
			this.adultSblLessonTile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent intent = new Intent(TilesActivity.this, DisplaySBLActivity.class);
					intent.putExtra("SBL_DATE_TYPE_KEY", SblDateType.HISTORY.toString());

					startActivity(intent);
				}
			});
			Logger.i(tag, "sbl tiles initialized");
		}
	} // initSblTiles

	/**
	 * Initialize the Bible tile.
	 */
	private void initBibleTiles() {
		final String tag = CLASSNAME + ".initBibleTiles()";
		Logger.v(tag, tag);

		Logger.v(tag, "BibleXmlUtil initialized: " + BibleXmlUtil.isInitialized());
		BibleVersionType bibleVersionType = null;

		// The version preference is read only once Bible data is initialized; otherwise
		// bibleVersionType stays null and the tile asks the user to select a Bible.
		if (BibleXmlUtil.isInitialized()) {
			String version = PreferencesUtil.getString(PreferenceType.BibleVersion.toString());
			Logger.i(tag, "pref bible version: " + version);

			// get the bible version type
			if (BibleVersionType.fromFileNamePrefix(version) == null) {
				Logger.e(tag, "invalid bible version, setting default");

				version = BibleVersionType.EN_KJV.fileNamePrefix();
			}

			bibleVersionType = BibleVersionType.fromFileNamePrefix(version);
		}
		Logger.d(tag, "bible version type: " + bibleVersionType);

		final SpannableStringBuilder tileText = new SpannableStringBuilder();
		tileText.append(ResourcesUtil.getString(R.string.fa_book));
		tileText.setSpan(
				new CustomTypefaceSpan(FontManager
						.getTypeface("font-awesome-typeface")), 0,
				tileText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tileText.append(" ");

		if (bibleVersionType != null) {
			tileText.append(ResourcesUtil.getString(R.string.bible));
		} else {
			tileText.append(ResourcesUtil.getString(R.string.bible_tile_select_bible));
		}

		this.bibleTile.setText(tileText);

		// set the listener to load the DisplayBible Activity
		this.bibleTile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String tag = "bibleTile.onClick()";

				// Initialization is checked again at click time, so a Bible loaded after the tile
				// was built still opens the chapter view; otherwise the user lands on the Bible
				// management screen.
				boolean initialized = BibleXmlUtil.isInitialized();
				Logger.i(tag, "bible initialized: " + initialized);

				if (initialized) {
					Intent intent = new Intent(TilesActivity.this, DisplayBibleChapterActivity.class);
					TilesActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(TilesActivity.this, ManageBiblesActivity.class);
					TilesActivity.this.startActivity(intent);
				}
			}
		});
		Logger.i(tag, "bible tile initialized");
	} // initBibleTiles

	/**
	 * Initialize the Hymnal tile.
	 */
	private void initHymnalTile() {
		final String tag = CLASSNAME + ".initHymnalTile()";
		Logger.v(tag, tag);

		String hymnalPref = PreferencesUtil.getString(
				PreferenceType.Hymnal.toString());
		Logger.i(tag, "hymnal pref: " + hymnalPref);

		final SpannableStringBuilder tileText = new SpannableStringBuilder();
		tileText.append(ResourcesUtil.getString(R.string.fa_music));
		tileText.setSpan(
				new CustomTypefaceSpan(FontManager
						.getTypeface("font-awesome-typeface")), 0,
				tileText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tileText.append(" ");

		// A stored prefix that maps to a known hymnal type is loaded before the initialized check;
		// a missing or unknown prefix leaves HymnalXmlUtil in whatever state it already had.
		HymnalType hymnalType = HymnalType.fromFileNamePrefix(hymnalPref);
		Logger.v(tag, "hymnal type: " + hymnalType);
		if (hymnalType != null) {
			HymnalXmlUtil.initialize(hymnalType);
		}

		boolean initialized = HymnalXmlUtil.isInitialized();
		Logger.i(tag, "hymnal initialized: " + initialized);

		if (!initialized) {
			tileText.append(ResourcesUtil.getString(R.string.select_hymnal));
		} else {
			tileText.append(ResourcesUtil.getString(R.string.hymnal));
		}
		this.hymnalTile.setText(tileText);

		// set the listener to load the selected hymnal
		this.hymnalTile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent;
				if (initialized) {
					intent = new Intent(TilesActivity.this, DisplayHymnActivity.class);
					intent.putExtra("HYMNAL_TYPE", hymnalType);
					// The hymn number goes out as the string "0", alongside the hymnal type as a
					// serializable extra.
					intent.putExtra("HYMN_NUM", "0");
				} else {
					intent = new Intent(TilesActivity.this, ManageHymnalsActivity.class);
				}

				TilesActivity.this.startActivity(intent);
			}
		});
		Logger.i(tag, "hymnal tile initialized");
	} // initHymnalTile

	/**
	 * Initialize the Beliefs tile.
	 */
	private void initBeliefsTile() {
		final String tag = CLASSNAME + ".initBeliefsTile()";
		Logger.v(tag, tag);

		final SpannableStringBuilder tileText = new SpannableStringBuilder();
		tileText.append(ResourcesUtil.getString(R.string.fa_institution));
		tileText.setSpan(
				new CustomTypefaceSpan(FontManager
						.getTypeface("font-awesome-typeface")), 0,
				tileText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tileText.append(" ");

		tileText.append(ResourcesUtil.getString(R.string.beliefs_title));
		// This text depends only on resources, so it is refreshed only on a full redraw.
		this.beliefsTile.setText(tileText);

		// set the listener to load the DisplayBeliefs Activity
		this.beliefsTile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(TilesActivity.this, BeliefsActivity.class);
				TilesActivity.this.startActivity(intent);
			}
		});
		Logger.i(tag, "beliefs tile initialized");
	} // initBeliefsTile

	/**
	 * Initialize the Donate tile.
	 */
	private void initDonateTile() {
		final String tag = CLASSNAME + ".initDonateTile()";
		Logger.v(tag, tag);

		final SpannableStringBuilder tileText = new SpannableStringBuilder();
		tileText.append(ResourcesUtil.getString(R.string.fa_life_ring));
		tileText.setSpan(
				new CustomTypefaceSpan(FontManager
						.getTypeface("font-awesome-typeface")), 0,
				tileText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tileText.append(" ");

		tileText.append(ResourcesUtil.getString(R.string.donate_title));
		this.donateTile.setText(tileText);

		// set the listener to load the DonateActivity
		this.donateTile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String tag = "donateTile.onClick()";
				Logger.v(tag, tag);

				Intent intent = new Intent(TilesActivity.this, DonateActivity.class);

				TilesActivity.this.startActivity(intent);
			}
		});
		Logger.i(tag, "donate tile initialized");
	} // initDonateTile

	/**
	 * Each button label is an icon glyph plus a sub text, built by DisplayUtil from the two string
	 * resource ids. Called from onCreate and again on a language change, since the strings are
	 * resolved from resources at call time.
	 */
	private void initBottomNavLabels() {
		final String tag = CLASSNAME + ".initBottomNavLabels()";
		Logger.v(tag, tag);

		this.btnSettings.setText(
				DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_gear, R.string.btn_label_settings));

		this.btnFAQ.setText(
				DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_question, R.string.btn_label_faq));

		this.btnAbout.setText(
				DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_info_circle, R.string.btn_label_about));

		this.btnCopyright.setText(
				DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_copyright, R.string.btn_label_copyright));

		this.btnContact.setText(
				DisplayUtil.createFontAwesomeSpanWithSubText(R.string.fa_envelope, R.string.btn_label_contact));
	} // initBottomNavLabels

	/**
	 * Wires the five bottom buttons to their screens; only contact does more than start an
	 * activity.
	 */
	private void initBottomNav() {
		final String tag = CLASSNAME + ".initBottomNav()";
		Logger.v(tag, tag);

		this.btnSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(TilesActivity.this, AppPreferencesActivity.class);
				startActivity(intent);
			}
		});

		this.btnFAQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(TilesActivity.this, FAQActivity.class);
				startActivity(intent);
			}
		});

		this.btnAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(TilesActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		this.btnCopyright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(TilesActivity.this, CopyrightWebViewActivity.class);
				startActivity(intent);
			}
		});

		this.btnContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final String tag = "btnContact.onClick()";
				StringBuilder subject = new StringBuilder();
				subject.append("SDARM Mobile");

				// strip off the region information from the language
				String lang = (String) PreferencesUtil
						.getString(PreferenceType.AppLanguage.toString());
				Logger.v(tag, "lang pref: " + lang);
				// With no stored language the subject falls back to EN_US, matching the default
				// used in onCreate.
				if (StringUtils.isBlank(lang)) {
					Logger.i(tag, "use default app lang");
					lang = "EN_US";
				}

				// Upper-casing before the split turns en_US into EN, so the subject ends in " -
				// EN".
				String[] details = StringUtils.split(lang.toUpperCase(), "_");
				subject.append(" - ").append(details[0]);

				final String body = "";
				final String recipients = "support@app.example";

				// ACTION_VIEW on a mailto URI opens a mail app with the subject, an empty body and
				// the recipient taken from the query parameters.
				final Intent intent = new Intent(Intent.ACTION_VIEW);

				StringBuilder sb = new StringBuilder();
				sb.append("mailto:?subject=").append(subject);
				sb.append("&body=").append(body);
				sb.append("&to=").append(recipients);
				final Uri data = Uri.parse(sb.toString());

				intent.setData(data);
				startActivity(intent);
			}
		});
		Logger.i(tag, "bottom nav initialized");
	}

	private void initTestSectionTiles() {
		final String tag = CLASSNAME + ".initTestSectionTiles()";
	} // initTestSectionTiles

	/**
	 * Delete bible files with legacy file names (prefix before "_c") and
	 * reset the bible version preference if any were deleted.
	 */
	private void cleanUpBibleDir() {
		final String tag = CLASSNAME + ".cleanUpBibleDir()";
		Logger.v(tag, tag);

		try {
			boolean deleted = false;
			for (final BibleVersionType bv : BibleVersionType.values()) {
				final String prefix = bv.fileNamePrefix();
				Logger.v(tag, "prefix: " + prefix);

				// Only a prefix containing _c after its first character names a legacy file: the
				// prefix abc_c2 maps to abc.xml. A prefix without _c, or one starting with it, is
				// skipped.
				int index = prefix.lastIndexOf("_c");
				if (index > 0) {
					String fileName = prefix.substring(0, index) + ".xml";
					Logger.v(tag, "remove bible: " + fileName);

					boolean filedeleted = FileUtil.delete(Globals.BIBLES_DIR + fileName);
					if (filedeleted) {
						deleted = true;
					}
				}
			} // for

			Logger.v(tag, "deleted: " + deleted);

			// If any legacy file was removed, the Bible version preference is cleared and the user
			// is shown a message, whichever file it was.
			if (deleted) {
				Logger.i(tag, "remove bible version pref");
				PreferencesUtil.removePref(PreferenceType.BibleVersion.toString());

				DialogUtil.createMsgDialog(TilesActivity.this,
						ResourcesUtil.getResources().getString(R.string.msg_bibles_deleted));
			}
		} catch (Exception e) {
			Logger.e(tag, "Exception: " + e);
		}
	}

	/**
	 * Check whether at least 24 hours have passed since the last check of the
	 * given type; if so, store the current time as the last check.
	 *
	 * @param type The preference type.
	 * @return boolean {@code true} if the last checked duration has expired;
	 * 'expired' switch.
	 */
	private boolean lastCheckedExpired(final PreferenceType type) {
		final String tag = CLASSNAME + ".lastCheckedExpired()";
		Logger.i(tag, "check: " + type.toString());

		// persistent last checked date if exists, 0 (Jan 1, 1970) otherwise
		long lastCheckedTS = PreferencesUtil.getLong(type.toString(), 0L);
		Logger.v(tag, "last checked ts: " + new Date(lastCheckedTS));

		// last checked plus a day
		long lastCheckedExpired = lastCheckedTS + Globals.MILLIS_IN_DAY;
		Logger.v(tag,
				"last checked expired ts: " + new Date(lastCheckedExpired));

		// now
		Calendar now = Calendar.getInstance();
		long nowMillis = now.getTimeInMillis();
		Logger.v(tag, "now: " + new Date(nowMillis));
		boolean expired;

		// Worked example: with a last check at time T, a call at T plus 23 hours returns false and
		// keeps T. A call at T plus 24 hours or later returns true and stores now as the new T.
		// With nothing stored T is 0, so the first call expires.
		if (lastCheckedExpired > nowMillis) {
			Logger.i(tag, "< 24 since last checked " + type.toString());
			expired = false;
		} else {
			// The timestamp is saved as soon as the check is allowed, before any request runs, so
			// a failed version request waits another day before the next attempt.
			PreferencesUtil.saveLong(type.toString(), nowMillis);
			expired = true;
		}

		return expired;
	}

	/**
	 * Check for new version of the application. This is called if an Internet
	 * connection is available and it has been at least 24 hours since the last
	 * check.
	 */
	private void checkVersion() {
		final String tag = CLASSNAME + ".checkVersion()";

		try {
			// Without a connection the stored timestamp is not touched, so the next call with a
			// network can still check.
			if (NetworkUtil.isConnected(this)) {
				Logger.v(tag, "Internet connection available.");
				// check for version info if it has been 24 hours since the last
				// check
				if (lastCheckedExpired(PreferenceType.VersionLastCheckedTS)) {
					// check for a new version of the application
					final RESTTask task = new RESTTask(this,
							RESTTaskType.VersionCheck);
					task.execute(Globals.VERSION_CHECK_URL);
				}
			} else {
				Logger.v(tag, "Internet connection NOT available.");
			}
		} catch (final Exception e) {
			// Any exception is only logged, so the version check never stops the menu from
			// showing.
			Logger.e(tag, "Exception checking app version: " + e);
		}
	} // checkVersion

	/**
	 * Parses the JSON into Version with Gson. An update is offered only when the installed
	 * versionCode is strictly lower than the published one: installed 41 against 42 shows the
	 * dialog, 42 against 42 does not. A failed parse or package lookup is caught and logged.
	 */
	private void processVersionJson(final String json) {
		final String tag = CLASSNAME + ".processVersionJson()";

		try {
			Gson gson = new Gson();
			Version version = gson.fromJson(json, Version.class);

			// compare the installed version code with the available one
			final PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			Logger.v(tag, "package info: " + pkgInfo);
			Logger.v(tag, "pkg name: " + pkgInfo);

			String versionName = pkgInfo.versionName;
			Logger.v(tag, "version name: " + versionName);

			int versionCode = pkgInfo.versionCode;
			Logger.v(tag, "version code: " + versionCode);

			boolean versionAvailable = versionCode < version.getVersionCode();
			if (versionAvailable) {
				String string = ResourcesUtil.getString(R.string.msg_update_available_app);

				AlertDialog msgDialog = new AlertDialog.Builder(TilesActivity.this).create();
				msgDialog.setMessage(string + "");
				// Update first tries the store app's market URI; if no app handles it,
				// ActivityNotFoundException leads to the web store page in a browser.
				msgDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.update),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								final String tag = CLASSNAME + ".dialog.onClick()";
								msgDialog.dismiss();

								// go directly to app store in phone
								Logger.v(tag, "go to play store");
								try {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.landenex.mobile.sdarm")));
								} catch (ActivityNotFoundException anfe) {
									Logger.i(tag, "cannot find market app, open browser");
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.landenex.mobile.sdarm")));
								}
							}
						});
				// Cancel only dismisses the dialog; the next offer can come after the following
				// daily check.
				msgDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								final String tag = CLASSNAME + ".dialog.onClick()";
								Logger.v(tag, "cancel");
								msgDialog.dismiss();
							}
						});
				msgDialog.show();
			}
		} catch (Exception nnfe) {
			Logger.e(tag, "Exception getting package info: " + nnfe);
		}

	} // processVersionJson

	/**
	 * Second half of start-up, reached only once write-storage permission is held. Directories are
	 * created and legacy data moved first. When shared storage is unavailable, the user gets a
	 * message and resumeTasks is not called, so inflateView is not reached along this path.
	 */
	private void completeActivityInitialization() {
		final String tag = CLASSNAME + ".completeActivityInitialization()";
		Logger.v(tag, tag);

		initDirs();

		if (!Globals.EXT_APP_DATA_DIR_AVAILABLE) {
			Logger.e(tag, "External data dir (shared storage) not available");
			DialogUtil.createMsgDialog(TilesActivity.this,
					ResourcesUtil.getString(R.string.msg_shared_storage_unavailable));
		} else {
			// remove old bible versions in bible dir
			cleanUpBibleDir();

			resumeTasks();
		}
	}

	/**
	 * Creates each data directory the app uses, passing true so checkDirectory can create one that
	 * is missing, then moves legacy data through cleanUp. An exception skips the remaining steps,
	 * including the move, and is only logged.
	 */
	private void initDirs() {
		final String tag = CLASSNAME + ".initDirs()";
		Logger.v(tag, tag);

		try {
			// create missing SBL dirs
			FileUtil.checkDirectory(Globals.SBL_DIR, true);
			FileUtil.checkDirectory(Globals.SBL_NOTES_DIR, true);

			// create missing Bible dirs
			FileUtil.checkDirectory(Globals.BIBLES_DIR, true);
			FileUtil.checkDirectory(Globals.BIBLE_NOTES_DIR, true);

			// create missing Hymnal dirs
			FileUtil.checkDirectory(Globals.HYMNALS_DIR, true);

			// create missing Devotional dirs
			FileUtil.checkDirectory(Globals.DEVOTIONALS_DIR, true);

			// create missing Beliefs dirs
			FileUtil.checkDirectory(Globals.BELIEFS_DIR, true);

			// create missing bible songs dirs
			FileUtil.checkDirectory(Globals.RH_DIR, true);
			FileUtil.checkDirectory(Globals.YM_DIR, true);

			cleanUp();
			Logger.d(tag, "done");
		} catch (final Exception e) {
			Logger.e(tag, "Exception caught initializing application: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * A false result from requestPermission continues start-up at once; on any other result,
	 * continuation waits for onRequestPermissionsResult.
	 */
	public void checkPerms() {
		final String tag = CLASSNAME + ".checkPerms()";

		Logger.v(tag, tag);
		if (!PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Logger.v(tag, "has permission - continue initialization");

			completeActivityInitialization();
		}
	} // checkPerms

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		final String tag = CLASSNAME + ".onRequestPermissionsResult()";

		Logger.v(tag, "request code: " + requestCode);
		// Only the write-storage request code is handled here. A grant continues start-up; a
		// denial shows a toast and leaves the menu without inflated tiles. Other codes go to the
		// superclass.
		switch (requestCode) {
			case Globals.PERM_REQ_CODE_WRITE_EXTERNAL_STORAGE: {
				// the result arrays are empty if the request was interrupted
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					completeActivityInitialization();
				} else {
					Toast.makeText(this, "WRITE_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	} // onRequestPermissionsResult

	/**
	 * Move all files from the legacy sub dirs under {@code Globals.APP_DOC_DIR}
	 * to the matching sub dirs under {@code Globals.EXT_APP_DATA_DIR_PATH}.
	 */
	private void cleanUp() {
		final String tag = CLASSNAME + ".cleanUp()";

		// Runs only when external app storage is available. Each legacy sub directory found under
		// APP_DOC_DIR is copied to the same sub directory name under EXT_APP_DATA_DIR_PATH,
		// keeping file dates (the true argument). The source is then removed with deleteQuietly,
		// which returns a boolean instead of throwing. The toast appears once if at least one
		// directory was found.
		if (Globals.EXT_APP_DATA_DIR_AVAILABLE) {
			Logger.i(tag, "Begin legacy dirs cleanup");
			boolean cleanedUp = false;
			for (String subDir : Globals.LEGACY_SUB_DIRS) {
				String srcPath = Globals.APP_DOC_DIR + subDir + "/";
				Logger.i(tag, "src dir: " + srcPath);

				String destPath = Globals.EXT_APP_DATA_DIR_PATH + subDir + "/";
				Logger.i(tag, "dest dir: " + destPath);

				File srcDir = new File(srcPath);
				File destDir = new File(destPath);
				if (srcDir.exists()) {
					Logger.i(tag, "copy dir: " + srcPath);

					try {
						FileUtils.copyDirectory(srcDir, destDir, true);
					} catch (Exception e) {
						Logger.e(tag, "error copying dir [" + srcPath + "]: " + e.getMessage());
					}
					Logger.i(tag, srcDir + " deleted: " + FileUtils.deleteQuietly(srcDir));
					cleanedUp = true;
				}
			}
			Logger.i(tag, "Legacy dirs cleanup completed");

			if (cleanedUp) {
				GlobalUtil.showToastShort(TilesActivity.this, "Completed app cleanup");
			}
		} else {
			Logger.e(tag, "External data dir (shared storage) not available");
		}
	} // cleanUp
}
