/*
 * Tests the daily meditation screen. Opened from its home tile, it downloads a missing file and
 * shows today's reading. Its reference links, day buttons, month and day pickers, copy menu and
 * update check are then driven in turn. A second test starts the screen by intent on December 31
 * to step across the year end and back from March 1 into February. A third writes its own small
 * file before opening the screen, to check which Bible references and paragraph markers become
 * links. Dates are matched as a month name from R.array.months plus the day number.
 */
package com.landenex.mobile.sdarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.landenex.mobile.sdarm.activity.DisplayDevotionalActivity;
import com.landenex.mobile.sdarm.activity.LegacyCopyActivity;
import com.landenex.mobile.sdarm.util.DevotionalXmlUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Daily meditation: the home tile's screen, its day stepping and the links in its text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyMeditationTest {

	/** The stand-in's references, the same for every month (stubs/content/.../ggp-readings.xml). */
	private static final String[] SOP = { null, "Sample Counsels, p. 12.", "Sample Studies, p. 34.", "Sample Letters, p. 56." };

	/**
	 * Long month names indexed by Calendar.MONTH (0 for January); each test fills this before
	 * shows or date is called.
	 */
	private String[] months;

	@Before
	public void freshInstall() {
		// The app keeps its paths and the loaded file in statics, which outlive a test in this JVM.
		DevotionalXmlUtil.reset();
		// Without the file, the first opening has to download it.
		new File(Globals.DEVOTIONALS_DIR + "ggp.xml").delete();
	}

	@Test
	public void todaysReadingFromTheTile() throws Exception {
		Activity home = AppDriver.home();
		months = home.getResources().getStringArray(R.array.months);
		// Keeps the controller so this screen can be torn down before the same screen is opened
		// again.
		ActivityController<? extends Activity> screen = ScreenTaps.open(home, R.id.daily_meditation_content);
		Activity a = screen.get();
		TextView text = a.findViewById(R.id.text);
		Calendar day = Calendar.getInstance();
		// Waits up to 30 seconds for today's date line to appear.
		assertTrue(AppDriver.settle(() -> shows(text, day), 30000));
		File file = new File(Globals.DEVOTIONALS_DIR + "ggp.xml");
		assertTrue("downloaded when missing", file.isFile());
		// The heading, then the date, then a blank line and the verse's opening quote.
		assertTrue(text.getText().toString().contains("Daily Meditations (sample readings)\n" + date(day) + "\n\n\""));

		// the paragraph's marker [n] opens reference n of the month
		String sop = links(text).stream().filter(u -> u.startsWith("devotional-sop-ref://")).findFirst().get();
		String n = sop.substring(sop.indexOf('|') + 1);
		// The month part is 1-based; for example, July is Calendar.MONTH 6, so the link carries 7.
		assertEquals("devotional-sop-ref://" + (day.get(Calendar.MONTH) + 1) + "|" + n, sop);
		ScreenTaps.tapLink(text, "[" + n + "]");
		// Slot 0 of SOP is null, so reference number n reads SOP[n] directly.
		assertTrue(ScreenTaps.dialogText().startsWith(SOP[Integer.parseInt(n)]));
		// The negative button closes the reference dialog without further action.
		AppDriver.clickDialog(DialogInterface.BUTTON_NEGATIVE);

		// next and previous day (their month and year ends: dayStepsAcrossMonthAndYearEnds)
		a.findViewById(R.id.btnNext).performClick();
		// Next leaves today's date, and Previous brings it back.
		assertFalse(shows(text, day));
		a.findViewById(R.id.btnPrevious).performClick();
		assertTrue(shows(text, day));

		// the month picker opens the 1st of the chosen month, the day picker another day of it
		int other = (day.get(Calendar.MONTH) + 1) % 12;
		// other is the next month's 0-based index, wrapping at December: 11 gives (11 + 1) % 12 =
		// 0, January. Its short name from months_short labels the grid cell.
		pickFromGrid(a, "Month", home.getResources().getStringArray(R.array.months_short)[other]);
		// The month picker lands on day 1 of the chosen month.
		assertTrue(text.getText().toString().contains(months[other] + " 1\n"));
		pickFromGrid(a, "Day", "10");
		assertTrue(text.getText().toString().contains(months[other] + " 10\n"));

		// Copy sends the shown reading, now day 10 of the picked month, to the copy screen.
		shadowOf(a).clickMenuItem(R.id.action_copy);
		Intent copy = shadowOf(a).getNextStartedActivity();
		assertEquals(LegacyCopyActivity.class.getName(), copy.getComponent().getClassName());
		assertTrue(copy.getStringExtra("webview-content").contains(months[other] + " 10"));

		// the file-updated check: a local file older than the server's offers the download
		screen.pause().stop().destroy();
		// Three days in milliseconds, 3 × 24 × 3600 × 1000 = 259,200,000, taken off the downloaded
		// file's time so the server's copy counts as newer.
		long old = file.lastModified() - 3L * 24 * 3600 * 1000;
		assertTrue(file.setLastModified(old));
		// Opening the screen again runs the file-updated check.
		Activity again = ScreenTaps.open(home, R.id.daily_meditation_content).get();
		String update = home.getString(R.string.msg_update_available);
		assertTrue(AppDriver.settle(() -> isShowing() && ScreenTaps.dialogText().startsWith(update), 30000));
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The positive button downloads the file again; the wait ends when its time passes old and
		// no dialog shows.
		assertTrue(AppDriver.settle(() -> file.lastModified() > old && !isShowing(), 30000));
		// After the update, the reopened screen shows today again.
		assertTrue(shows(again.findViewById(R.id.text), Calendar.getInstance()));
	}

	@Test
	public void dayStepsAcrossMonthAndYearEnds() throws Exception {
		Activity home = AppDriver.home();
		months = home.getResources().getStringArray(R.array.months);
		// the tile's intent for December 31
		Activity a = ScreenTaps.start(new Intent(home, DisplayDevotionalActivity.class)
				.putExtra("MONTH", 12).putExtra("DATE", 31)).get();
		TextView text = a.findViewById(R.id.text);
		// The MONTH extra is 1-based, so 12 means December.
		assertTrue(AppDriver.settle(() -> text.getText().toString().contains("December 31\n"), 30000));
		a.findViewById(R.id.btnNext).performClick();
		// Next from December 31 wraps to January 1, and Previous wraps back.
		assertTrue(text.getText().toString().contains("January 1\n"));
		a.findViewById(R.id.btnPrevious).performClick();
		assertTrue(text.getText().toString().contains("December 31\n"));

		// back from March 1 to the last day the file has for February
		pickFromGrid(a, "Month", "Mar");
		// Picking "Mar" lands on March 1, so Previous goes to February 29, the last February day
		// in the served file.
		a.findViewById(R.id.btnPrevious).performClick();
		assertTrue(text.getText().toString().contains("February 29\n"));
		// The day picker for February is opened next.
		ScreenTaps.labelled(a.getWindow().getDecorView(), "Day").performClick();
		AppDriver.idle();
		String cells = AppDriver.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Ending with "\n28\n29" shows that the grid has no 30 or 31 for February; the cells text
		// is the failure message.
		assertTrue(cells, cells.trim().endsWith("\n28\n29"));
	}

	@Test
	public void referenceLinksInTheText() throws Exception {
		Activity home = AppDriver.home();
		// a file already on the device is read as it is, without a download
		String xml = "<devotional><header><title>Local Readings</title></header><months><month num=\"7\">"
				+ "<day num=\"1\"><title>A New Day</title><verse>\"Rejoice.\" Psalm 118:24.</verse>"
				+ "<text>First paragraph. [1]@%See John 3:16 and [2] here.@%Last paragraph. [9]</text></day>"
				+ "</month></months><references><sop><month num=\"7\">"
				+ "<reference num=\"1\">Sample Counsels, p. 12.</reference><reference num=\"2\">Sample Studies, p. 34.</reference>"
				+ "</month></sop></references></devotional>";
		// Written before the screen opens, so the screen reads this file instead of downloading
		// one.
		Files.write(new File(Globals.DEVOTIONALS_DIR + "ggp.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// July 1 matches the only day in the written file.
		Activity a = ScreenTaps.start(new Intent(home, DisplayDevotionalActivity.class)
				.putExtra("MONTH", 7).putExtra("DATE", 1)).get();
		TextView text = a.findViewById(R.id.text);
		// Once shown, the links in reading order are: Psalm 118:24 from the verse, marker [1] (it
		// ends a paragraph and month 7 has reference 1), then John 3:16. Marker [2] sits
		// mid-paragraph and month 7 has no reference 9, so neither of those links.
		assertTrue(AppDriver.settle(() -> text.getText().toString().contains("Local Readings"), 30000));

		// Bible references link to the Bible; only a marker ending its paragraph, with a reference, links to it
		assertEquals(Arrays.asList("bible-ref://19|118|24|en", "devotional-sop-ref://7|1", "bible-ref://43|3|16|en"), links(text));
		// The markers that do not link stay as plain text, and each "@%" in the file becomes a
		// blank line between paragraphs.
		assertTrue(text.getText().toString().contains("See John 3:16 and [2] here.\n\nLast paragraph. [9]"));
	}

	private boolean shows(TextView text, Calendar day) {
		// Newlines on both sides of the date stop "July 1" from matching "July 10" or "July 11".
		return text.getText().toString().contains("\n" + date(day) + "\n");
	}

	private String date(Calendar day) {
		// For example, Calendar.MONTH 6 and DATE 1 give "July 1".
		return months[day.get(Calendar.MONTH)] + " " + day.get(Calendar.DATE);
	}

	private static List<String> links(TextView text) {
		Spanned s = (Spanned) text.getText();
		// Sorted by span start, so the list follows the text's order whatever order getSpans
		// returns.
		return Arrays.stream(s.getSpans(0, s.length(), URLSpan.class))
				.sorted((x, y) -> s.getSpanStart(x) - s.getSpanStart(y))
				.map(URLSpan::getURL).collect(Collectors.toList());
	}

	private static void pickFromGrid(Activity a, String button, String cell) {
		// Taps the button with this label, idles so the grid dialog shows, then taps the cell with
		// the given label inside that dialog.
		ScreenTaps.labelled(a.getWindow().getDecorView(), button).performClick();
		AppDriver.idle();
		Dialog grid = ShadowDialog.getLatestDialog();
		ScreenTaps.labelled(grid.getWindow().getDecorView(), cell).performClick();
		AppDriver.idle();
	}

	private static boolean isShowing() {
		// No dialog may have been shown yet, so null counts as not showing.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}
}
