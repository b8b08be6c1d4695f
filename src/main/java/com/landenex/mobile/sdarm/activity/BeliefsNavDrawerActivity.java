/*
 * Hosts the beliefs screen, which pairs a navigation drawer fragment declared in the layout with a
 * content fragment added in code into the content frame. onCreate must set the layout before it
 * looks up the drawer fragment. It then wires the drawer to the drawer layout, sets up the action
 * bar, and calls inflateView to attach the content fragment. Actions passed to interceptLink only
 * do something for a Bible reference, which asks the user to pick a Bible version in
 * ManageBiblesActivity. The content listener and the drawer callback only log.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.fragment.BeliefsContentFragment;
import com.landenex.mobile.sdarm.fragment.BeliefsNavDrawerFragment;
import com.landenex.mobile.sdarm.type.LinkInterceptActionType;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

public class BeliefsNavDrawerActivity extends ActionBarActivity implements LinkInterceptActivity, BeliefsContentFragment.BeliefsContentFragmentListener, BeliefsNavDrawerFragment.NavigationDrawerCallback {

   private static final String CLASSNAME = BeliefsNavDrawerActivity.class.getSimpleName();

   // fragment
   private BeliefsNavDrawerFragment navDrawerFragment;

   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      final String tag = CLASSNAME + ".onCreate()";

      setContentView(R.layout.fragment_beliefs_nav_drawer_frame);

      Logger.v(tag, "get handle to nav drawer fragment");
      // The fragment comes from the inflated layout, so this lookup only works after
      // setContentView. The cast expects the nav_drawer id to hold a BeliefsNavDrawerFragment, and
      // a null result would fail on the setUp call below.
      navDrawerFragment = (BeliefsNavDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.nav_drawer);
      Logger.v(tag, "set up nav drawer fragment: " + navDrawerFragment);
      // set up the drawer
      navDrawerFragment.setUp(R.id.nav_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

      GlobalUtil.initActionBar(getSupportActionBar(), this, true, true, R.drawable.ic_menu_home);
      getSupportActionBar().setTitle(ResourcesUtil.getString(R.string.beliefs_title));

      // resume existing/refresh tasks
      this.resumeTasks();

      // render page
      this.inflateView();

      Logger.d(tag, "create completed");

   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {

      super.onConfigurationChanged(newConfig);

   }

   // BeliefsContentFragmentListener

   @Override
   public void updateView() {

      final String tag = CLASSNAME + ".updateView()";

      Logger.v(tag, "updating view");

   }

   // NavDrawerCallback

   @Override
   public void onNavigationDrawerItemSelected(int position) {

      final String tag = CLASSNAME + ".onNavigationDrawerItemSelected()";

      Logger.v(tag, "item selected: " + position);

   }

   // LinkInterceptActivity

   @Override
   public void interceptLink(final LinkInterceptActionType action, String urlData) {

      final String tag = CLASSNAME + ".interceptLink()";

      Logger.d(tag, "perform link intercept action: " + action);
      Logger.d(tag, "url data: " + urlData);

      // Switching on a null action throws NullPointerException before any branch runs. Every
      // action other than BIBLE_REF falls to default and only reaches the logging after the
      // switch. urlData is logged but never passed to the dialog or to the activity it opens.
      switch (action) {

         case BIBLE_REF:
            Logger.i(tag, "display alert to select bible version");
            // The dialog is held in a final local so that both button listeners can dismiss it.
            // Select dismisses it before starting ManageBiblesActivity, and Cancel only dismisses
            // it.
            final AlertDialog msgDialog = new AlertDialog.Builder(this).create();

            msgDialog.setMessage(ResourcesUtil.getString(R.string.select_bible));
            msgDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.select), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                  final String tag = CLASSNAME + ".dialog.onClick()";
                  msgDialog.dismiss();
                  Logger.v(tag, "select bible");
                  Intent intent = new Intent(BeliefsNavDrawerActivity.this, ManageBiblesActivity.class);
                  startActivity(intent);
               }
            });
            msgDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                  final String tag = CLASSNAME + ".dialog.onClick()";
                  Logger.v(tag, "cancel");
                  msgDialog.dismiss();
               }
            });
            msgDialog.show();
            break;
         default:
            // no action performed
      }

      Logger.d(tag, "action: " + action.value());
      Logger.d(tag, "refreshing display");
   }

   // Private Methods

   private void resumeTasks() {

      final String tag = CLASSNAME + ".resumeTask()";

   }

   private void inflateView() {

      final String tag = CLASSNAME + ".inflateView()";

      try {

         // render content fragment showing the intro
         Logger.d(tag, "create fragment");
         String fragTag = BeliefsContentFragment.class.getSimpleName();
         FragmentManager fragmentMgr = getSupportFragmentManager();
         // Looking the fragment up by its class-name tag first lets a fragment the fragment
         // manager already holds, such as one restored after a configuration change, be reused.
         // Without this check a second copy would be created and forced back to the intro display.
         BeliefsContentFragment f = (BeliefsContentFragment) fragmentMgr.findFragmentByTag(fragTag);
         Logger.v(tag, "content fragment: " + f);
         if (f == null) {
            f = new BeliefsContentFragment();
            f.setDisplayIntro(true);
            Logger.d(tag, "set new content fragment");
            // replace swaps out whatever occupies content_frame and registers the new fragment
            // under fragTag, which is what lets the lookup above find it on the next call.
            fragmentMgr.beginTransaction().replace(R.id.content_frame, f, fragTag).commit();
         }
      } catch (Exception e) {
         Logger.e(tag, "Exception inflating fragment: " + e);
      }

   }

}
