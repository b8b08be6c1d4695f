package com.landenex.mobile.sdarm.hymnal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the hymnal tests share, on top of AppDriver. */
final class HymnalSteps {

	private HymnalSteps() {}

	/** Builds the activity that from last started, from the intent it sent, as Android would. */
	static ActivityController<? extends Activity> startNext(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		AppDriver.idle();
		return controller;
	}

	/** Waits until the screen has rebuilt itself (recreate()) and returns the new instance. */
	static Activity awaitRecreated(ActivityController<? extends Activity> controller, Activity old) {
		AppDriver.settle(() -> controller.get() != old, 20000);
		AppDriver.settle(() -> ((ListView) controller.get().findViewById(R.id.file_list)).getChildCount() > 0, 5000);
		return controller.get();
	}

	/** The row at position of a screen's file_list. */
	static View row(Activity activity, int position) {
		return ((ListView) activity.findViewById(R.id.file_list)).getChildAt(position);
	}

	static String screen(Activity activity) {
		return AppDriver.screenText(activity.getWindow().getDecorView());
	}
}
