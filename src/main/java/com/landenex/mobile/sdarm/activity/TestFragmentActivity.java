/*
 * Relays settings from a toolbar fragment to a text fragment. As the
 * ToolbarFragment.ToolbarListener callback, onButtonClick receives a font size and a background
 * colour and passes them to the TextFragment found under text_fragment. Apart from loading the
 * layout and the main menu, the remaining lifecycle methods only log.
 */
package com.landenex.mobile.sdarm.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.fragment.TextFragment;
import com.landenex.mobile.sdarm.fragment.ToolbarFragment;
import com.landenex.mobile.sdarm.util.Logger;

public class TestFragmentActivity extends FragmentActivity
implements ToolbarFragment.ToolbarListener {
   //**************************************************************************
   // properties
   private static final String CLASSNAME = TestFragmentActivity.class.getSimpleName();
   
   //**************************************************************************
   // public methods

   //--------------------------------------------------------------------------
	@Override
	public void onButtonClick(int fontSize, String backgroundColor) {
        // Looks the fragment up on every call instead of caching it, so it gets whatever instance
        // is currently attached under text_fragment; if none is attached, the call below throws a
        // NullPointerException.
        TextFragment textFragment =
                (TextFragment) getSupportFragmentManager().findFragmentById(R.id.text_fragment);
        textFragment.changeTextProperties(fontSize, backgroundColor);
	}
	
   //**************************************************************************
   // protected methods

   //--------------------------------------------------------------------------
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // onButtonClick expects this layout to provide the text_fragment it looks up.
      setContentView(R.layout.test_fragment_activity);
   }
   
   //**************************************************************************
   // menu methods
   
   //--------------------------------------------------------------------------
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.main_menu, menu);
      // Returning true makes the inflated menu appear.
      return true;
   }
   
   //**************************************************************************
   // create/resume/pause/destroy methods
   
   //--------------------------------------------------------------------------
   @Override
   protected void onRestart() {
      final String METHOD_NAME = CLASSNAME + ".onRestart()";
      super.onRestart();
      Logger.d(METHOD_NAME, "on restart");
   }

   //--------------------------------------------------------------------------
   @Override
   protected void onResume() {
      final String METHOD_NAME = CLASSNAME + ".onResume()";
      super.onResume();
      Logger.d(METHOD_NAME, "on resume");
   }

   //--------------------------------------------------------------------------
   @Override
   protected void onStop() {
      final String METHOD_NAME = CLASSNAME + ".onStop()";
      super.onStop();
      Logger.d(METHOD_NAME, "on stop");
   }
   
   //--------------------------------------------------------------------------
   @Override
   protected void onDestroy() {
      final String METHOD_NAME = CLASSNAME + ".onDestroy()";
      super.onDestroy();
      Logger.d(METHOD_NAME, "on destroy");
   }

}
