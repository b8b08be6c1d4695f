package com.landenex.mobile.sdarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Manage Bibles as the home screen's Bible tile opens it, downloading from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageBiblesActivityTest {

	@Test
	public void downloadedVersionsCanBeChosenAndDeleted() throws Exception {
		Activity list = openFromHome();

		list = tapAndWait(list, BibleVersionType.EN_KJV, R.id.download_img);
		assertEquals("en_kjv_c", PreferencesUtil.getString(PreferenceType.BibleVersion.toString()));
		assertTrue(new File(Globals.BIBLES_DIR + "en_kjv_c.xml").isFile());
		assertFalse(new File(Globals.BIBLES_DIR + "en_kjv_c.zip").exists());

		list = tapAndWait(list, BibleVersionType.ES_SRV, R.id.download_img);
		assertEquals("es_srv1909_c", PreferencesUtil.getString(PreferenceType.BibleVersion.toString()));

		list = tapAndWait(list, BibleVersionType.EN_KJV, R.id.btn);
		assertEquals(BibleVersionType.EN_KJV, BibleXmlUtil.getBibleVersionType());
		assertTrue(BibleXmlUtil.isInitialized());

		row(list, BibleVersionType.ES_SRV).findViewById(R.id.delete_img).performClick();
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
		list = waitForNew(list);
		assertFalse(new File(Globals.BIBLES_DIR + "es_srv1909_c.xml").exists());
		assertEquals(View.INVISIBLE, row(list, BibleVersionType.ES_SRV).findViewWithTag(BibleVersionType.ES_SRV).getVisibility());
		assertEquals(View.VISIBLE, row(list, BibleVersionType.EN_KJV).findViewWithTag(BibleVersionType.EN_KJV).getVisibility());
	}

	/** The size check answers 0 for a file the server lacks: the download is cancelled, nothing is installed. */
	@Test
	public void versionTheServerLacksIsNotInstalled() throws Exception {
		Activity list = openFromHome();
		String chosen = PreferencesUtil.getString(PreferenceType.BibleVersion.toString());

		list = tapAndWait(list, BibleVersionType.DE_LUT1545, R.id.download_img);
		assertFalse(new File(Globals.BIBLES_DIR + "de_lut1545_c.xml").exists());
		assertFalse(new File(Globals.BIBLES_DIR + "de_lut1545_c.zip").exists());
		assertEquals(chosen, PreferencesUtil.getString(PreferenceType.BibleVersion.toString()));
	}

	private static Activity openFromHome() throws Exception {
		Activity home = AppDriver.home();
		// the tests of a class share files and loaded content: start with no Bible, as on a first start
		FileUtils.cleanDirectory(new File(Globals.BIBLES_DIR));
		BibleXmlUtil.reset();
		home.findViewById(R.id.bible).performClick();
		return Robolectric.buildActivity(ManageBiblesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static View row(Activity list, BibleVersionType type) {
		ListView lv = list.findViewById(R.id.file_list);
		return lv.getChildAt(type.ordinal() - lv.getFirstVisiblePosition());
	}

	/** Taps a view of a version's row and returns the list as it is shown again once the work is done. */
	private static Activity tapAndWait(Activity list, BibleVersionType type, int viewId) {
		View row = row(list, type);
		View v = viewId == R.id.btn ? row.findViewWithTag(type) : row.findViewById(viewId);
		v.performClick();
		return waitForNew(list);
	}

	/** The list shows its new state by recreating itself: waits for the new instance. */
	private static Activity waitForNew(Activity old) {
		Activity[] found = new Activity[1];
		AppDriver.settle(() -> {
			for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
				if (a instanceof ManageBiblesActivity && a != old) found[0] = a;
			}
			return found[0] != null;
		}, 30000);
		assertNotNull("the list was not shown again", found[0]);
		return found[0];
	}
}
