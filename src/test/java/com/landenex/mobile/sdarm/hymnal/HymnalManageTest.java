package com.landenex.mobile.sdarm.hymnal;

import static com.landenex.mobile.sdarm.hymnal.HymnalSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.ManageHymnalsActivity;
import com.landenex.mobile.sdarm.util.PreferencesUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Job: manage hymnals (download, choose, delete) from the home screen's Hymnal tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HymnalManageTest {

	@Test
	public void downloadChooseAndDeleteHymnals() throws Exception {
		Activity home = AppDriver.home();
		home.findViewById(R.id.hymnal).performClick(); // no hymnal yet: the tile opens Manage Hymnals
		ActivityController<? extends Activity> manage = HymnalSteps.startNext(home);
		Activity screen = manage.get();
		assertEquals(ManageHymnalsActivity.class, screen.getClass());
		assertTrue(HymnalSteps.screen(screen), HymnalSteps.screen(screen).contains("Reformation Hymnal (RH)"));

		// rows 0 and 1 are the stand-in's two sample hymnals; each download becomes the chosen hymnal
		row(screen, 0).findViewById(R.id.download_img).performClick();
		screen = HymnalSteps.awaitRecreated(manage, screen);
		assertEquals("reformation-hymnal", PreferencesUtil.getString("Hymnal"));
		row(screen, 1).findViewById(R.id.download_img).performClick();
		screen = HymnalSteps.awaitRecreated(manage, screen);
		assertEquals("trm-hymnal", PreferencesUtil.getString("Hymnal"));
		assertTrue(radio(screen, 1).isChecked());

		radio(screen, 0).performClick(); // choose the first one again
		screen = HymnalSteps.awaitRecreated(manage, screen);
		assertEquals("reformation-hymnal", PreferencesUtil.getString("Hymnal"));
		assertTrue(radio(screen, 0).isChecked());
		assertEquals(View.INVISIBLE, row(screen, 0).findViewById(R.id.delete_img).getVisibility());

		row(screen, 1).findViewById(R.id.delete_img).performClick(); // delete the other one, confirmed
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
		screen = HymnalSteps.awaitRecreated(manage, screen);
		AppDriver.shot(screen, "target/manage-hymnals.png");
		assertFalse(new File(Globals.HYMNALS_DIR + "trm-hymnal.xml").exists());
		assertTrue(new File(Globals.HYMNALS_DIR + "reformation-hymnal.xml").exists());
		assertEquals(View.INVISIBLE, radio(screen, 1).getVisibility());
	}

	/** A row's radio button (the adapter gives it the hymnal's ordinal as its id). */
	private static RadioButton radio(Activity screen, int position) {
		return (RadioButton) ((ViewGroup) row(screen, position)).getChildAt(0);
	}
}
