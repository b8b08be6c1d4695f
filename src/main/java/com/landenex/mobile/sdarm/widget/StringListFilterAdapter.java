/*
 * Shows a list of strings, one TextView row each, and narrows it as the user types: filter()
 * rebuilds the shown list from a snapshot taken at construction and refreshes the view. Tapping a
 * row parses a hymn number from its text and either opens DisplayHymnActivity or shows an error
 * dialog. The shown list is the caller's own List object, so filter() clears and refills that list
 * in place.
 */
package com.landenex.mobile.sdarm.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.DisplayHymnActivity;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * BaseAdapter extension which allows us to filter values displayed in the
 * ListView.
 */
public class StringListFilterAdapter extends BaseAdapter {
    private static final String CLASSNAME = StringListFilterAdapter.class.getSimpleName();

    private Activity activity;
    private List<String> values = null;
    private LayoutInflater inflater;
    /**
     * Copy of the full list made in the constructor; every filter starts from it, so rows removed
     * by an earlier query can come back.
     */
    private ArrayList<String> tmpValues;

    public StringListFilterAdapter(Activity activity, List<String> values) {
        this.activity = activity;
        this.values = values;

        inflater = LayoutInflater.from(this.activity);
        tmpValues = new ArrayList<String>();
        tmpValues.addAll(values);
    }

    public class ViewHolder {
        TextView item;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public String getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so the same string gets a different id after filtering.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: a row is inflated only when none is handed back, and its TextView is
        // cached in the tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.string_listview_adapter_item_list, null);
            holder.item = (TextView) convertView.findViewById(R.id.item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item.setText(values.get(position));
        GlobalUtil.updateTextSize(holder.item);

        // The listener is set again on every bind because a recycled row may now stand for a
        // different position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String functionName = CLASSNAME + ".onClick()";
                final String selectedValue = values.get(position);

                Logger.v(functionName, "selected value: " + selectedValue);

                final int hymnNum = HymnalXmlUtil.extractHymnNumFromHymnSearchText(selectedValue);

                // A parsed number below 1 is taken as a failed parse and reported as an error
                // instead of opening a hymn.
                if (hymnNum < 1) {
                    DialogUtil.createMsgDialog(activity, "Error: " + selectedValue);
                } else {
                    Intent i = new Intent(activity, DisplayHymnActivity.class);
                    i.putExtra("HYMNAL_TYPE", HymnalXmlUtil.getHymnalType());
                    i.putExtra("HYMN_TITLE", selectedValue);
                    i.putExtra("HYMN_NUM", String.valueOf(hymnNum));
                    activity.startActivity(i);
                }
            }
        });

        return convertView;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        values.clear();
        // Empty text restores every row; otherwise a row stays when its lowercased text contains
        // the lowercased query, so "grace" keeps "Amazing Grace".
        if (charText.length() == 0) {
            values.addAll(tmpValues);
        } else {
            for (String s : tmpValues) {
                String test = s.toLowerCase(Locale.getDefault());
                if (test.contains(charText)) {
                    values.add(s);
                }
            }
        }
        notifyDataSetChanged();
    }
}
