package com.landenex.mobile.sdarm.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the shell tests share: start home as a user does, tap, and start what a tap asks for. */
final class Steps {

	private Steps() {}

	/** Home from the launcher against the stand-in, storage allowed, start-up tasks done. */
	static Activity home() throws Exception {
		return homeController().get();
	}

	/**
	 * As home(), keeping the controller so a test can leave home and come back to it (as AppDriver.launch,
	 * which returns the activity only).
	 */
	static ActivityController<? extends Activity> homeController() throws Exception {
		AppDriver.useStandIn();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		Activity home = controller.get();
		AppDriver.allowStorage(home);
		AppDriver.settle(() -> ((TextView) home.findViewById(R.id.bible)).getText().length() > 0, 30000);
		while (shadowOf(home).getNextStartedActivity() != null) {
			// drop the permission request
		}
		return controller;
	}

	/** Leaves the activity for another screen and comes back to it, as the back key does. */
	static void leaveAndReturn(ActivityController<? extends Activity> controller, Runnable elsewhere) {
		controller.pause().stop();
		elsewhere.run();
		controller.restart().start().resume();
		AppDriver.idle();
	}

	/** Taps the view and returns the intent the tap sends. */
	static Intent tap(Activity from, int id) {
		from.findViewById(id).performClick();
		AppDriver.idle();
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the activity an explicit intent names, as Android would. */
	static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the screen comes to show the text (its content may still be loading), waiting up to 10 s. */
	static boolean shows(Activity a, String expected) {
		return AppDriver.settle(() -> text(a).contains(expected), 10000);
	}

	static String text(Activity a) {
		return AppDriver.screenText(a.getWindow().getDecorView());
	}
}
