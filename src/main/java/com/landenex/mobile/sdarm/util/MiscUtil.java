package com.landenex.mobile.sdarm.util;

import android.view.MotionEvent;

/**
 * Miscellaneous utilities.
 */
public class MiscUtil {
	private static final String CLASSNAME = MiscUtil.class.getSimpleName();

	private static final String[] ACTION_NAMES = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP" };

	/**
	 * Returns and logs the name of the event's action, e.g. "ACTION_DOWN"; other actions are named
	 * by their number, e.g. "ACTION_7".
	 */
	public static String translateEventAction(MotionEvent event) {
		int action = event.getActionMasked();
		String name = "ACTION_" + (action < ACTION_NAMES.length ? ACTION_NAMES[action] : String.valueOf(action));
		Logger.v(CLASSNAME + ".translateEventAction()", name);
		return name;
	}
}
