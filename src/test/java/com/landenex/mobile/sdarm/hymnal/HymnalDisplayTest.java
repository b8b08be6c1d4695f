/*
 * Exercises the hymn display screens and the HymnalXmlUtil rules under Robolectric, ranging from a
 * full path from the home screen to a PDF viewer down to the parsing of a single hymn. Each test
 * starts with no hymnal loaded, via noHymnalLoaded. Tests that need content either call useSample
 * or download the sample through Manage Hymnals. useSample copies the sample XML into the hymnals
 * folder, saves it as the chosen hymnal and initializes it. Helpers type on the number pad, check
 * the newest dialog, list adapter items and parse the favourites JSON file, so the tests check
 * what was written to disk as well as what the screen shows.
 */
package com.landenex.mobile.sdarm.hymnal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landenex.mobile.sdarm.AppDriver;
import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.DisplayHymnActivity;
import com.landenex.mobile.sdarm.activity.SearchHymnsFilterActivity;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.vo.Hymn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Job: display a hymn from the home screen's Hymnal tile, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HymnalDisplayTest {

	/**
	 * Sample hymnal XML in the project's stubs folder; useSample copies it to where a download
	 * would put it.
	 */
	private static final String SAMPLE = "stubs/content/files/publications/mobile/download/hymnals/xml/reformation-hymnal.xml";

	/** As a fresh start of the app: no hymnal loaded, whatever an earlier test left in the app's statics. */
	@Before
	public void noHymnalLoaded() {
		// Only the loaded state is reset here; this method touches no files or preferences.
		HymnalXmlUtil.reset();
	}

	@Test
	public void hymnOfTheChosenHymnal() throws Exception {
		Activity home = AppDriver.home();
		home.findViewById(R.id.hymnal).performClick(); // no hymnal yet: Manage Hymnals, download the sample
		Activity manage = HymnalSteps.startNext(home).get();
		HymnalSteps.row(manage, 0).findViewById(R.id.download_img).performClick();
		File xml = new File(Globals.HYMNALS_DIR + "reformation-hymnal.xml");
		// Manage Hymnals is expected to finish after the download, so the test waits up to 20 s
		// for it to be destroyed.
		AppDriver.settle(() -> manage.isDestroyed(), 20000);
		xml.setLastModified(0); // older than the server's copy, so the update check offers it
		PreferencesUtil.saveInt("AppTextSize", 24); // as the settings' text size does

		noHymnalLoaded(); // the app started again later, in a new process
		Activity home2 = AppDriver.launch();
		// Waits up to 30 s for the new home screen's Bible tile to show text before tapping the
		// Hymnal tile.
		AppDriver.settle(() -> ((TextView) home2.findViewById(R.id.bible)).getText().length() > 0, 30000);
		home2.findViewById(R.id.hymnal).performClick();
		// With a hymnal now chosen, the tile opens the hymn screen itself, hence the cast.
		DisplayHymnActivity hymn = (DisplayHymnActivity) HymnalSteps.startNext(home2).get();
		TextView title = (TextView) hymn.findViewById(R.id.title);
		TextView text = (TextView) hymn.findViewById(R.id.text);
		// Because of the old file date set earlier, the hymn screen offers an update. Accepting it
		// downloads the hymnal again, which gives the file a new modified time and shows the title
		// page.
		assertTrue(AppDriver.settle(() -> isShowing(hymn.getString(R.string.msg_update_available)), 10000));
		AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.settle(() -> xml.lastModified() > 0 && text.getText().toString().contains("Sample Hymnal"), 20000));
		// 24 sp, converted with the screen's display metrics, must equal the text size in pixels
		// within 0.01, so the saved AppTextSize is applied.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, hymn.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);

		hymn.findViewById(R.id.btnNext).performClick();
		// From the title page, Next goes to hymn 1. Titles read 'number - name', with the topic in
		// brackets on a second line.
		assertEquals("1 - Morning Light\n(Praise)", title.getText().toString());
		// A refrain keeps its label on a line of its own above its lines.
		assertTrue(text.getText().toString().contains("Refrain\nSing praise, sing praise\nTo Him who gives the day!"));
		// Previous from hymn 1 goes back to the title page.
		hymn.findViewById(R.id.btnPrevious).performClick();
		assertTrue(text.getText().toString().contains("Sample Hymnal"));
		numPad(hymn, R.id.num_key_3);
		assertEquals("3 - Quiet Hour\n(Prayer)", title.getText().toString());

		// The favourites button toggles. The first tap adds hymn 3 to the set under the hymnal's
		// key 'RH' in the favourites file and the second removes it, each with a message dialog.
		hymn.findViewById(R.id.btnFavoritesAction).performClick();
		assertTrue(isShowing("Hymn 3 added to favorites."));
		assertTrue(favourites().get("RH").contains(3));
		hymn.findViewById(R.id.btnFavorites).performClick();
		// The favourites list names entries 'name - number'.
		assertTrue(AppDriver.settle(() -> isShowing("Quiet Hour - 3"), 2000));
		// Dismissed so that the toggle's next message becomes the latest dialog that isShowing
		// inspects.
		ShadowDialog.getLatestDialog().dismiss();
		hymn.findViewById(R.id.btnFavoritesAction).performClick();
		assertTrue(isShowing("Hymn 3 removed from favorites."));
		assertFalse(favourites().get("RH").contains(3));

		hymn.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy));
		Intent copy = shadowOf(hymn).getNextStartedActivity();
		// Copy starts an activity whose 'webview-content' extra holds the hymn as HTML, with lines
		// ending in '<br>'.
		assertTrue(copy.getStringExtra("webview-content").contains("In the quiet evening hour<br>"));

		hymn.findViewById(R.id.btnSearch).performClick();
		Activity search = HymnalSteps.startNext(hymn).get();
		((EditText) search.findViewById(R.id.search_text)).setText("light");
		ListView found = search.findViewById(R.id.hymn_list);
		// 'light' matches only Morning Light. The wait needs both the adapter count and a laid-out
		// child, because the click below needs a real row view.
		assertTrue(AppDriver.settle(() -> found.getCount() == 1 && found.getChildCount() == 1, 5000));
		found.getChildAt(0).performClick();
		DisplayHymnActivity picked = (DisplayHymnActivity) HymnalSteps.startNext(search).get();
		assertEquals("1 - Morning Light\n(Praise)", ((TextView) picked.findViewById(R.id.title)).getText().toString());

		// An activity able to take the PDF intent must exist before the tap, or the start could
		// not be matched to any viewer.
		addPdfViewer();
		picked.findViewById(R.id.btnPdf).performClick(); // downloaded from the stand-in, then handed to the viewer
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
		// still returns it.
		assertTrue(AppDriver.settle(() -> shadowOf(picked).peekNextStartedActivity() != null, 10000));
		AppDriver.shot(picked, "target/display-hymn.png");
		Intent view = shadowOf(picked).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// Hymn 1 of the 'rh' hymnal is saved as 001.pdf under hymnals/pdf/rh/.
		assertTrue(view.getData().getPath().endsWith("/hymnals/pdf/rh/001.pdf"));
		// The saved file begins with the %PDF header that every PDF file starts with.
		assertTrue(new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.US_ASCII).startsWith("%PDF"));
	}

	@Test
	public void hymnNumberStaysWithinTheHymnal() throws Exception {
		DisplayHymnActivity hymn = openSampleHymn("4");
		TextView title = (TextView) hymn.findViewById(R.id.title);
		TextView text = (TextView) hymn.findViewById(R.id.text);
		hymn.findViewById(R.id.btnNext).performClick(); // 4 is the last hymn
		assertEquals("4 - Lord, Hear Our Call\n(Prayer)", title.getText().toString());

		Dialog pad = numPad(hymn, R.id.num_key_5); // a number past the last hymn is not taken: Go gets none
		// The refused number leaves the pad's field empty.
		assertEquals("", ((TextView) pad.findViewById(R.id.hymn_num_text)).getText().toString());
		// The text then shows the prompt to pick a hymn instead of a hymn.
		assertEquals("Please select a hymn from the option list.", text.getText().toString());

		numPad(hymn, R.id.num_key_1);
		hymn.findViewById(R.id.btnPrevious).performClick(); // before hymn 1 is the title page, and no further
		hymn.findViewById(R.id.btnPrevious).performClick();
		// The title page has an empty title.
		assertEquals("", title.getText().toString());
		assertTrue(text.getText().toString().contains("Sample Hymnal"));
		// Next from the title page lands on hymn 1 again.
		hymn.findViewById(R.id.btnNext).performClick();
		assertEquals("1 - Morning Light\n(Praise)", title.getText().toString());
	}

	/** A favourite marked further down keeps the place in that hymn; the next hymn opens at its top. */
	@Test
	public void favouriteKeepsThePlaceOnlyInItsHymn() throws Exception {
		PreferencesUtil.saveInt("AppTextSize", Globals.TEXT_SIZE_MAX); // so that each hymn scrolls
		DisplayHymnActivity hymn = openSampleHymn("1");
		ScrollView scroll = (ScrollView) hymn.findViewById(R.id.scrollView);
		scroll.setSmoothScrollingEnabled(false); // no scroll animation here, as with animations off on a device
		// ScrollView clamps scrollTo to its largest offset, so this scrolls to the bottom of the
		// hymn, and place must be above 0 for the test to mean anything.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		int place = scroll.getScrollY();
		assertTrue(place > 0);
		hymn.findViewById(R.id.btnFavoritesAction).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		AppDriver.idle();
		// Marking a favourite and dismissing the message must leave the scroll within 60 px of
		// where it was.
		assertEquals(place, scroll.getScrollY(), 60);
		hymn.findViewById(R.id.btnNext).performClick();
		AppDriver.idle();
		assertEquals("2 - All Things New\n(Praise)", ((TextView) hymn.findViewById(R.id.title)).getText().toString());
		// The next hymn starts at offset 0, not at the kept place.
		assertEquals(0, scroll.getScrollY());
	}

	@Test
	public void stanzasAreLinesUnderBoldLabels() {
		// In the raw text, '@%' separates lines and '@$' separates stanzas, and each stanza's
		// first part is its label. So stanza '1' holds 'Line a' and 'Line b', and stanza 'Refrain'
		// holds 'Line c'.
		Hymn hymn = new Hymn("7", "Title", "Topic", "1@%Line a@%Line b@$Refrain@%Line c");
		assertEquals("7 - Title\n(Topic)", hymn.getHymnTitleHtml().toString());
		Spanned text = hymn.getHymnTextHtml();
		// Each stanza begins with a newline, each label and line ends with one, and one more
		// closes the text.
		assertEquals("\n1\nLine a\nLine b\n\nRefrain\nLine c\n\n", text.toString());
		StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
		// Only the two labels are bold.
		assertEquals(2, bold.length);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertEquals("1", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
		assertEquals("Refrain", text.subSequence(text.getSpanStart(bold[1]), text.getSpanEnd(bold[1])).toString());
		// With no hymnal loaded, a hymn built from a number alone has no text, and the message
		// names that number.
		assertEquals("Cannot find hymn: 9", new Hymn("9").getHymnTextHtml().toString());
	}

	@Test
	public void titleSearchFiltersCleanTitlesIgnoringCase() throws Exception {
		useSample();
		Activity search = Robolectric.buildActivity(SearchHymnsFilterActivity.class).setup().get();
		ListView list = search.findViewById(R.id.hymn_list);
		// The filter list is sorted by title and reads 'name - number'. The comma in 'Lord, Hear
		// Our Call' is dropped here.
		assertEquals(Arrays.asList("All Things New - 2", "Lord Hear Our Call - 4", "Morning Light - 1", "Quiet Hour - 3"), items(list));
		EditText field = search.findViewById(R.id.search_text);
		// Matching ignores case: 'HEAR' finds the one title containing 'Hear'.
		field.setText("HEAR");
		assertTrue(AppDriver.settle(() -> list.getCount() == 1, 5000));
		assertEquals("Lord Hear Our Call - 4", list.getItemAtPosition(0));
		// Clearing the field brings all four hymns back.
		field.setText("");
		assertTrue(AppDriver.settle(() -> list.getCount() == 4, 5000));

		// The number is read either after ' - ' or from the start of the text; text with neither
		// gives -1.
		assertEquals(4, HymnalXmlUtil.extractHymnNumFromHymnSearchText("Lord Hear Our Call - 4"));
		assertEquals(12, HymnalXmlUtil.extractHymnNumFromHymnSearchText("12 Holy"));
		assertEquals(-1, HymnalXmlUtil.extractHymnNumFromHymnSearchText("Holy Holy"));
	}

	@Test
	public void favouritesFileKeepsEachHymnalsSet() throws Exception {
		File file = new File(Globals.HYMNAL_FAVORITES_FILE_PATH);
		file.getParentFile().mkdirs();
		// A set for another hymnal, key 'TRM', is written before the sample is loaded.
		Files.write(file.toPath(), "{\"TRM\":[5]}".getBytes(StandardCharsets.UTF_8));
		useSample(); // loading a hymnal reads the file
		// Favourites are kept per hymnal, so 5 in the 'TRM' set is not a favourite of the loaded
		// 'RH' hymnal.
		assertFalse(HymnalXmlUtil.isFavorite(5));
		HymnalXmlUtil.addFavorite(4);
		HymnalXmlUtil.addFavorite(2);
		// Each add is written to the file at once, and the 'TRM' set is left as it was.
		assertEquals(Arrays.asList(5), Arrays.asList(favourites().get("TRM").toArray()));
		// favourites() reads the sets into TreeSets, so 'RH' comes back as [2, 4] whatever order
		// the file holds.
		assertEquals(Arrays.asList(2, 4), Arrays.asList(favourites().get("RH").toArray()));
		// getFavorites uses the titles as stored, comma included, unlike the search list.
		assertEquals(Arrays.asList("All Things New - 2", "Lord, Hear Our Call - 4"), HymnalXmlUtil.getFavorites());

		HymnalXmlUtil.deleteFavorite(2);
		assertEquals(Arrays.asList(4), Arrays.asList(favourites().get("RH").toArray()));
		HymnalXmlUtil.deleteFavorites();
		// deleteFavorites drops only the loaded hymnal's set, so the file ends up exactly as the
		// test first wrote it.
		assertEquals("{\"TRM\":[5]}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/** The sample hymnal as a download leaves it: the file, the chosen-hymnal preference and the loaded hymnal. */
	private static void useSample() throws Exception {
		File xml = new File(Globals.HYMNALS_DIR + "reformation-hymnal.xml");
		xml.getParentFile().mkdirs();
		Files.copy(new File(SAMPLE).toPath(), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);
		PreferencesUtil.saveString("Hymnal", "reformation-hymnal");
		// initialize loads the hymnal and, as favouritesFileKeepsEachHymnalsSet relies on, reads
		// the favourites file.
		HymnalXmlUtil.initialize(HymnalType.REFORMATION_HYMNAL);
	}

	/** The hymn screen on the sample hymnal, started with the extras the app's own intents carry. */
	private static DisplayHymnActivity openSampleHymn(String num) throws Exception {
		useSample();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayHymnActivity.class);
		// HYMNAL_TYPE carries the enum itself as an extra, while HYMN_NUM is a string, not an int.
		intent.putExtra("HYMNAL_TYPE", HymnalType.REFORMATION_HYMNAL);
		intent.putExtra("HYMN_NUM", num);
		DisplayHymnActivity hymn = Robolectric.buildActivity(DisplayHymnActivity.class, intent).setup().get();
		AppDriver.idle();
		return hymn;
	}

	/** Types one digit on the number pad and taps Go; returns the pad. */
	private static Dialog numPad(Activity hymn, int key) {
		hymn.findViewById(R.id.btnNumPad).performClick();
		// Idles after opening the pad and again after Go, so the dialog and then the chosen hymn
		// are in place before the caller reads the screen.
		AppDriver.idle();
		Dialog pad = ShadowDialog.getLatestDialog();
		pad.findViewById(key).performClick();
		pad.findViewById(R.id.num_key_go).performClick();
		AppDriver.idle();
		return pad;
	}

	private static boolean isShowing(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may be an earlier one that was closed. It must be an AlertDialog that
		// is still showing, with the message somewhere in its view tree.
		return d instanceof AlertDialog && d.isShowing() && AppDriver.screenText(d.getWindow().getDecorView()).contains(message);
	}

	private static Map<String, Set<Integer>> favourites() throws Exception {
		String json = new String(Files.readAllBytes(new File(Globals.HYMNAL_FAVORITES_FILE_PATH).toPath()), StandardCharsets.UTF_8);
		// The TypeToken makes Gson build a TreeSet of Integer for each key, so contains(3)
		// compares Integers and sets iterate in ascending order.
		return new Gson().fromJson(json, new TypeToken<Map<String, java.util.TreeSet<Integer>>>() {}.getType());
	}

	private static java.util.List<Object> items(ListView list) {
		java.util.List<Object> items = new java.util.ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) items.add(list.getItemAtPosition(i));
		return items;
	}

	private static void addPdfViewer() {
		// Adds a viewer activity from another package to Robolectric's package manager, with a
		// filter for ACTION_VIEW, the DEFAULT category and application/pdf, so an intent to view a
		// PDF resolves to it.
		ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.View");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// addDataType throws a checked MalformedMimeTypeException, which is rethrown as an
		// AssertionError.
		try { filter.addDataType("application/pdf"); } catch (IntentFilter.MalformedMimeTypeException e) { throw new AssertionError(e); }
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
	}
}
