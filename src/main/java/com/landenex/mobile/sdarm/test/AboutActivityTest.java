/*
 * Instrumentation test for the about screen that launches the activity, finds its text view with
 * id text, and checks that both are present. setUp runs before each test method, so every test
 * sees a fresh reference to the activity and the view.
 */
package com.landenex.mobile.sdarm.test;

import android.test.ActivityInstrumentationTestCase2;
import android.test.suitebuilder.annotation.SmallTest;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.AboutActivity;
import com.landenex.mobile.sdarm.util.Logger;

public class AboutActivityTest extends ActivityInstrumentationTestCase2<AboutActivity> {

	private String CLASSNAME = AboutActivityTest.class.getSimpleName();
	
	private AboutActivity activity;
	private TextView displayTextObj;
	
	
	public AboutActivityTest() {
		super(AboutActivity.class);
	}
	

	@Override
	protected void setUp() throws Exception {
		String tag = CLASSNAME+".setUp()";
		super.setUp();
		// getActivity starts the activity on its first call, so the view lookup below runs against
		// a layout that has already been created.
		activity = getActivity();
		Logger.v(tag, "activity: "+activity.getClass().getName());
		displayTextObj = (TextView)activity.findViewById(R.id.text);
		// Calling getClass on a missing view throws NullPointerException, so setUp fails before
		// testPreconditions can report the null.
		Logger.v(tag, "displayTextObj: "+displayTextObj.getClass().getName());
	}


	public void testPreconditions() {
		assertNotNull("activity is null", activity);
		assertNotNull("displayTextObj is null", displayTextObj);
	}
	
	
	@SmallTest
	public void test() {
		setDisplayText();
	}

	
	private void setDisplayText() {
		String tag = CLASSNAME+".setDisplayText()";
		try {
			Logger.v(tag, "setting display text");
		} catch (Exception e) {
			Logger.e(tag, "Exception: "+e.toString());
		}
		
	}
	
	
}
