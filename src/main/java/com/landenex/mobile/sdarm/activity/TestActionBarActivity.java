/*
 * Sets up an action bar with a home button, a solid background colour and a search item from the
 * main menu, whose SearchView reports queries back to this activity. Choosing the search item
 * expands its SearchView, and submitting a query shows a short toast with the text.
 */
package com.landenex.mobile.sdarm.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;

public class TestActionBarActivity extends ActionBarActivity implements
SearchView.OnQueryTextListener {
	//**************************************************************************
	// properties
	private static final String CLASSNAME =
			TestActionBarActivity.class.getSimpleName();
	
	private ActionBarDrawerToggle actionBarDrawerToggle;
	/**
	 * Assigned in onCreateOptionsMenu; onOptionsItemSelected uses it for the search item, which
	 * can only be chosen once the menu exists.
	 */
	private SearchView searchViewObj;

	//--------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String METHOD_NAME = CLASSNAME + ".onCreate()";

		setContentView(R.layout.nav_drawer_frame);

		// configure action bar
		ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		// The leading ff byte of the ARGB value makes the background fully opaque.
		ab.setBackgroundDrawable(new ColorDrawable(0xff0b3b0b));
		
		Logger.d(METHOD_NAME, "create completed");
		
	}
	
   //**************************************************************************
   // menu methods

	//--------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add items to the action bar if it is present
		getMenuInflater().inflate(R.menu.main_menu, menu);
		
		// search
		final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		// Requires main_menu to give action_search a support SearchView as its action view;
		// otherwise the cast fails or the listener call below hits null.
		searchViewObj = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		searchViewObj.setOnQueryTextListener(this);

		return super.onCreateOptionsMenu(menu);
	}
   
   //--------------------------------------------------------------------------
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      final String METHOD_NAME = CLASSNAME + ".onOptionsItemSelected()";
      boolean isHandled = false;
      
      int id = item.getItemId();
      Logger.v(METHOD_NAME, "menu item id: " + id);
      Logger.v(METHOD_NAME, "item name: " + item.getTitle());
      
      // the drawer toggle is never configured in this activity
      if (actionBarDrawerToggle != null && actionBarDrawerToggle.onOptionsItemSelected(item)) {
         isHandled = true;
         
      } else {
         switch (id) {
         case R.id.action_search:
            Logger.v(METHOD_NAME, "show search");
            // Opens the collapsed search field so the user can start typing at once.
            searchViewObj.setIconified(false);
            isHandled = true;
            break;
            
         default:
            break;         
         }
         
      }
      return isHandled;
   }

	//--------------------------------------------------------------------------
	@Override
	public boolean onQueryTextSubmit(String query) {
		GlobalUtil.showToastShort(this, "searching for: " + query);
		// Returning true marks the submit as handled, so SearchView takes no default action.
		return true;
	}

	//--------------------------------------------------------------------------
	@Override
	public boolean onQueryTextChange(String s) {
		// Returning false leaves text changes to SearchView's default behaviour, such as showing
		// suggestions.
		return false;
	}

}
