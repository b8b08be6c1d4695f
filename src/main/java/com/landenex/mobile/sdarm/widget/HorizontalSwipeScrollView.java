package com.landenex.mobile.sdarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.landenex.mobile.sdarm.gesture.GestureListener;
import com.landenex.mobile.sdarm.type.GestureType;
import com.landenex.mobile.sdarm.util.Logger;

/**
 * Descendant of ScrollView that allows for horizontal swipe gesture handling
 */
public class HorizontalSwipeScrollView extends ScrollView {

	private static final String CLASSNAME = HorizontalSwipeScrollView
			.class
			.getSimpleName();

	/**
	 * Minimum horizontal travel, in pixels, for an up event to count as a swipe.
	 */
	private static final int MIN_SWIPE_LENGTH = 100;

	private GestureListener listener;

	private float x1, x2, y1, y2;
	
	
	public HorizontalSwipeScrollView(Context context) {
		super(context);
	}

	public HorizontalSwipeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalSwipeScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the gesture listener. This must be called before this ScrollView is
	 * used otherwise it won't be able to raise any gestures
	 * 
	 * @param gl
	 */
	public void setGestureListener(GestureListener gl) {
		this.listener = gl;
	}

	/**
	 * Overrides dispatch so the swipe is seen even when a child consumes the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		String methodName = CLASSNAME + ".onTouch()";

		final int action = event.getActionMasked();

		switch (action) {
		// Only the first finger's down and the final up are tracked. Pointer events for extra
		// fingers fall through.
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();
			y1 = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			y2 = event.getY();
			float xDelta = x2 - x1;
			float yDelta = y2 - y1;

			Logger.d(methodName, "x delta: " + xDelta);
			Logger.d(methodName, "y delta: " + yDelta);

			if (this.listener == null) {
				Logger.e(
						methodName,
						"gesture listener has not been set");
				return super.dispatchTouchEvent(event);
			}

			// check if this is a horizontal affair...
			float xAbsVal = Math.abs(xDelta);

			// Horizontal movement must exceed vertical movement and 100 px. A move 150 px right
			// and 40 px down raises SWIPE_RIGHT; a move of 90 px right does not.
			if ((xAbsVal > Math.abs(yDelta))
					&& (xAbsVal > MIN_SWIPE_LENGTH)) {
				// handle swipe right/left
				if (xDelta > 0) { // going right
					this.listener
							.onGesturePerformed(GestureType.SWIPE_RIGHT);
				} else { // going left
					this.listener
							.onGesturePerformed(GestureType.SWIPE_LEFT);
				}
			}
			break;
		}

		// The event is always passed on, so scrolling still works when a swipe is reported.
		return super.dispatchTouchEvent(event);
	}

}
