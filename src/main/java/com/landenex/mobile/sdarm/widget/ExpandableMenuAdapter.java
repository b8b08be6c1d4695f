/*
 * Adapter for an expandable menu. Group rows show the "group_title" value as plain text. Child
 * rows show "item_title" rendered as HTML, with each #fa_name# marker swapped for a Font Awesome
 * icon span that is looked up as the string resource of that name. Layouts come from the
 * constructor; rows are inflated only when no recycled view is given, and their TextView is cached
 * in a Holder tag. The constructor reads the night-mode preference into backgroundColor and
 * textColor, which callers can also get and set. itemsClickable decides whether child titles get a
 * link movement method.
 */
package com.landenex.mobile.sdarm.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.RegexUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.vo.RegexMatch;

import java.util.List;
import java.util.Map;

public class ExpandableMenuAdapter extends SimpleExpandableListAdapter {
	private static final String CLASSNAME = ExpandableMenuAdapter
			.class
			.getSimpleName();
	
	
	private Context ctx;
	private List<Map<String, String>> groupData;
	private List<List<Map<String, Object>>> childData;
	/**
	 * Layout ids are kept so the view methods can inflate the same layouts that were passed to the
	 * superclass.
	 */
	private int groupLayout;
	private int childLayout;
	
	/**
	 * These defaults only last until initNightMode runs in the constructor.
	 */
	private int backgroundColor = Color.BLACK;
	private int textColor = Color.WHITE;
	private boolean itemsClickable = true;
	
	
	public ExpandableMenuAdapter(
			Context ctx,
			List<Map<String, String>> groupData,
			int groupLayout,
			String[] groupFrom,
			int[] groupTo,
			List<List<Map<String, Object>>> childData,
			int childLayout,
			String[] childFrom,
			int[] childTo) {
		super(ctx, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
		
		this.ctx = ctx;
		this.groupData = groupData;
		this.childData = childData;
		this.groupLayout = groupLayout;
		this.childLayout = childLayout;
		
		// Runs after the fields are assigned and overwrites both colours from the stored
		// preference.
		initNightMode();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String methodName = CLASSNAME + ".getGroupView()";
		
		try {
			Holder h;
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater)ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(groupLayout, parent, false);
	
				h = new Holder();
				h.title = (TextView)convertView.findViewById(R.id.group_title);
				
				convertView.setTag(h);
			}
			else {
				h = (Holder)convertView.getTag();
			}
			
			
			// get option
			Map<String, String> option = groupData.get(groupPosition);
			
			
			// set values
			GlobalUtil.updateTextSize(h.title);
			// Group titles are set as plain text, with no HTML or icon parsing.
			h.title.setText(option.get("group_title"));
		}
		catch(Exception ex) {
			Logger.e(methodName, "Exception: " + ex.toString());
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String methodName = CLASSNAME + ".getChildView()";
		
		try {
			Holder h;
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater)ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(childLayout, parent, false);
				
				h = new Holder();
				h.title = (TextView)convertView.findViewById(R.id.item_title);
				
				convertView.setTag(h);
			}
			else {
				h = (Holder)convertView.getTag();
			}
			
			
			// get option
			Map<String, Object> option = childData.get(groupPosition)
					.get(childPosition);
			
			
			// set values
			GlobalUtil.updateTextSize(h.title);
			
			// replace #fa_...# markers with Font Awesome icon spans
			SpannableStringBuilder span = new SpannableStringBuilder();
			String str = String.valueOf(option.get("item_title"));
			// Matches markers such as #fa_home#: "fa_" followed by letters or underscores, wrapped
			// in '#'. Group 1 holds the name without the hashes.
			String regex = "#(fa_[a-zA-Z_]+)#";
			List<RegexMatch> matches = RegexUtil.findMatches(str, regex, false);
			
			// With no markers, the whole title is parsed as one HTML string.
			if(matches.size() != 0) {
				
				// start marks where the already-copied text ends. Each pass appends the HTML
				// before the marker, then the icon, then moves past the marker. Matches must come
				// in ascending, non-overlapping order, or substring throws and the catch below
				// logs it.
				int start = 0;
				for(RegexMatch match : matches) {
					Logger.v(
							methodName,
							"match: " + match);
					
					int subStart = match.getStart();
					
					String matchStr = match.getMatchStr();
					// Strips the leading and trailing '#'. For "#fa_home# Home" the match spans 0
					// to 9, so the key is "fa_home", the prefix "" is appended, and start becomes
					// 9.
					String key = matchStr.substring(1, matchStr.length() - 1);
					Logger.v(
							methodName,
							"value: " + key);
					
					// Each segment is parsed as HTML on its own, so markup must not span a marker.
					span.append(Html.fromHtml(str.substring(start, subStart)));
					
					// The marker name must equal a string resource name in the
					// com.landenex.mobile.sdarm package.
					span.append(DisplayUtil.createFontAwesomeSpan(
							ResourcesUtil.getResources().getIdentifier(
									key,
									"string",
									"com.landenex.mobile.sdarm")));
					
					start = match.getEnd();
				}
				
				Logger.v(
						methodName,
						"str end: [" + Html.fromHtml(str.substring(start)) + "]");
				// Appends whatever follows the last marker; in the example above that is " Home".
				span.append(Html.fromHtml(str.substring(start)));
				
				h.title.setText(span);
			}
			else {
				h.title.setText(Html.fromHtml(str));
			}
			
			// When items are not clickable, LinkMovementMethod makes links inside the HTML text
			// tappable.
			if(!itemsClickable) {
				h.title.setMovementMethod(LinkMovementMethod.getInstance());
			}
			
			// Child rows are painted dark gray on every bind.
			h.title.setBackgroundColor(Color.DKGRAY);
		}
		catch(Exception ex) {
			Logger.e(methodName, "Exception: " + ex.toString());
		}
		
		
		return convertView;
	}
	
	
	/**
	 * Night mode on gives a black background with white text; off gives a white background with
	 * black text.
	 */
	private void initNightMode() {
		String methodName = CLASSNAME + ".initNightMode()";
		
		boolean b = PreferencesUtil
				.getBoolean(PreferenceType.NightMode.toString());
		Logger.v(methodName, "night mode on: " + b);
		
		if(b) {
			backgroundColor = Color.BLACK;
			textColor = Color.WHITE;
		}
		else {
			backgroundColor = Color.WHITE;
			textColor = Color.BLACK;
		}
	}
	
	
	/**
	 * Caches the title lookup so recycled rows skip findViewById.
	 */
	private class Holder {
		TextView title;
	}
	
	
	//* * * * * * * * * * * * * * * * * *
	//*
	//* Getters / Setters
	//*
	//* * * * * * * * * * * * * * * * * *
	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public boolean isItemsClickable() {
		return itemsClickable;
	}
	
	public void setItemsClickable(boolean itemsClickable) {
		this.itemsClickable = itemsClickable;
	}
	
	
}
