package com.landenex.mobile.sdarm.gesture;

import com.landenex.mobile.sdarm.type.GestureType;

/**
 * Gesture Listener Interface - listen for and respond to gestures on registering Activities
 * 
 */
public interface GestureListener {
	/**
	 * Action upon gesture performed
	 * 
	 * @param gsType GestureType performed
	 */
	public void onGesturePerformed(GestureType gsType);
}
