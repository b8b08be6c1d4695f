package com.landenex.mobile.sdarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** User gestures the meditation and beliefs tests need beyond AppDriver: tap a link, pick a list row, find a label. */
final class ScreenTaps {

	private ScreenTaps() {}

	/** Taps the tile, then builds the activity the tile started from the intent it sent. */
	static ActivityController<? extends Activity> open(Activity from, int tileId) {
		from.findViewById(tileId).performClick();
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Builds the activity the intent names, as Android would resolve it. */
	static ActivityController<? extends Activity> start(Intent intent) {
		String cls = intent.getComponent() != null ? intent.getComponent().getClassName()
				: RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		try {
			return Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the first link whose text starts with linkText, with a finger down and up on it. */
	static void tapLink(TextView t, String linkText) {
		AppDriver.tapText(t, t.getText().toString().indexOf(linkText) + 1);
	}

	/** The row labels of the list dialog on top. */
	static java.util.List<String> rows() {
		ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		java.util.List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add(AppDriver.screenText(lv.getAdapter().getView(i, null, lv)).trim());
		}
		return rows;
	}

	/** Picks the row with the given label in the list dialog on top. */
	static void pick(String label) {
		ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		int i = rows().indexOf(label);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		AppDriver.idle();
	}

	/** The first view under v that shows exactly this text. */
	static View labelled(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = labelled(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The text of the message dialog on top. */
	static String dialogText() {
		return AppDriver.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}
}
