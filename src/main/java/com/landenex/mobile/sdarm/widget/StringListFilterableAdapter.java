/*
 * Shows a list of strings as TextView rows and plugs into Android's Filter framework so a search
 * view can narrow it. getFilter() returns a Filter whose performFiltering picks rows from a
 * snapshot taken at construction, and whose publishResults swaps the adapter's list reference and
 * refreshes the view. Tapping a row parses a hymn number from its text and either opens
 * DisplayHymnActivity or shows an error dialog. The caller's list is never modified here; only the
 * reference held by the adapter is replaced.
 */
package com.landenex.mobile.sdarm.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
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

import org.apache.commons.lang3.StringUtils;

/**
 * BaseAdapter extension which allows us to filter values displayed in the
 * ListView.
 */
public class StringListFilterableAdapter extends BaseAdapter implements Filterable {
    private static final String CLASSNAME = StringListFilterableAdapter.class.getSimpleName();

    private Activity activity;
    private List<String> values = null;
    private LayoutInflater inflater;
    /**
     * Full list copied in the constructor; filtering always reads from it, never from the
     * currently shown values, so narrowing and widening a query both work.
     */
    private ArrayList<String> tmpValues;

    public StringListFilterableAdapter(Activity activity, List<String> values) {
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
        // Position doubles as id, so ids shift whenever the filter changes the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: inflate and cache the TextView in the tag only for a fresh row,
        // otherwise reuse the cached holder.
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

        // Set again on every bind because a recycled row may now stand for a different position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String functionName = CLASSNAME + ".onClick()";
                final String selectedValue = values.get(position);

                Logger.v(functionName, "selected value: " + selectedValue);

                final int hymnNum = HymnalXmlUtil.extractHymnNumFromHymnSearchText(selectedValue);

                // A parsed number below 1 is taken as a failed parse and shown as an error instead
                // of opening a hymn.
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

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it keeps no state of its own beyond the adapter's
        // fields.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android calls this on the UI thread after performFiltering; it replaces the list
                // reference rather than copying, so getCount and getView read the new list at
                // once.
                values = (List<String>) results.values; // has the filtered
                // values
                notifyDataSetChanged(); // notifies the data with new filtered
                // values
            }

            // Android runs this off the UI thread, so it only reads tmpValues and builds a fresh
            // list, leaving values untouched until publishResults.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final String functionName = CLASSNAME + ".Filter.performFiltering()";
                Logger.v(functionName, "filter value: " + constraint);

                FilterResults results = new FilterResults(); // Holds the
                // results of a
                // filtering
                // operation
                // in values

                List<String> filteredList = new ArrayList<String>();

                // Rebuilds the snapshot from the shown list if it is missing, so filtering always
                // has a source.
                if (tmpValues == null) {
                    tmpValues = new ArrayList<String>(values);
                }

                // Null, empty or whitespace-only text such as "  " returns the whole snapshot
                // object itself, not a copy.
                if (StringUtils.isBlank(constraint)) {

                    // set the Original result to return
                    results.count = tmpValues.size();
                    results.values = tmpValues;
                    return results;
                } else {

                    // Matching is a case-insensitive substring search: "grace" keeps "Amazing
                    // Grace", while "x" keeps only rows containing an x.
                    constraint = constraint.toString().toLowerCase();

                    for (String g : tmpValues) {
                        String s = g.toLowerCase(Locale.getDefault());
                        if (s.contains(constraint.toString())) {
                            filteredList.add(g);
                        }
                    }

                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }
        };
        return filter;
    }
}
