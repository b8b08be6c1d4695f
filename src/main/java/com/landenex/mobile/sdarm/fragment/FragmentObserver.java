/*
 * Declares a single-method observer callback, update, taking no arguments.
 */
package com.landenex.mobile.sdarm.fragment;

public interface FragmentObserver {
	
	void update();
}
