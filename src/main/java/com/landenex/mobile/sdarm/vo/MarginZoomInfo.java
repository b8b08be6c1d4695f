package com.landenex.mobile.sdarm.vo;

import android.view.Display;
import android.view.WindowManager;

import com.landenex.mobile.sdarm.util.Logger;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Used to determine if a margin area of the screen
 * was touched.
 * 
 * 
 */
public class MarginZoomInfo
{
	private static final String			CLASSNAME				= MarginZoomInfo.class.getSimpleName();

	private float						x						= 0.0f;
	private float						y						= 0.0f;

	private int							displayWidth;
	private int							displayHeight;

	private long						marginLeft;
	private long						marginRight;
	private long						marginTop;
	private long						marginBottom;

	/**
	 * With 0.10 and a width of 1080, marginLeft is round(108.0) = 108 and marginRight is 972.
	 */
	private double						marginWidthPercentage	= 0.10;
	private double						marginHeightPercentage	= 0.10;

	/**
	 * Ctor
	 */
	public MarginZoomInfo(WindowManager windowMgr)
	{
		init(windowMgr);
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Initialize MarginZoomInfo
	 * 
	 * @param windowMgr
	 */
	private void init(WindowManager windowMgr)
	{
		String log = new StringBuilder(CLASSNAME).append(".init()").toString();
		Logger.v(log, "get screen dimensions from win mgr: " + windowMgr);

		// determine amount of area within the margins
		Display display = windowMgr.getDefaultDisplay();

		// width
		this.displayWidth = display.getWidth();
		Logger.v(log, "display width: " + this.displayWidth);
		// Math.round of a double returns a long, which is why the margin fields are long.
		this.marginLeft = Math.round(this.displayWidth * marginWidthPercentage);
		Logger.v(log, "marginLeft: " + this.marginLeft);
		// The right margin mirrors the left, so both side bands have the same width.
		this.marginRight = this.displayWidth - this.marginLeft;
		Logger.v(log, "marginRight: " + this.marginRight);

		// height
		this.displayHeight = display.getHeight();
		Logger.v(log, "display height: " + this.displayHeight);
		this.marginTop = Math.round(this.displayHeight * marginHeightPercentage);
		Logger.v(log, "marginTop: " + this.marginTop);
		this.marginBottom = this.displayHeight - this.marginTop;
		Logger.v(log, "marginBottom: " + this.marginBottom);
	}

	/**
	 * Determine if the current x-coord is within the margin width.
	 * 
	 * @return true if the x-coord is within the margin width
	 */
	public boolean isWithinMarginWidth()
	{
		// determine if touch to left or right of screen
		return ((x < marginLeft) || (x > marginRight));
	}

	/**
	 * Determine if the current y-coord is within the margin height.
	 * 
	 * @return true if the y-coord is within the margin height
	 */
	public boolean isWithinMarginHeight()
	{
		// determine if touch to top or bottom of screen
		return ((y < marginTop) || (y > marginBottom));
	}

	// getters/setters
	public float getX() {
		return x;
	}

	/**
	 * x and y must be set to the touch point before calling isWithinMarginWidth or
	 * isWithinMarginHeight. The comparisons are strict, so x equal to marginLeft or marginRight
	 * does not count as a margin.
	 */
	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	/**
	 * Margins are computed once in init, so changing the width here does not move them.
	 */
	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public long getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(long marginLeft) {
		this.marginLeft = marginLeft;
	}

	public long getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(long marginRight) {
		this.marginRight = marginRight;
	}

	public long getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(long marginTop) {
		this.marginTop = marginTop;
	}

	public long getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(long marginBottom) {
		this.marginBottom = marginBottom;
	}

	public double getMarginWidthPercentage() {
		return marginWidthPercentage;
	}

	/**
	 * Takes effect only for later computations. Margins already set in init are not recomputed.
	 */
	public void setMarginWidthPercentage(double marginWidthPercentage) {
		this.marginWidthPercentage = marginWidthPercentage;
	}

	public double getMarginHeightPercentage() {
		return marginHeightPercentage;
	}

	public void setMarginHeightPercentage(double marginHeightPercentage) {
		this.marginHeightPercentage = marginHeightPercentage;
	}
}
