/*
 * Extends SimpleAdapter so that, after the base class binds each row from its data map, one row
 * gets the selected colors and every other row gets the normal colors. The selected row is found
 * in one of two modes: by list position, set through setSelectedPos, or by matching the title
 * text, set through setSelectedTitle. Each of those two setters switches the mode and calls
 * notifyDataSetChanged so that visible rows are bound again. The color setters only store values,
 * which getView reads on each bind.
 */
package com.landenex.mobile.sdarm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.GlobalUtil;

import java.util.List;
import java.util.Map;

public class ListViewTitleSimpleAdapter extends SimpleAdapter {

    private static final String CLASSNAME 				= ListViewTitleSimpleAdapter.class.getSimpleName();
    private String				selectedTitle;
    /**
     * Starts at -1, which matches no position, so in position mode no row is highlighted until a
     * position is set.
     */
    private int             	selectedPos             = -1;
    /**
     * True picks the row by selectedPos; false picks it by comparing the title text with
     * selectedTitle.
     */
    private boolean         	useSelectedPos          = true;
    private int             	textColor               = Color.WHITE;
    private boolean        		useTextColor            = false;
    private int             	backgroundColor         = Color.parseColor("#252525");
    private boolean        		useBackgroundColor      = false;
    private int             	selectedTextColor       = Color.WHITE;
    private int             	selectedBackgroundColor = Color.BLACK;

    public ListViewTitleSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final String TAG = CLASSNAME+".getView()";

        // The base class fills the row's views from the data maps. Both branches below then set
        // colors on every call, so a recycled row view never keeps the highlight of the row it
        // showed before.
        convertView = super.getView(position, convertView, parent);

        // The row layout must contain R.id.title, because it is used below without a null check;
        // R.id.subtitle is optional.
        TextView titleObj    = (TextView) convertView.findViewById(R.id.title);
        TextView subtitleObj = (TextView) convertView.findViewById(R.id.subtitle);

        if (subtitleObj != null) {
        	subtitleObj.setTypeface(null, Typeface.ITALIC);
        }
        
        // For example, with selectedPos 2 in position mode only position 2 is highlighted. In
        // title mode a null selectedTitle matches no row, and two rows with equal title text are
        // both highlighted.
        boolean isSelected = useSelectedPos ? (position == selectedPos) : titleObj.getText().equals(selectedTitle);
        if (isSelected) {

            convertView.setBackgroundColor(selectedBackgroundColor);
            titleObj.setTextColor(selectedTextColor);
            if (subtitleObj != null) {
                subtitleObj.setTextColor(selectedTextColor);
            }
        }
        else {

            convertView.setBackgroundColor(backgroundColor);
            titleObj.setTextColor(textColor);
            if (subtitleObj != null) {
                subtitleObj.setTextColor(textColor);
            }
        }
        
        GlobalUtil.updateTextSize(titleObj);
        
        return convertView;
    }
    
    public int getSelectedPos() {
        return selectedPos;
    }
    /**
     * Switches to position mode, so any stored selectedTitle is ignored until setSelectedTitle is
     * called again.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        useSelectedPos = true;
        notifyDataSetChanged();
    }

    /**
     * @return the backgroundColor
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param backgroundColor the backgroundColor to set
     */
    public void setBackgroundColor(int backgroundColor) {
        // Rows take the new color only when they are next bound, because no refresh is triggered
        // here.
        useBackgroundColor = true;
        this.backgroundColor = backgroundColor;
    }

    /**
     * @return the selectedBackgroundColor
     */
    public int getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    /**
     * @param selectedBackgroundColor the selectedBackgroundColor to set
     */
    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        useTextColor = true;
        this.textColor = textColor;
    }

    /**
     * @return the selectedTextColor
     */
    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * @param selectedTextColor the selectedTextColor to set
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * @return the selectedTitle
     */
    public String getSelectedTitle() {
        return selectedTitle;
    }

    /**
     * @param selectedTitle the selectedTitle to set
     */
    public void setSelectedTitle(String selectedTitle) {
        // Switches to title mode. The comparison in getView uses the title view's text after the
        // base class has bound it, not a value from the data map.
        this.selectedTitle = selectedTitle;
        useSelectedPos = false;
        notifyDataSetChanged();
    }
}
