/*
 * Starts experimental screens that need no downloaded content and checks one behaviour of each.
 * The checks are a search toast and drawer, a text size and background change, a run of alert
 * dialogs, a pick in a number grid, and a web page link that starts the devotional screen. The
 * start helper, which the other experimental tests also use, builds each activity from an explicit
 * intent and runs setup, so every test begins on a resumed screen.
 */
package com.landenex.mobile.sdarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landenex.mobile.sdarm.activity.CopyrightWebViewTestActivity;
import com.landenex.mobile.sdarm.activity.DisplayDevotionalActivity;
import com.landenex.mobile.sdarm.activity.TestActionBarActivity;
import com.landenex.mobile.sdarm.activity.TestFragmentActivity;
import com.landenex.mobile.sdarm.activity.TestGoogleDriveActivity;
import com.landenex.mobile.sdarm.activity.TestGridViewActivity;
import com.landenex.mobile.sdarm.webview.LinkInterceptJSInterface;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The experimental screens that need no content, each started by the explicit intent Android delivers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExperimentalScreensTest {

	/**
	 * Names the class in the intent so no resolution is needed; setup carries the activity through
	 * create, start, resume and visible.
	 */
	static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/**
	 * Reads the message of the most recent dialog; the cast fails if that dialog is not an
	 * AlertDialog.
	 */
	private static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void actionBarSearchSubmitsAndDrawerOpens() {
		TestActionBarActivity a = start(TestActionBarActivity.class);
		a.findViewById(R.id.action_search).performClick();
		EditText query = (EditText) a.findViewById(android.support.v7.appcompat.R.id.search_src_text);
		query.setText("grace");
		// Submitting through the editor action, as the keyboard's search key does, raises the
		// toast that carries the query.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("searching for: grace", ShadowToast.getTextOfLatestToast());

		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// Passing false opens the drawer without animation, so isDrawerOpen is already true on the
		// next line.
		drawer.openDrawer(GravityCompat.START, false);
		assertTrue(drawer.isDrawerOpen(a.findViewById(R.id.left_drawer)));
	}

	@Test
	public void toolbarButtonChangesTextSizeAndBackground() {
		TestFragmentActivity a = start(TestFragmentActivity.class);
		((SeekBar) a.findViewById(R.id.font_size_seek_bar)).setProgress(35);
		((EditText) a.findViewById(R.id.background_color_text)).setText("#FFFF00");
		a.findViewById(R.id.change_text_button).performClick();

		TextView text = a.findViewById(R.id.fragment_text);
		// The seek bar value is taken as scaled pixels: with a scaledDensity of 1.0 the size is 35
		// px, and with 2.0 it is 70 px.
		assertEquals(35f * a.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
		// "#FFFF00" must parse to Color.YELLOW and be set as a plain ColorDrawable background.
		assertEquals(Color.YELLOW, ((ColorDrawable) text.getBackground()).getColor());
	}

	@Test
	public void driveShowsMissingServiceThenSaveAndDeleteMessages() {
		TestGoogleDriveActivity a = start(TestGoogleDriveActivity.class);
		// This dialog appears as soon as the screen starts, and its positive button closes it
		// before the save button is tapped.
		assertEquals("Google Play services is missing on this device.", dialogMessage());
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);

		a.findViewById(R.id.btnSave).performClick();
		assertEquals("save file", dialogMessage());
		// The save dialog is closed before delete is tapped, so dialogMessage then reads the
		// delete dialog.
		AppDriver.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		a.findViewById(R.id.btnDelete).performClick();
		assertEquals("delete file", dialogMessage());
	}

	@Test
	public void gridShowsNumbersAndPicksOne() {
		TestGridViewActivity a = start(TestGridViewActivity.class);
		GridView grid = (GridView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// Position 4 is the fifth cell, and the toast reports it one-based as 5.
		assertEquals(9, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(4), 4, grid.getItemIdAtPosition(4));
		assertEquals("Picked: 5", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyrightPageLinkOpensDevotional() {
		CopyrightWebViewTestActivity a = start(CopyrightWebViewTestActivity.class);
		WebView content = (WebView) a.findViewById(R.id.content);
		// The page is loaded as data with a base URL, and the year check requires the #YEAR#
		// marker to be replaced by the current year.
		String page = shadowOf(content).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))
				&& !page.contains("#YEAR#") && page.contains("javascript:testFn();") && page.contains("bom.js"));

		// The link runs bom.js's testFn(), which calls WVLinkIntercept.showDialog("test").
		((LinkInterceptJSInterface) shadowOf(content).getJavascriptInterface("WVLinkIntercept")).showDialog("test");
		// Calling the JavaScript interface method directly has the same effect as the link, so the
		// screen must start DisplayDevotionalActivity.
		assertEquals(DisplayDevotionalActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
