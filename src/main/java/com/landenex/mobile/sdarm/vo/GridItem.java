/*
 * Pairs a display text with the value it stands for, and can be written to and rebuilt from a
 * Parcel. writeToParcel writes display then value, and CREATOR reads them back in that same order.
 */
package com.landenex.mobile.sdarm.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A grid cell: the text shown and the value it stands for.
 */
public class GridItem implements Parcelable {
	private String display;
	private String value;

	public GridItem(String display, String value) {
		this.display = display;
		this.value = value;
	}

	public String getDisplay() {
		return display;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(display);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<GridItem> CREATOR = new Parcelable.Creator<GridItem>() {
		@Override
		public GridItem createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readString fills display and
			// the second fills value.
			return new GridItem(in.readString(), in.readString());
		}

		@Override
		public GridItem[] newArray(int size) {
			return new GridItem[size];
		}
	};
}
