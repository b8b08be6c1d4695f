/*
 * An activity that shows a Bible chapter in the main content frame and uses a right-side drawer to
 * hold either a search view or the notes for a verse. onCreate sets the layout, sizes the drawer
 * and wires its action-bar toggle, then places a fresh chapter fragment and a search fragment. The
 * fragments call back through the listener methods here, which reuse a fragment already in the
 * fragment manager or create a new one, then swap it into a frame. Lookups by tag work because
 * updateFragment tags every fragment with its class name. The field rightDrawerFragmentName
 * records which fragment the drawer was last opened for, so asking for the same one again toggles
 * the drawer instead of reopening it. Most steps catch exceptions and only log them.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.fragment.BibleChapterFragment;
import com.landenex.mobile.sdarm.fragment.FragmentObserver;
import com.landenex.mobile.sdarm.fragment.NotesFragment;
import com.landenex.mobile.sdarm.fragment.SearchViewFragment;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.vo.BibleReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Implements the chapter, search and notes listener interfaces, so those fragments call back into
 * this activity to change chapters, titles and drawer content.
 */
public class DisplayBibleChapterNavDrawerActivity extends ActionBarActivity implements LoadingDialogActivity, BibleChapterFragment.BibleChapterFragmentListener, SearchViewFragment.SearchViewFragmentListener, NotesFragment.NotesFragmentListener {

    private static final String CLASSNAME = DisplayBibleChapterNavDrawerActivity.class.getSimpleName();

    private ProgressDialog dialog = null;

    private DrawerLayout drawerLayout;

    private ActionBarDrawerToggle actionBarDrawerToggle;

    private FrameLayout rightDrawer;

    /**
     * Class name of the fragment the right drawer was last opened for. It is null until the first
     * openCloseRightDrawer call, so the first request always takes the open branch.
     */
    private String rightDrawerFragmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String tag = CLASSNAME + ".onCreate()";

        // set layout
        setContentView(R.layout.nav_drawer_frame_bible_chapter);

        // The drawer views are looked up by id, so this must run after setContentView. It must
        // also run before any menu handling, which uses actionBarDrawerToggle.
        initNavDrawer();

        resumeTask();

        Logger.d(tag, "create completed");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_nav_drawer_bible_chapter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        String tag = CLASSNAME + ".onOptionsItemSelected()";

        int id = item.getItemId();

        Logger.v(tag, "menu item id: " + id);
        Logger.v(tag, "item name: " + item.getTitle());

        // The toggle gets the first chance at the item and returns true for the drawer icon, which
        // skips the switch. Other ids fall through to the switch, and unknown ones return false so
        // the framework can handle them.
        if (!actionBarDrawerToggle.onOptionsItemSelected(item)) {
            switch (id) {
                case R.id.action_search:
                    Logger.v(tag, "show search");
                    // Passing false makes displaySearchView open or toggle the drawer as well as
                    // placing the search fragment.
                    displaySearchView(false);
                    break;
                default:
                    ret = false;
                    break;
            }
        }

        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public Map<String, Object> onRetainCustomNonConfigurationInstance() {

        String tag = CLASSNAME + ".onRetainCustomNonConfigurationInstance()";

        // A new empty map is returned on each configuration change. resumeTask reads it back after
        // recreation but only logs it.
        Map<String, Object> taskMap = new HashMap<String, Object>();

        Logger.d(tag, "retaining task map: " + taskMap);

        return (taskMap);
    }

    /**
     * Always builds new fragments and replaces whatever is in both frames. It runs from resumeTask
     * on every onCreate, including recreation after a rotation.
     */
    public void inflateView() {

        String tag = CLASSNAME + ".inflateView()";

        try {

            Logger.d(tag, "update main content frame");
            Fragment f = new BibleChapterFragment();
            this.updateFragment(f, R.id.content_frame);

            Logger.v(tag, "init right drawer");

            f = new SearchViewFragment();
            this.updateFragment(f, R.id.right_drawer_frame);

        } catch (Exception ex) {
            Logger.e(tag, "Exception inflating fragment: " + ex);
        }
    }

    @Override
    public void onLoadingTaskComplete() {
        String tag = CLASSNAME + ".onLoadingComplete()";

        Logger.v(tag, "onLoadingComplete -- close loading dialog");
        // close the loading dialog
        if (dialog != null) {
            dialog.dismiss();
        }

        // Assumes a fragment sits in content_frame and implements FragmentObserver; otherwise the
        // call below throws, and nothing here catches it. update() tells that fragment that
        // loading has finished.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Logger.d(tag, "fragment: " + f.getClass().getName());

        ((FragmentObserver) f).update();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes every setTitle call, including the one from updateTitle, to the support action
        // bar.
        this.getSupportActionBar().setTitle(title);
    }

    @Override
    public void updateTitle(String title) {
        this.setTitle(title);
    }

    @Override
    public void updateBibleChapter(BibleReference bibleRef) {
        String tag = CLASSNAME + ".updateBibleChapter()";

        try {

            Logger.v(tag, "update bible chapter: " + bibleRef);

            // Closes the drawer first so the new chapter is visible once it is placed.
            closeRightDrawer();

            // The lookup succeeds only for a fragment that updateFragment has committed with its
            // class-name tag.
            BibleChapterFragment f = (BibleChapterFragment) this.findFragmentByTag(BibleChapterFragment.class.getName());
            Logger.d(tag, "found bcFrag: " + f);
            if (f == null) {
                f = new BibleChapterFragment();
                f.setBibleRef(bibleRef);
            } else {
                f.setBibleRef(bibleRef);
                // An existing fragment is redrawn in place and is still passed to updateFragment
                // below, which replaces the frame with that same instance.
                f.inflateView();
            }

            this.updateFragment(f, R.id.content_frame);

        } catch (Exception ex) {
            Logger.e(tag, "Exception: " + ex.toString());
        }
    }

    @Override
    public void updateNotes(BibleReference bibleRef) {
        String tag = CLASSNAME + ".updateNotes()";

        try {

            Logger.v(tag, "update notes fragment");

            // Only opens or toggles the drawer for the notes fragment. bibleRef is not used, and
            // the drawer frame's content is not changed here.
            openCloseRightDrawer(NotesFragment.class.getName());

        } catch (Exception ex) {
            Logger.e(tag, "Exception: " + ex.toString());
        }
    }

    @Override
    public void reloadBibleChapter(BibleReference bibleRef) {
        String tag = CLASSNAME + ".reloadBibleChapter()";

        Logger.v(tag, "reload bible chapter");

        BibleChapterFragment f = (BibleChapterFragment) this.findFragmentByTag(BibleChapterFragment.class.getName());

        Logger.d(tag, "found bcFrag: " + f);

        // Unlike updateBibleChapter, this leaves the drawer as it is and runs a replace
        // transaction only when a new fragment has to be created.
        if (f == null) {

            Logger.i(tag, "create new bc frag");

            f = new BibleChapterFragment();
            f.setBibleRef(bibleRef);
            this.updateFragment(f, R.id.content_frame);
        } else {
            Logger.i(tag, "reload bc frag");
            f.setBibleRef(bibleRef);
            f.inflateView();
        }
    }

    @Override
    public void displayNotesForVerseNum(BibleReference bibleRef) {
        String tag = CLASSNAME + ".displayNotesForVerseNum()";

        Logger.v(tag, "display notes for bible ref: " + bibleRef);

        try {

            // Passes only a single numeric verse value. For example, "12" passes, while "" or
            // "3-4" fail NumberUtils.isNumber and show a message dialog instead.
            if (!StringUtils.isBlank(bibleRef.getVerses()) && NumberUtils.isNumber(bibleRef.getVerses())) {

                // The drawer is opened or toggled before the content is swapped. If the notes
                // drawer is already open, a second call closes it, although the notes fragment is
                // still updated.
                openCloseRightDrawer(NotesFragment.class.getName());

                NotesFragment f = (NotesFragment) this.findFragmentByTag(NotesFragment.class.getName());

                Logger.d(tag, "found NotesFragment: " + f);

                if (f == null) {

                    Logger.i(tag, "create new NotesFragment");

                    f = new NotesFragment();
                    f.setBibleRef(bibleRef);

                } else {

                    // reset the bibleRef value
                    f.setBibleRef(bibleRef);

                    // redraw nav drawer notes view
                    f.inflateView();
                }

                // Replaces whatever the right drawer frame holds, such as the search fragment,
                // with the notes fragment.
                this.updateFragment(f, R.id.right_drawer_frame);

            } else {
                Logger.e(tag, "verse num is blank or not a number");
                DialogUtil.createMsgDialog(this, "verse number [" + bibleRef.getVerses() + "] is blank or not a number.");
            }
        } catch (Exception ex) {
            Logger.e(tag, "Exception: " + ex.toString());
        }
    }

    /**
     * With init true the drawer is not touched and only the fragment placement is ensured. The one
     * caller here passes false.
     */
    public void displaySearchView(boolean init) {
        String tag = CLASSNAME + ".displaySearchView()";

        try {

            if (!init) {
                openCloseRightDrawer(SearchViewFragment.class.getName());
            }

            Logger.v(tag, "find SearchViewFragment");

            SearchViewFragment f = (SearchViewFragment) this.findFragmentByTag(SearchViewFragment.class.getName());

            Logger.d(tag, "found SearchViewFragment: " + f);

            if (f == null) {
                Logger.i(tag, "create new SearchViewFragment");
                f = new SearchViewFragment();
            }

            this.updateFragment(f, R.id.right_drawer_frame);

        } catch (Exception ex) {
            Logger.e(tag, "Exception: " + ex.toString());
        }
    }

    /**
     * replace removes the fragment currently in the container and adds f under its class name,
     * which is the tag that findFragmentByTag relies on. commit only schedules the transaction, so
     * a lookup made right after it may not yet see the change. A commit after state is saved
     * throws, and that exception is logged here.
     */
    private void updateFragment(Fragment f, int resourceId) {
        String tag = CLASSNAME + ".updateFragment()";

        try {
            Logger.i(tag, "update layout: " + getResources().getResourceEntryName(resourceId));
            Logger.i(tag, "set fragment: " + f);

            FragmentManager fm = getSupportFragmentManager();

            // currentFrag is used only for logging.
            Fragment currentFrag = fm.findFragmentById(resourceId);

            Logger.i(tag, "current fragment: " + currentFrag);

            // replace the fragment in the layout, tagged with its class name
            FragmentTransaction ftx = fm.beginTransaction();
            ftx.replace(resourceId, f, f.getClass().getName());
            ftx.commit();
        } catch (Exception ex) {
            Logger.e(tag, "Exception: " + ex.toString());
        }

    }

    private void selectItem(int position) {
        String tag = CLASSNAME + ".selectItem()";

        Logger.d(tag, "select item @ position: " + position);
    }

    @SuppressWarnings("unchecked")
    private void resumeTask() {

        String tag = CLASSNAME + ".resumeTask()";

        // Holds the map returned by onRetainCustomNonConfigurationInstance when the activity was
        // recreated after a configuration change, or null on a fresh start. It is only logged.
        Map<String, Object> taskMap = (Map<String, Object>) getLastCustomNonConfigurationInstance();

        Logger.d(tag, "resuming task map: " + taskMap);

        inflateView();
    }

    private void initNavDrawer() {

        String tag = CLASSNAME + ".initNavDrawer()";

        try {

            Logger.v(tag, "init right drawer: " + this.rightDrawer);

            this.rightDrawer = (FrameLayout) findViewById(R.id.right_drawer_frame);

            // make the drawer take 75% of the screen
            int drawerWidth = (int) (DisplayUtil.getDisplayWidth(getWindowManager()) * Globals.NAV_DRAWER_WIDTH_PERCENTAGE);

            Logger.v(tag, "drawer width: " + drawerWidth);

            // The frame is a direct child of DrawerLayout, so its params are
            // DrawerLayout.LayoutParams. Setting the params again is what applies the new width.
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) rightDrawer.getLayoutParams();
            params.width = drawerWidth;
            this.rightDrawer.setLayoutParams(params);

            this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            Logger.v(tag, "drawerLayout: " + this.drawerLayout);

            // ActionBarDrawerToggle ties together the the proper interactions
            // between the navigation drawer and the action bar app icon.
            this.actionBarDrawerToggle = new ActionBarDrawerToggle(
                    this,                  /* host Activity */
                    this.drawerLayout,     /* DrawerLayout object */
                    R.drawable.ic_drawer,  /* nav drawer icon to replace 'Up' caret */
                    R.string.drawer_open,  /* "open drawer" description */
                    R.string.drawer_close  /* "close drawer" description */
            );

            Logger.v(tag, "actionBarDrawerToggle: " + this.actionBarDrawerToggle);

            // Set the drawer toggle as the DrawerListener
            drawerLayout.setDrawerListener(actionBarDrawerToggle);

            GlobalUtil.initActionBar(getSupportActionBar(), this, false, false, 0);

            // set a custom shadow that overlays the main content when the drawer
            // opens
            this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);
        } catch (Exception ex) {
            Logger.e(tag, "Exception initializing nav drawer: " + ex.toString());
        }
    }

    /**
     * If the same fragment name is requested again, the drawer is toggled. If a different name is
     * requested, it is recorded and the drawer is opened. For example, with the search drawer
     * open, a notes request changes the name and the drawer stays open.
     */
    private void openCloseRightDrawer(String drawerFragmentName) {

        String tag = CLASSNAME + ".openCloseRightDrawer()";

        Logger.v(tag, "drawer frag name: " + drawerFragmentName);

        try {

            // special behavior when drawer is same as another
            // drawer - close it if it is opened
            if (drawerFragmentName.equals(this.rightDrawerFragmentName)) {
                // close the drawer if it is open
                if (drawerLayout.isDrawerOpen(rightDrawer)) {
                    drawerLayout.closeDrawer(rightDrawer);
                } else {// open the drawer
                    drawerLayout.openDrawer(rightDrawer);
                }
            } else {// the right drawer's current fragment different than new
                // drawer fragment
                // name which means switch to new drawer
                this.rightDrawerFragmentName = drawerFragmentName;
                drawerLayout.openDrawer(rightDrawer);
            }

        } catch (Exception ex) {
            Logger.e(tag, "Exception: " + ex.toString());
        }

    }

    private void closeRightDrawer() {
        String tag = CLASSNAME + ".closeRightDrawer()";

        Logger.v(tag, "close right drawer");

        try {

            drawerLayout.closeDrawer(rightDrawer);

        } catch (Exception ex) {
            Logger.e(tag, "Exception: " + ex.toString());
        }
    }

    /**
     * Returns null both when no fragment has the tag and when an exception occurs. Callers treat
     * null as a signal to create a new fragment.
     */
    private Fragment findFragmentByTag(String fragmentTag) {

        String tag = CLASSNAME + ".findFragmentByTag()";

        Fragment f = null;

        try {

            FragmentManager fragMgr = getSupportFragmentManager();

            Logger.v(tag, "frag mgr: " + fragMgr);

            // The fragment list is fetched only for logging.
            List<Fragment> frags = fragMgr.getFragments();

            Logger.v(tag, "fragments: " + frags);

            Logger.d(tag, "find fragment by tag: " + fragmentTag);

            f = fragMgr.findFragmentByTag(fragmentTag);

        } catch (Exception ex) {
            Logger.e(tag, "Exception: " + ex.toString());
        }

        return f;
    }

    /**
     * Uses the same tag lookup as findFragmentByTag but reports only whether a fragment was found.
     * An exception counts as not found.
     */
    private boolean fragmentExists(String fragmentTag) {

        String tag = CLASSNAME + ".fragmentExists()";

        Fragment f = null;

        try {

            FragmentManager fragMgr = getSupportFragmentManager();

            Logger.v(tag, "frag mgr: " + fragMgr);

            List<Fragment> frags = fragMgr.getFragments();

            Logger.v(tag, "fragments: " + frags);

            Logger.d(tag, "find fragment by tag: " + fragmentTag);

            f = fragMgr.findFragmentByTag(fragmentTag);

        } catch (Exception ex) {
            Logger.e(tag, "Exception: " + ex.toString());
        }

        return (f != null) ? true : false;
    }
}
