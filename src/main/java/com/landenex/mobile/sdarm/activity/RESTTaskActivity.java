package com.landenex.mobile.sdarm.activity;

import com.landenex.mobile.sdarm.type.RESTTaskType;

/**
 * 
 * Callback contract for classes notified when a REST task completes.
 *
 */
public interface RESTTaskActivity {
	/**
	 * Called with the task's result and the type of REST task.
	 */
	public void onRESTTaskComplete(final String result, RESTTaskType restTaskType);
}
