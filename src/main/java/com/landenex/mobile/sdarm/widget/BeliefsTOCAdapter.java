/*
 * Adapter for a two-level expandable list: group rows show the "section_header_text" value of
 * their group map and child rows show the "title" value of their child map. Both view methods
 * inflate a layout only when no recycled view is passed in, cache the title TextView in a Holder
 * set as the view's tag, and then refresh the text size and text on every call. Any exception is
 * logged and swallowed.
 */
package com.landenex.mobile.sdarm.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.List;
import java.util.Map;

public class BeliefsTOCAdapter extends SimpleExpandableListAdapter {
	private static final String CLASSNAME = BeliefsTOCAdapter
			.class
			.getSimpleName();
	
	
	/**
	 * Kept here because the overridden view methods read the data directly; entry i of groupData
	 * pairs with list i of childData.
	 */
	private Context ctx;
	private List<Map<String, String>> groupData;
	private List<List<Map<String, Object>>> childData;
	
	public BeliefsTOCAdapter(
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
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String methodName = CLASSNAME + ".getGroupView()";
		
		// Exceptions are logged and not rethrown, so the caller gets convertView as it stands,
		// which may be a new row with layout-default text.
		try {
			Holder h;
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater)ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(R.layout.beliefs_toc_group, parent, false);
	
				h = new Holder();
				h.title = (TextView)convertView.findViewById(R.id.title);
	
				Logger.v(methodName, "created: " + h.title.getText());
				
				convertView.setTag(h);
			}
			else {
				// Relies on each recycled view having been tagged with a Holder when it was
				// inflated.
				h = (Holder)convertView.getTag();
				
				Logger.v(methodName, " title: " + h.title.getText());
			}
			
			
			// get option
			Map<String, String> option = groupData.get(groupPosition);
			Logger.v(methodName, "option: " + option);
			
			
			// set values
			GlobalUtil.updateTextSize(h.title);
			// String.valueOf turns a missing key into the text "null" instead of throwing.
			h.title.setText(String.valueOf(option.get("section_header_text")));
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
						.inflate(R.layout.beliefs_toc_item, parent, false);
				
				h = new Holder();
				h.title = (TextView)convertView.findViewById(R.id.title);
				
				Logger.v(methodName, "created: " + h.title.getText());
				
				convertView.setTag(h);
			}
			else {
				h = (Holder)convertView.getTag();
				
				Logger.v(methodName, " title: " + h.title.getText());
			}
			
			// get option
			Map<String, Object> option = childData.get(groupPosition)
					.get(childPosition);
			Logger.v(methodName, "option: " + option);
			
			
			// set values
			GlobalUtil.updateTextSize(h.title);
			h.title.setText(String.valueOf(option.get("title")));
		}
		catch(Exception ex) {
			Logger.e(methodName, "Exception: " + ex.toString());
		}
		
		
		return convertView;
	}
	
	
	/**
	 * Caches the title lookup so a recycled row skips findViewById.
	 */
	private class Holder {
		TextView title;
	}
}
