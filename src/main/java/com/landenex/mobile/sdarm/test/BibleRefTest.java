/*
 * Times one run of SblXmlUtil.formatBibleRefs over a sample sentence. setUp starts a Timer and
 * initializes BibleXmlUtil. The test logs the formatted string and the reference object. tearDown
 * stops the timer and logs the elapsed milliseconds, so the figure covers initialization and
 * formatting together.
 */
package com.landenex.mobile.sdarm.test;

import android.test.suitebuilder.annotation.SmallTest;

import com.landenex.mobile.sdarm.util.BibleXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.SblXmlUtil;
import com.landenex.mobile.sdarm.util.Timer;
import com.landenex.mobile.sdarm.vo.BibleReference;

public class BibleRefTest extends BaseTest {

	private static final String CLASSNAME = BibleRefTest.class.getSimpleName();
	
	private Timer timer;
	
	
	public void setUp() {
		timer = new Timer();
		timer.start();
		BibleXmlUtil.initialize();
	}
	
	
	public void tearDown() throws Exception {
		String tag = CLASSNAME+".tearDown()";
		Logger.v(tag, "--- tearDown()");
		timer.stop();
		Logger.v(tag, "elapsed time(ms): "+timer.toMillisecondsLong());
	}
	
	
	@SmallTest
	public void test() {
		findBibleRefs();
	}
	
	
	private void findBibleRefs() {
		String tag = CLASSNAME+".findBibleRefs()";
		try {
			String lang = "en";
			String s = "This is a test John 3:16-17,18-19;4:5. Another point is shown in verse 7, where Jesus spoke the same words in verses 10-12.";
			Logger.v(tag, "find bible refs");
			// The object is passed to formatBibleRefs and logged after the call, so the log shows
			// its state once formatting is done.
			BibleReference lastRef = new BibleReference();
			String formattedStr = SblXmlUtil.formatBibleRefs(s, lang, lastRef);
			Logger.v(tag, "formatted: "+formattedStr);
			Logger.v(tag, "last ref: "+lastRef);
		} catch (Exception e) {
			Logger.e(tag, "Exception: "+e.toString());
			// Rethrowing as an unchecked exception fails the JUnit test instead of letting it pass
			// after only logging the error.
			throw new RuntimeException(e);
		}
	}
	
}
