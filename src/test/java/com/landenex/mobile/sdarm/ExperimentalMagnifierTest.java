package com.landenex.mobile.sdarm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.activity.ManageBiblesActivity;
import com.landenex.mobile.sdarm.activity.TestTextMagnifierActivity;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.util.BibleXmlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** TestTextMagnifierActivity over Genesis 1 of the KJV, downloaded first from the Bible tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExperimentalMagnifierTest {

	/** Launches the app against the stand-in, then downloads the KJV as a user does from the Bible tile. */
	static void loadBible() throws Exception {
		AppDriver.useStandIn();
		Activity home = AppDriver.launch();
		AppDriver.allowStorage(home);
		AppDriver.settle(() -> false, 2000);
		home.findViewById(R.id.bible).performClick();
		Activity manage = Robolectric.buildActivity(ManageBiblesActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		((ListView) manage.findViewById(R.id.file_list)).getChildAt(BibleVersionType.EN_KJV.ordinal())
				.findViewById(R.id.download_img).performClick();
		assertTrue(AppDriver.settle(BibleXmlUtil::isInitialized, 30000));
	}

	@Test
	public void showsGenesisOneAndTakesTouches() throws Exception {
		loadBible();
		TestTextMagnifierActivity a = ExperimentalScreensTest.start(TestTextMagnifierActivity.class);
		TextView text = a.findViewById(R.id.text);
		assertTrue(text.getText().toString().trim().startsWith("1 In the beginning God created"));

		// A tap on verse 2: the down is consumed, the up is measured and passed on.
		float y = text.getTotalPaddingTop() + text.getLineHeight() * 3.5f;
		long t = SystemClock.uptimeMillis();
		assertTrue(text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0)));
		assertFalse(text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0)));
	}
}
