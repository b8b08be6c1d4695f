/*
 * Builds a side drawer that lists a table of contents read through BeliefsXmlUtil, and shows the
 * chosen entry in a BeliefsContentFragment placed in the activity's content frame. onCreateView
 * inflates the list and fills it through createMenu and createMainMenu. The host activity must
 * then call setUp, which binds the list to the DrawerLayout, sizes it and wires the action bar
 * toggle. A child click goes through NavDrawerItemClickListener, which reads the entry's type and
 * chapter from a stored Intent and either reuses or creates the content fragment. Action bar items
 * toggle the drawer, copy the displayed text to the clipboard, or return to TilesActivity, while
 * the learned-drawer flag lives in default shared preferences.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.TilesActivity;
import com.landenex.mobile.sdarm.util.BeliefsXmlUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.util.Timer;
import com.landenex.mobile.sdarm.widget.BeliefsTOCAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class BeliefsNavDrawerFragment extends Fragment {
    
    /**
     * Prefix for the log tag each method builds.
     */
    private static final String CLASSNAME = BeliefsNavDrawerFragment.class.getSimpleName();

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Shared preference tracking whether the user has opened the drawer manually.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallback activityCallback;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * Set only by setUp and null before it, which is why isDrawerOpen and selectItem check it,
     * while openDrawer, closeDrawer and the item handlers assume setUp has already run.
     */
    private DrawerLayout drawerLayout;
    /**
     * Root view inflated in onCreateView and returned as this fragment's UI; createMenu attaches
     * the adapter to it and setUp later resizes it.
     */
    private ExpandableListView drawer;
    
    /**
     * The fragment's container in the activity layout, looked up in setUp by the id passed there;
     * it is the view handed to openDrawer on first run and to closeDrawer in selectItem.
     */
    private View fragmentContainerView;

    /**
     * Saved in onSaveInstanceState and restored in onCreate; in this class it changes only through
     * selectItem.
     */
    private int mCurrentSelectedPosition = 0;
    
    /**
     * True when onCreate received a saved state, which stops setUp from opening the drawer
     * automatically on a restored instance.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Mirrors the PREF_USER_LEARNED_DRAWER preference; read in onCreate and switched to true the
     * first time the drawer is opened.
     */
    private boolean mUserLearnedDrawer;
    /**
     * The android.text clipboard type, fetched in onCreate and written only by the copy action.
     */
    private ClipboardManager clipboard;

    public BeliefsNavDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final String tag = CLASSNAME + ".onCreate()";
        super.onCreate(savedInstanceState);
        Logger.v(tag, "begin");

        // Keeps this instance across activity re-creation such as rotation, so its fields survive
        // and onCreate does not run again in that case.
        setRetainInstance(true);

        // Read in the flag indicating whether or not the user has demonstrated
        // awareness of the drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false, so on a first run with no stored preference setUp opens the drawer
        // once.
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            // Restores the position written by onSaveInstanceState; getInt yields 0 if the key is
            // absent.
            mCurrentSelectedPosition = savedInstanceState
                .getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
        
        Logger.v(tag, "end");
        // The object returned for CLIPBOARD_SERVICE is an android.content.ClipboardManager, which
        // extends the android.text type used here, so the cast holds.
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        Logger.v(tag, "clipboard: " + clipboard);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        final String tag = CLASSNAME + ".onCreateView()";
        Logger.v(tag, "begin");
        // The layout's root must be an ExpandableListView for this cast; attachToRoot is false
        // because the fragment manager adds the returned view to the container itself.
        drawer = (ExpandableListView) inflater.inflate(
            R.layout.fragment_beliefs_nav_drawer, container, false);
        // The listener and adapter are attached here, before setUp runs, because setUp reads and
        // changes this same view's layout params.
        drawer.setOnChildClickListener(new NavDrawerItemClickListener());
        createMenu();
        Logger.v(tag, "end");
        return drawer;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final String tag = CLASSNAME + ".onCreateOptionsMenu()";
        Logger.v(tag, "Inflate the menu items for use in the action bar");
        inflater.inflate(R.menu.action_bar_beliefs_nav_drawer_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final String tag = CLASSNAME + ".onOptionsItemSelected()";
        
        boolean handled = false;
        
        int id = item.getItemId();

        Logger.v(tag, "item id: " + item.getItemId());
        Logger.v(tag, "home id: " + android.R.id.home);

        // Each recognised branch sets handled to true so dispatch stops there; other ids fall
        // through to the base class, which returns false by default.
        switch (id) {
        case R.id.action_nav_drawer:
            // Works on the right edge, the same side the child click handler closes.
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
            else {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
            handled = true;
            break;
        case R.id.action_copy:
            Logger.v(tag, "copy lesson text");
            // Uses the same tag the click listener commits the content fragment under, so the
            // lookup finds the fragment that listener placed.
            String fragTag = BeliefsContentFragment.class.getSimpleName();
            FragmentManager fragMgr = ((ActionBarActivity) getActivity()).getSupportFragmentManager();
            BeliefsContentFragment frag = (BeliefsContentFragment) fragMgr.findFragmentByTag(fragTag);
            // The view is found through the activity's whole view tree by id, so it is the first
            // view with R.id.displayText in the window.
            TextView displayTextObj = (TextView) frag.getActivity().findViewById(R.id.displayText);
            // toString turns any styled text into plain characters before it goes to the
            // clipboard.
            clipboard.setText(displayTextObj.getText().toString());
            GlobalUtil.showToastShort(getActivity(), ResourcesUtil.getString(R.string.msg_copied_to_clipboard));
            handled = true;
            break;
        case android.R.id.home:
            Intent intent = new Intent(getActivity(), TilesActivity.class);
            // CLEAR_TOP finishes the activities above an existing TilesActivity, and SINGLE_TOP
            // hands the intent to that instance instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }

    /**
     * Returns true if the navigation drawer is currently open.
     */
    public boolean isDrawerOpen(int gravity) {
        // Returns false rather than failing when setUp has not yet supplied the layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(gravity);
    }
    
    /**
     * Closes the navigation drawer.
     */
    public void closeDrawer(int gravity) {
        // Requires setUp to have set drawerLayout first.
        drawerLayout.closeDrawer(gravity);
    }

    /**
     * Opens the navigation drawer.
     */
    public void openDrawer(int gravity) {
        // Requires setUp to have set drawerLayout first.
        drawerLayout.openDrawer(gravity);
    }

    /**
     * Users of this fragment must call this method to set up the navigation
     * drawer interactions.
     * 
     * @param fragmentId
     *            The android:id of this fragment in its activity's layout.
     * @param drawerLayout
     *            The DrawerLayout containing this fragment's UI.
     */
    public void setUp(
        final int fragmentId,
        DrawerLayout             drawerLayout
    ) {
        final String tag = CLASSNAME + ".setUp()";
        // Needs the activity's view hierarchy, so the host calls this after setting its content
        // view and after onCreateView has created drawer, whose layout params are read below.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        Logger.v(tag, "frag container view: " + fragmentContainerView.getClass().getName());
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // drawer takes three quarters of the display width
        int drawerWidth = (int) (DisplayUtil.getDisplayWidth(getActivity().getWindowManager()) * Globals.NAV_DRAWER_WIDTH_PERCENTAGE);
        Logger.v(tag, "drawer width: " + drawerWidth);
        Logger.v(tag, "left drawer layout params: " + drawer.getLayoutParams().getClass().getName());
        // The cast requires that the list's parent gave it FrameLayout params, as a FrameLayout
        // container does.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) drawer.getLayoutParams();
        Logger.v(tag, "drawer params: " + params);
        // Going by the comment above, a 1080-pixel display at a factor of 0.75 gives 810; the int
        // cast truncates any fraction.
        params.width = drawerWidth;
        drawer.setLayoutParams(params);

        ActionBar actionBar = getActionBar();
        // Both calls are needed for the home item to be shown and clickable; the toggle below then
        // swaps the Up caret for the given drawer image.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        actionBarDrawerToggle = new ActionBarDrawerToggle(
            getActivity(),                    /* host Activity */
            this.drawerLayout,                    /* DrawerLayout object */
            R.drawable.ic_ab_back_holo_dark_am,             /* nav drawer image to replace 'Up' caret */
            R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
            R.string.navigation_drawer_close  /* "close drawer" description for
                                               * accessibility */
        ) {
            // Drawer callbacks can arrive after the fragment is removed, and the isAdded checks
            // stop them from touching the activity then.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The field is set before the asynchronous apply, so later checks in this session
                // see true at once and the preference is written only once.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; remember this flag.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        };

        // The drawer is opened only if the user has not yet learned about it and this is not a
        // restored instance.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // First-run hint: the drawer opens by itself until the user has opened it manually
            // once.
            this.drawerLayout.openDrawer(fragmentContainerView);
        }
        
        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new Runnable() {
            // syncState is posted so it runs after layout and any restored drawer state are
            // applied, which keeps the toggle's indicator in line with whether the drawer is open.
            @Override
            public void run() {
                actionBarDrawerToggle.syncState();
            }
        });

        // Registering the toggle as listener is what routes open and close events to the
        // overridden callbacks above.
        this.drawerLayout.setDrawerListener(actionBarDrawerToggle);
    }

    public void setTitle(CharSequence title) {
        // Needs an ActionBarActivity host, since getActionBar casts to it.
        getActionBar().setTitle(title);
    }

    /**
     * Called only from onCreate in this class, when drawer and drawerLayout are still null, so
     * there it just records the position and reports it to the activity; the null checks let it
     * run at any stage.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (drawer != null) {
            drawer.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        // Null after onDetach, so no selection is reported to a detached activity; onAttach sets
        // it before onCreate calls here.
        if (activityCallback != null) {
            activityCallback.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clearer message when the host does not implement
            // NavigationDrawerCallback.
            activityCallback = (NavigationDrawerCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityCallback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Relies on setUp having created actionBarDrawerToggle beforehand.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Updates the action bar to show the global app 'context', rather than
     * just what's in the current screen.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBar() {
        // Casts the host to ActionBarActivity, so every caller needs a support action bar host.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Navigation Drawer Callback
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Callbacks interface that all activities using this fragment must
     * implement.
     */
    public interface NavigationDrawerCallback {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Navigation Drawer Listener
    ////////////////////////////////////////////////////////////////////////////
    
    public class NavDrawerItemClickListener implements ExpandableListView.OnChildClickListener {
        
        /**
         * Shadows the outer CLASSNAME so the log tags name this listener.
         */
        private final String CLASSNAME = NavDrawerItemClickListener.class.getSimpleName();
        
        @Override
        public boolean onChildClick(
            ExpandableListView parent,
            View               v,
            int                groupPosition,
            int                childPosition,
            long               id
        ) {
            final String tag = CLASSNAME + ".onChildClick()";
            Logger.d(tag, "clicked");
            
            Timer t1 = new Timer();
            t1.start();
            
            try {
                Logger.d(tag, "close drawer");
                // Closes first so the drawer slides away while the content is swapped.
                drawerLayout.closeDrawer(Gravity.RIGHT);
                Logger.v(tag, "view: " + v);
                Logger.v(tag, "group position: " + groupPosition);
                Logger.v(tag, "child position: " + childPosition);
                Logger.d(tag, "row id: " + id);
                
                // get selected object from adapter
                ExpandableListAdapter adapter = parent.getExpandableListAdapter();
                
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) adapter.getChild(groupPosition, childPosition);
                Logger.v(tag, "map: " + map);
                String title = (String) map.get("title");
                Logger.v(tag, "title: " + title);
                Intent intent = (Intent) map.get("intent");
                Logger.v(tag, "intent: " + intent);
                String type = intent.getStringExtra("TYPE");
                Logger.d(tag, "toc entry type: " + type);
                String chapterNumStr = intent.getStringExtra("CHAPTER_NUM");
                Logger.d(tag, "chapter num: " + chapterNumStr);
                // Keys match those written in createMainMenu; the page number is only logged.
                String pageNum = intent.getStringExtra("PAGE_NUM");
                Logger.d(tag, "page num: " + pageNum);
                
                FragmentManager fragmentManager = ((ActionBarActivity) getActivity()).getSupportFragmentManager();
                FragmentTransaction fragmentTx = fragmentManager.beginTransaction();
                
                String fragId = BeliefsContentFragment.class.getSimpleName();
                // Reuses the fragment already shown under this tag and turns off its intro, while
                // a new fragment keeps its default.
                BeliefsContentFragment f = (BeliefsContentFragment) fragmentManager.findFragmentByTag(fragId);
                Logger.v(tag, "content frag: " + f);
                
                if (f == null) {
                    f = new BeliefsContentFragment();
                }
                else {
                    f.setDisplayIntro(false);
                }
                
                if ("chapter".equals(type)) {
                    // NumberUtils.toInt returns 0 for null or non-numeric text, so "12" gives
                    // chapter 12 and "xii" gives 0.
                    f.displayChapter(NumberUtils.toInt(chapterNumStr));
                }
                else {
                    // Entries of any other type pass their type string as the element to display.
                    f.displayElementText(type);
                }
                    
                // The same tag keeps findFragmentByTag working for the copy action and the next
                // click; commit runs the replacement later on the main thread, not at once.
                fragmentTx.replace(R.id.content_frame, f, fragId).commit();
                
                t1.stop();
                Logger.v(tag, "total time: " + t1.toMillisecondsLong());
            }
            catch (Exception e) {
                // Any failure, such as a missing map entry or a bad cast, is logged and swallowed;
                // the method still returns true, so the click counts as handled.
                Logger.e(tag, "exception: " + e.getMessage());
            }
            
            Logger.v(tag, "end onItemClick");

            return true;
        }
    }
    
    /**
     * Builds one child map per TOC entry; for example "chapter|3|The Law|12" gives the title "3.
     * The Law" and extras TYPE "chapter", CHAPTER_NUM "3" and PAGE_NUM "12".
     */
    private List<Map<String, Object>> createMainMenu( ) {
        final String tag = CLASSNAME + ".createMainMenu()";
        Logger.v(tag, "create menu");
        List<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();
        
        // initialize runs before getTOC on every menu build.
        BeliefsXmlUtil.initialize();
        
        List<String> titles = BeliefsXmlUtil.getTOC();

        StringBuilder sb = new StringBuilder();
        int count = 0;

        // each TOC entry is "type|chapter|title|page"
        for (String s: titles) {
            sb.setLength(0);
            
            // StringUtils.split drops empty tokens, so a field left empty shifts the later
            // indexes; each entry needs four non-empty fields or the index lookups below fail.
            String[] details = StringUtils.split(s, "|");
            
            Map<String, Object> m = new HashMap<String, Object>();
            
            // Only chapter entries get the number prefix; any other type shows its title alone.
            if ("chapter".equals(details[0])) {
                sb.append(details[1]).append(". ");
            }
            
            sb.append(details[2]);
            
            m.put("title", sb.toString());
            
            // The Intent only bundles the three strings for the click listener.
            Intent intent = new Intent();
            intent.putExtra("TYPE", details[0]);
            intent.putExtra("CHAPTER_NUM", details[1]);
            intent.putExtra("PAGE_NUM", details[3]);
            m.put("intent", intent);
            
            menuItems.add(m);
            count++;
        }

        Logger.v(tag, "created menu");
        return menuItems;
    }

    private void createMenu() {
        final String tag = CLASSNAME + ".createMenu()";
        Logger.d(tag, "create menu");
        
        // The outer list index is the group position and each inner list holds that group's
        // children; here a single group holds every TOC entry.
        List<Map<String, String>> groupItemData = new ArrayList<Map<String, String>>();
        Map<String, String>       m             = new HashMap<String, String>();
        List<List<Map<String, Object>>> childItemData = new ArrayList<List<Map<String, Object>>>();
        
        m = new HashMap<String, String>();
        m.put("section_header_text", "Table of Contents");
        groupItemData.add(m);
        childItemData.add(createMainMenu());
        
        BeliefsTOCAdapter adapter = new BeliefsTOCAdapter(
            getActivity(), 
            groupItemData, 
            R.layout.expandable_menu_group, 
            new String[] {
                "group_title",
            }, 
            new int[] {
                R.id.group_title,
            }, 
            childItemData,
            R.layout.beliefs_toc_item,
            new String[] {
                "item_title",
            }, 
            new int[] { 
                R.id.item_title,
            }
        );

        int groupCount = adapter.getGroupCount();
        Logger.d(tag, "group count: " + groupCount);
        
        // group headers are not collapsible
        drawer.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        
        drawer.setOnGroupCollapseListener(
            new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                }
            }
        );

        drawer.setOnGroupExpandListener(
            new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                }
            }
        );
        
        drawer.setAdapter(adapter);
        
        // Expanding must follow setAdapter, because the groups exist only once the adapter is set;
        // with one group this loop runs once.
        for (int i = 0; i < groupCount; i++) {
            drawer.expandGroup(i);
        }
    }
}
