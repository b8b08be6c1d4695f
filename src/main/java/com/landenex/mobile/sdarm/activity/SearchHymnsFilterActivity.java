/*
 * Shows a list of hymn titles that narrows as the user types into a search box. onCreate loads the
 * layout and action bar, looks up the search field and the list, runs resumeTasks to inspect
 * retained or intent state, then calls inflateView. inflateView builds a
 * StringListFilterableAdapter over HymnalXmlUtil's display titles and attaches a text watcher that
 * re-filters the adapter after every edit. The home item in the action bar returns to
 * TilesActivity. Across a configuration change, onRetainCustomNonConfigurationInstance hands a map
 * to the next instance, where resumeTasks picks it up.
 */
package com.landenex.mobile.sdarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.widget.StringListFilterableAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchHymnsFilterActivity extends ActionBarActivity {
   //**************************************************************************
   // properties
   private static final String CLASSNAME = SearchHymnsFilterActivity.class.getSimpleName();

   /**
    * Set in onCreate before inflateView runs; the text watcher reads its text on every edit.
    */
   private EditText searchTextObj;
   private ListView hymnListObj;
   /**
    * Created in inflateView and shared with the text watcher, which filters it on each change.
    */
   private StringListFilterableAdapter adapter;
   
   //**************************************************************************
   // menu methods

   //--------------------------------------------------------------------------
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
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
      Logger.v(METHOD_NAME, "action copy: " + R.id.action_copy);
      switch (id) {
      case android.R.id.home:
         Intent homeIntent = new Intent(this, TilesActivity.class);
         // With CLEAR_TOP, an existing TilesActivity in the task is brought forward and the
         // activities above it, this one included, are finished instead of a new copy being
         // stacked.
         homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         startActivity(homeIntent);
         isHandled = true;
         break;

      // Items other than home return false without going through super, so the menu system
      // continues its normal handling.
      default:
         break;         
      }
      return isHandled;
   }

   //**************************************************************************
   // create/resume/pause/destroy methods
   
   //--------------------------------------------------------------------------
   @Override
   public Map<String, Object> onRetainCustomNonConfigurationInstance() {
      final String METHOD_NAME = CLASSNAME + ".onRetainCustomNonConfigurationInstance()";

      // The map is empty, but returning it non-null lets resumeTasks in the recreated instance
      // tell a configuration change from a fresh launch.
      Map<String, Object> retainObjMap = new HashMap<String, Object>();
      
      Logger.d(METHOD_NAME, "retaining obj map: " + retainObjMap);
      
      return retainObjMap;
   }
   
   //--------------------------------------------------------------------------
   public void inflateView() {
      final String METHOD_NAME = CLASSNAME + ".inflateView()";
      Logger.d(METHOD_NAME, METHOD_NAME);
      
      // set title
      getSupportActionBar().setTitle(ResourcesUtil.getString(R.string.search_hymns_title));
      
      Logger.d(METHOD_NAME, "set alpha sorted adapter");
      // The true flag selects the ordering that the log line above calls alpha sorted, and the
      // same list backs both the adapter and its filter.
      List<String> titles = HymnalXmlUtil.getHymnTitlesForDisplay(true);
      adapter = new StringListFilterableAdapter(this, titles);
      hymnListObj.setAdapter(adapter);
      
      // Attached only after the adapter exists, because afterTextChanged dereferences the adapter
      // field.
      searchTextObj.addTextChangedListener(new TextWatcher() {

         @Override
         public void onTextChanged(CharSequence arg0, int arg1, int arg2,
               int arg3) {
         }
         
         @Override
         public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
               int arg3) {
         }
         
         @Override
         public void afterTextChanged(Editable arg0) {
            // Reads the field rather than arg0 and lowercases it with the device locale, so typing
            // "Amazing" filters on "amazing". Filter.filter runs asynchronously, so the list
            // updates after this returns, and a newer request can replace one that has not run
            // yet.
            String text = searchTextObj.getText().toString().toLowerCase(Locale.getDefault());
            adapter.getFilter().filter(text);
         }
      });
      
      Logger.d(METHOD_NAME, CLASSNAME + " inflated");
   }
   
   //--------------------------------------------------------------------------
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      final String METHOD_NAME = CLASSNAME + ".onCreate()";
      super.onCreate(savedInstanceState);
      
      Logger.d(METHOD_NAME, "create display hymn activity");
      // Must run before the findViewById calls below, which search this layout.
      setContentView(R.layout.search_hymns_filter);

      // set back button
      GlobalUtil.initActionBar(
            getSupportActionBar(), this, true, true, R.drawable.ic_menu_home);

      String hymnalPref = PreferencesUtil.getString(PreferenceType.Hymnal.toString());
      Logger.d(METHOD_NAME, "hymnal pref: " + hymnalPref);

      // get element states
      searchTextObj = (EditText) findViewById(R.id.search_text);
      // Both views are assigned before inflateView, which dereferences them.
      hymnListObj = (ListView) findViewById(R.id.hymn_list);

      // resume tasks
      resumeTasks();
      
      // initialize the view
      inflateView();
   }
   
   //--------------------------------------------------------------------------
   @Override
   protected void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
   }
   
   //--------------------------------------------------------------------------
   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   //--------------------------------------------------------------------------
   @Override
   protected void onRestart() {
      final String METHOD_NAME = CLASSNAME + ".onRestart()";
      super.onRestart();
      Logger.d(METHOD_NAME, getLocalClassName() + " on restart");
   }

   //--------------------------------------------------------------------------
   @Override
   protected void onResume() {
      final String METHOD_NAME = CLASSNAME + ".onResume()";
      super.onResume();
      Logger.d(METHOD_NAME, getLocalClassName() + " on resume");
   }

   //--------------------------------------------------------------------------
   @Override
   protected void onStop() {
      final String METHOD_NAME = CLASSNAME + ".onStop()";
      super.onStop();
      Logger.d(METHOD_NAME, getLocalClassName() + " on stop");
   }

   //--------------------------------------------------------------------------
   @Override
   protected void onDestroy() {
      final String METHOD_NAME = CLASSNAME + ".onDestroy()";
      super.onDestroy();
      Logger.d(METHOD_NAME, "on destroy");
   }
   
   //--------------------------------------------------------------------------
   @SuppressWarnings("unchecked")
   private void resumeTasks() {
      final String METHOD_NAME = CLASSNAME + ".resumeTasks()";
      // Non-null only when the previous instance returned a map from
      // onRetainCustomNonConfigurationInstance before a configuration change; on a first launch it
      // is null and the intent branch runs.
      Map<String, Object> retainObjMap = (Map<String, Object>)getLastCustomNonConfigurationInstance();
      
      Logger.d(METHOD_NAME, "resuming obj map: " + retainObjMap);
      if (retainObjMap != null) {
         // get hidden values after resume
         Logger.d(METHOD_NAME, "set hidden values from retain obj map");
         
      } else {
         // get hidden values from intent
         Logger.d(METHOD_NAME, "set hidden values from intent");
         Intent intent = getIntent();
         Logger.d(METHOD_NAME, "intent: " + intent);
         
      }      
   }
   
}
