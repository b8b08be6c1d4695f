package com.landenex.mobile.sdarm.sbl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the lesson screens a user takes, on top of AppDriver. */
final class LessonDriver {

	private LessonDriver() {}

	/** Builds the activity the given one started last, as Android would, and waits for its lesson text. */
	static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
		AppDriver.settle(() -> a.findViewById(R.id.text) == null || text(a).length() > 0, 20000);
		return a;
	}

	/** Taps the view, then opens the activity it started. */
	static Activity tap(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return next(from);
	}

	static String text(Activity a) {
		return ((TextView) a.findViewById(R.id.text)).getText().toString();
	}

	static String dialogText() {
		return AppDriver.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Taps the row of the list dialog on top whose text holds s. */
	static void pickRow(String s) {
		ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			if (lv.getAdapter().getItem(k).toString().contains(s)) {
				shadowOf(lv).performItemClick(k);
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError("no row " + s);
	}

	/** Taps a day of the calendar dialog on top. */
	static void pickDay(Dialog d, int day) {
		ViewGroup grid = d.findViewById(R.id.calendar_grid);
		for (int r = 0; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView cell = (TextView) row.getChildAt(c);
				if (cell.getText().toString().equals(String.valueOf(day)) && cell.hasOnClickListeners()) {
					cell.performClick();
					return;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** Touches the first link of the text whose URL starts with prefix, as a finger would. */
	static void tapLink(Activity a, String prefix) {
		TextView tv = a.findViewById(R.id.text);
		Spanned s = (Spanned) tv.getText();
		for (URLSpan u : s.getSpans(0, s.length(), URLSpan.class)) {
			if (u.getURL().startsWith(prefix)) {
				int off = s.getSpanStart(u);
				Layout l = tv.getLayout();
				int line = l.getLineForOffset(off);
				float x = l.getPrimaryHorizontal(off) + tv.getTotalPaddingLeft() + 1;
				float y = (l.getLineTop(line) + l.getLineBottom(line)) / 2f + tv.getTotalPaddingTop();
				long t = SystemClock.uptimeMillis();
				tv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				tv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError("no link " + prefix);
	}

	/** Drags a finger across the lesson text: dx < 0 to the left, dx > 0 to the right. */
	static void swipe(Activity a, float dx) {
		ViewGroup v = a.findViewById(R.id.scrollView);
		float x = dx < 0 ? 260 : 40;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, 100, 0));
		AppDriver.idle();
	}
}
