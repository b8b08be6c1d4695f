package com.landenex.mobile.sdarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentServer;

/**
 * Drives the app as a user and Android would: launches from the launcher intent, answers the
 * storage-permission request with Allow, waits for background tasks, reads and pictures the screen.
 */
public final class AppDriver {

	private AppDriver() {}

	/** Starts the stand-in content server and points the app's HTTP(S) at it. */
	public static void useStandIn() {
		if (Boolean.getBoolean("app.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
		ContentServer.start();
	}

	/** The activity Android starts from the app's icon, as its launcher intent names it. */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		return controller.get();
	}

	/** The home screen as the README's start leaves it: stand-in, launcher, storage allowed, start-up tasks done. */
	public static Activity home() throws Exception {
		useStandIn();
		Activity home = launch();
		allowStorage(home);
		settle(() -> ((TextView) home.findViewById(R.id.bible)).getText().length() > 0, 30000);
		return home;
	}

	/** Taps OK on the app's own explanation, then Allow on the system's storage permission request. */
	public static void allowStorage(Activity activity) {
		settle(() -> false, 200);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		shadowOf(activity).getNextStartedActivity(); // the system's permission screen takes its request intent
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
		int[] results = new int[perms.length];
		java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(1, perms, results);
	}

	/** Clicks the given button of the dialog on top, if any. */
	public static void clickDialog(int which) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing()) {
			((AlertDialog) d).getButton(which).performClick();
			idle();
		}
	}

	/** Touches the text at a character offset with a finger down and up, as a tap does. */
	public static void tapText(TextView t, int offset) {
		Layout l = t.getLayout();
		int line = l.getLineForOffset(offset);
		float x = l.getPrimaryHorizontal(offset) + t.getTotalPaddingLeft() - t.getScrollX();
		float y = (l.getLineTop(line) + l.getLineBottom(line)) / 2f + t.getTotalPaddingTop() - t.getScrollY();
		long now = SystemClock.uptimeMillis();
		t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while background tasks work, until done() holds or ms pass. */
	public static boolean settle(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			if (done.getAsBoolean()) return true;
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
		idle();
		return done.getAsBoolean();
	}

	/** The texts the screen shows, one a line, in layout order. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	/** Writes a PNG picture of the activity's window to path. */
	public static void shot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream o = new FileOutputStream(path)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
