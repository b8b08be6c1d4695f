/*
 * Hosts a navigation drawer built as an expandable list beside a content frame that shows a
 * TilesFragment. onCreate sets the layout and builds the drawer menu from per-section lists of
 * maps, each holding a title and an Intent under "intent". It then wires the drawer toggle to the
 * action bar and swaps the tiles fragment into the content frame. Child clicks read the clicked
 * row's map back from the adapter and close the drawer, while group clicks are consumed so
 * sections stay expanded. When a loading task completes, the dialog field is dismissed if set and
 * the content-frame fragment is told to update through FragmentObserver.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.fragment.FragmentObserver;
import com.landenex.mobile.sdarm.fragment.TilesFragment;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LoadingDialogActivity so a loading task can call onLoadingTaskComplete,
 * TilesFragment.SearchResultListener for search(), and SearchView.OnQueryTextListener for the
 * action bar search box.
 */
public class NavDrawerActivity extends ActionBarActivity implements LoadingDialogActivity,
		TilesFragment.SearchResultListener, SearchView.OnQueryTextListener {
	/** LOGGING UTILITY */
	private static final String CLASSNAME = NavDrawerActivity.class
			.getSimpleName();

	/**
	 * Dismissed in onLoadingTaskComplete if it has been set.
	 */
	private ProgressDialog dialog = null;

	/**
	 * SearchView
	 */
	private SearchView searchViewObj;

	/**
	 * Assigned in onCreate; inflateView and the child click listener both call closeDrawer on it,
	 * so it must be set before either runs.
	 */
	private DrawerLayout drawerLayout;
	/**
	 * The drawer's expandable list; createNavMenu sets its adapter and group listeners, so it must
	 * be found before that call.
	 */
	private ExpandableListView drawerListView;
	/**
	 * Links the drawer to the action bar's home button; onOptionsItemSelected and
	 * onConfigurationChanged forward to it.
	 */
	private ActionBarDrawerToggle actionBarDrawerToggle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tag = CLASSNAME + ".onCreate()";

		setContentView(R.layout.nav_drawer_frame);

		// Looked up before createNavMenu, which configures this view and would otherwise
		// dereference null.
		drawerListView = (ExpandableListView) this.findViewById(R.id.left_drawer);

		// create menu overload
		this.createNavMenu();
		drawerListView.setOnChildClickListener(new NavDrawerItemClickListener());
		// The toggle built next needs this layout, and inflateView later closes the drawer through
		// it.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close);
		// Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		GlobalUtil.initActionBar(this.getSupportActionBar(), this, true, true,
				R.drawable.ic_menu_home);
		
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		
		// Runs only after drawerLayout is assigned, because inflateView calls closeDrawer; any
		// exception there is caught and logged inside inflateView.
		this.inflateView();

		this.resumeTasks();
		
		Logger.d(tag, "create completed");
		
	}

	

	/**
	 * Stores the SearchView from the inflated action_search item in searchViewObj and registers
	 * this activity as its query listener; onOptionsItemSelected relies on this having run first.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);

		// Search menu item (MenuItem)
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);

		// Search action (ActionView)
		searchViewObj = (SearchView) MenuItemCompat
				.getActionView(searchMenuItem);
		searchViewObj.setOnQueryTextListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String tag = CLASSNAME + ".onOptionsItemSelected()";

		// Handle item selection
		boolean result = true;

		int itemId = item.getItemId();
		Logger.v(tag, "menu item id: " + itemId);
		Logger.v(tag, "item name: " + item.getTitle());

		// The toggle gets the first look, so a tap on the home icon opens or closes the drawer and
		// is reported as handled; only when it declines is the item matched against this
		// activity's own ids.
		if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
			;// NavigationDrawer
		} else {
			switch (itemId) {

			case R.id.action_search:
				Logger.v(tag, "show search");
				// setIconified(false) expands the search box so the user can type at once.
				searchViewObj.setIconified(false);
				break;

			default:
				// Returning false for unknown ids lets normal menu processing continue, for
				// example in fragments.
				result = false;
			}
		}

		return result;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Toast like print
		GlobalUtil.showToastShort(this, "searching for: " + query);
		// Returning true marks the submit as handled, so the SearchView does not run its default
		// search action.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// False leaves text changes to the SearchView's default behaviour; nothing is filtered
		// while typing.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		actionBarDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * The click listener for the child items in the navigation drawer
	 */
	public class NavDrawerItemClickListener implements
			ExpandableListView.OnChildClickListener {
		/**
		 * Looks up the clicked row's map by group and child position from the adapter set in
		 * createNavMenu, reads its "intent" entry and closes the drawer. Any exception, such as a
		 * failed cast, is logged and swallowed, and true is returned so the list treats the click
		 * as handled.
		 */
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			String tag = CLASSNAME + ".onChildClick()";
			Logger.d(tag, "clicked");

			try {
				Logger.v(tag, "view: " + v);
				Logger.v(tag, "group position: " + groupPosition);
				Logger.v(tag, "child position: " + childPosition);
				Logger.d(tag, "row id: " + id);

				ExpandableListAdapter adapter = parent
						.getExpandableListAdapter();
				// Child rows are the Map<String, Object> entries built by the create*Menu methods,
				// which is what makes this unchecked cast hold.
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) adapter
						.getChild(groupPosition, childPosition);
				Logger.v(tag, "map: " + map);

				// Rows from the create*Menu methods each store an Intent under "intent"; a map
				// without that key yields null here.
				Intent intent = (Intent) map.get("intent");
				Logger.v(tag, "intent: " + intent);

				NavDrawerActivity.this.setTitle("test title");

				Logger.d(tag, "close drawer");
				drawerLayout.closeDrawer(drawerListView);
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction();
				fragmentManager.beginTransaction();
			} catch (Exception e) {
				Logger.e(tag, "exception: " + e.getMessage());
			}

			Logger.v(tag, "end onItemClick");

			return true;
		}

	}

	/**
	 * Replaces whatever is in content_frame with a new TilesFragment and closes the drawer. The
	 * commit is scheduled rather than run at once, so the fragment is attached after the current
	 * work on the main thread finishes.
	 */
	private void inflateView() {
		String tag = CLASSNAME + ".inflateView()";

		try {

			Logger.d(tag, "create fragment");
			Fragment fragment = new TilesFragment();

			FragmentManager fragmentManager = getSupportFragmentManager();

			/*
			 * Because the FragmentManager Object in our main activity is
			 * directly tied to a fragment container inside the activity's
			 * layout, by adding our new fragment to the fragment manager, it
			 * will automatically be added to the UI. If the container fragment
			 * view already has a fragment with that view, it will be replaced.
			 */
			Logger.d(tag, "set layout");

			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, fragment)
					.commit();

			Logger.d(tag, "close drawer");
			drawerLayout.closeDrawer(drawerListView);

		} catch (Exception e) {
			Logger.e(tag, "Exception inflating fragment: " + e);
		}
	}

	/**
	 * Expects the fragment in content_frame, placed there by inflateView, to implement
	 * FragmentObserver, since it is cast to that type without a check.
	 */
	@Override
	public void onLoadingTaskComplete() {
		String tag = CLASSNAME + ".onLoadingComplete()";
		Logger.v(tag, "onLoadingComplete -- close loading dialog");

		/* close loading dialog */
		if (dialog != null) {
			dialog.dismiss();
		}

		/* retrieve fragment */
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.content_frame);

		/* update fragment on main activity */
		Logger.d(tag, "fragment: " + fragment.getClass().getName());
		((FragmentObserver) fragment).update();
	}

	/**
	 * Overridden so every title goes to the support action bar; the child click listener sets its
	 * title through this.
	 */
	@Override
	public void setTitle(CharSequence title) {
		getSupportActionBar().setTitle(title);
	}

	private void selectItem(int position) {
		String tag = CLASSNAME + ".selectItem()";

		Logger.d(tag, "select item @ position: " + position);

	}

	/**
	 * Builds parallel lists in which groupData[i] holds the header of section i and childData[i]
	 * holds its rows, so the add order below fixes the sections as Home, STUDY, HYMNALS,
	 * PERIODICALS and MORE .... The adapter binds GROUP_TITLE to group_title and CHILD_TITLE to
	 * item_title.
	 */
	private void createNavMenu() {
		String tag = CLASSNAME + ".createNavMenu()";

		Logger.d(tag, "create nav menu");
		final String GROUP_TITLE = "section_header_text";
		final String CHILD_TITLE = "title";

		List<Map<String, Object>> groupData = new ArrayList<Map<String, Object>>();
		Map<String, Object> groupMapping = new HashMap<String, Object>();

		List<List<Map<String, Object>>> childData = new ArrayList<List<Map<String, Object>>>();

		/* HOME MENU */
		Map<String, Object> homeHeader = new HashMap<String, Object>();
		// The home section's header is an empty string, so that group row shows no text.
		homeHeader.put(GROUP_TITLE, "");
		groupData.add(homeHeader);
		childData.add(this.createHomeMenu());

		/* STUDY MENU */
		Map<String, Object> studyHeader = new HashMap<String, Object>();
		studyHeader.put(GROUP_TITLE, "STUDY");
		groupData.add(studyHeader);
		childData.add(this.createStudyMenu());

		/* HYMNAL MENU */
		Map<String, Object> hymnalHeader = new HashMap<String, Object>();
		hymnalHeader.put(GROUP_TITLE, "HYMNALS");
		groupData.add(hymnalHeader);
		childData.add(this.createHymnalMenu());

		/* PERIODICALS MENU */
		Map<String, Object> periodicalHeader = new HashMap<String, Object>();
		periodicalHeader.put(GROUP_TITLE, "PERIODICALS");
		groupData.add(periodicalHeader);
		childData.add(this.createPeriodicalMenu());

		Map<String, Object> miscHeader = new HashMap<String, Object>();
		miscHeader.put(GROUP_TITLE, "MORE ...");
		groupData.add(miscHeader);
		childData.add(this.createMiscMenu());

		// CHILD_TITLE must equal the "title" key used by the create*Menu methods, or child rows
		// show no text.
		SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(
				this, groupData, R.layout.expandable_menu_group,
				new String[] { GROUP_TITLE }, new int[] { R.id.group_title },
				childData, R.layout.expandable_menu_child_single_row_title,
				new String[] { CHILD_TITLE }, new int[] { R.id.item_title });

		/* expand list */
		int groupCount = adapter.getGroupCount();
		// Five sections are added above, so this logs 5.
		Logger.d(tag, "group count: " + groupCount);

		// consume group clicks so the groups stay expanded
		drawerListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					// Returning true consumes the click, so tapping a header does not collapse its
					// section.
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						boolean isExpanded = true;
						return isExpanded;
					}
				});
		drawerListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					@Override
					public void onGroupCollapse(int groupPosition) {

					}
				});
		drawerListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {

					}
				});

		drawerListView.setAdapter(adapter);
		// expandGroup needs the adapter in place, hence this loop after setAdapter; with five
		// groups it opens indices 0 to 4.
		for (int i = 0; i < groupCount; i++) {
			drawerListView.expandGroup(i);
		}
	}

	/**
	 * Home menu items for the drawer
	 * 
	 * @return - List<Map<String,Object>>
	 */
	private List<Map<String, Object>> createHomeMenu() {
		// Returns a single row whose Intent targets this same activity.
		String tag = CLASSNAME + ".createHomeMenu()";
		Logger.v(tag, "create menu");

		final String TITLE = "title";

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		/* Home */
		Map<String, Object> home = new HashMap<String, Object>();
		home.put(TITLE, "Home");
		Intent homeIntent = new Intent(this, NavDrawerActivity.class);
		home.put("intent", homeIntent);
		list.add(home);

		Logger.v(tag, "created menu");

		return list;
	}

	/**
	 * Builds four rows (Today's Lesson, This Week, Last Week, View All), each in the same
	 * title-and-intent map shape the drawer adapter reads, with Intents aimed at
	 * NavDrawerActivity.
	 */
	private List<Map<String, Object>> createAdultSBLMenu() {
		String tag = CLASSNAME + ".createAdultSBLMenu()";
		Logger.v(tag, "create menu");

		final String TITLE = "title";

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		/* Today's lesson */
		Map<String, Object> today = new HashMap<String, Object>();
		today.put(TITLE, "Today's Lesson");
		Intent todayIntent = new Intent(this, NavDrawerActivity.class);
		today.put("intent", todayIntent);
		list.add(today);

		Map<String, Object> thisWeek = new HashMap<String, Object>();
		thisWeek.put(TITLE, "This Week");
		Intent thisWeekIntent = new Intent(this, NavDrawerActivity.class);
		thisWeek.put("intent", thisWeekIntent);
		list.add(thisWeek);

		Map<String, Object> lastWeek = new HashMap<String, Object>();
		lastWeek.put(TITLE, "Last Week");
		Intent lastWeekIntent = new Intent(this, NavDrawerActivity.class);
		lastWeek.put("intent", lastWeekIntent);
		list.add(lastWeek);

		Map<String, Object> viewAll = new HashMap<String, Object>();
		viewAll.put(TITLE, "View All");
		Intent viewAllIntent = new Intent(this, NavDrawerActivity.class);
		viewAll.put("intent", viewAllIntent);
		list.add(viewAll);

		Logger.v(tag, "created menu");

		return list;
	}

	/**
	 * Study menu items for the drawer
	 * 
	 * @return - List<Map<String,Object>>
	 */
	private List<Map<String, Object>> createStudyMenu() {
		String tag = CLASSNAME + ".createStudyMenu()";
		Logger.v(tag, "create menu");

		final String TITLE = "title";

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		/* Bible */
		Map<String, Object> bible = new HashMap<String, Object>();
		bible.put(TITLE, "Bible");
		// As in the other sections, the Intent targets NavDrawerActivity and is stored under
		// "intent" for onChildClick to read.
		Intent intent = new Intent(this, NavDrawerActivity.class);
		bible.put("intent", intent);
		list.add(bible);

		Logger.v(tag, "created menu");

		return list;
	}

	/**
	 * Hymnals Create Hymnals Menu Items from String Maps
	 * 
	 * @return list
	 */
	private List<Map<String, Object>> createHymnalMenu() {
		String tag = CLASSNAME + ".createHymnalMenu()";
		Logger.v(tag, "create menu");

		// TITLE must match createNavMenu's CHILD_TITLE, "title", for these rows to show their
		// text.
		final String TITLE = "title";

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		/* Hymnals */
		Map<String, Object> ref = new HashMap<String, Object>();
		ref.put(TITLE, "Reformation Hymnal");
		Intent refIntent = new Intent(this, NavDrawerActivity.class);
		ref.put("intent", refIntent);
		list.add(ref);

		Map<String, Object> pez = new HashMap<String, Object>();
		pez.put(TITLE, "There Rings a Melody");
		Intent pezIntent = new Intent(this, NavDrawerActivity.class);
		pez.put("intent", pezIntent);
		list.add(pez);

		Logger.v(tag, "created menu");

		return list;
	}

	/**
	 * Periodicals
	 * 
	 * @return List<Map<String, Object>> list
	 */
	private List<Map<String, Object>> createPeriodicalMenu() {
		String tag = CLASSNAME + ".createPeriodicalMenu()";
		Logger.v(tag, "create menu");

		final String TITLE = "title";

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		/* Periodicals */
		Map<String, Object> herald = new HashMap<String, Object>();
		herald.put(TITLE, "Reformation Herald");
		Intent heraldIntent = new Intent(this, NavDrawerActivity.class);
		herald.put("intent", heraldIntent);
		list.add(herald);

		Map<String, Object> messenger = new HashMap<String, Object>();
		messenger.put(TITLE, "Youth Messenger");
		Intent messengerIntent = new Intent(this, NavDrawerActivity.class);
		messenger.put("intent", messengerIntent);
		list.add(messenger);

		Logger.v(tag, "created menu");

		return list;
	}

	/**
	 * Miscellaneous
	 * 
	 * @return List<Map<String, Object>> list
	 */
	private List<Map<String, Object>> createMiscMenu() {
		String tag = CLASSNAME + ".createMiscMenu()";
		Logger.v(tag, "create menu");

		final String TITLE = "title";

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		/* settings */
		Map<String, Object> settings = new HashMap<String, Object>();
		// Three rows follow in display order: App Settings, Donate and About.
		settings.put(TITLE, "App Settings");
		Intent settingsIntent = new Intent(this, NavDrawerActivity.class);
		settings.put("intent", settingsIntent);
		list.add(settings);

		Map<String, Object> donation = new HashMap<String, Object>();
		donation.put(TITLE, "Donate");
		Intent donationIntent = new Intent(this, NavDrawerActivity.class);
		donation.put("intent", donationIntent);
		list.add(donation);

		Map<String, Object> about = new HashMap<String, Object>();
		about.put(TITLE, "About");
		Intent aboutIntent = new Intent(this, NavDrawerActivity.class);
		about.put("intent", aboutIntent);
		list.add(about);

		Logger.v(tag, "created menu");

		return list;
	}

	/**
	 * Callback from TilesFragment's SearchResultListener; here it only logs.
	 */
	@Override
	public void search() {
		String tag = CLASSNAME + ".search()";

		Logger.d(tag, "create new OppSearchTask");
	}

	/**
	 * Reads the object retained across a configuration change and expects a Map<String, Object>.
	 * It is null when nothing was retained, and the map is only logged.
	 */
	private void resumeTasks() {
		String tag = CLASSNAME + ".resumeTask()";

		/*
		 * stored hashmap of tasks
		 */
		@SuppressWarnings("unchecked")
		Map<String, Object> taskMap = (Map<String, Object>) getLastNonConfigurationInstance();

		Logger.d(tag, "resuming task map: " + taskMap);

	}
}
