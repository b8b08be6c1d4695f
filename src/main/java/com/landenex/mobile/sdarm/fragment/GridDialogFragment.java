/*
 * Shows a dialog whose grid of cells is built from a list of GridItem objects, with a fixed number
 * of columns per row. The cell whose value matches selectedValue is highlighted and cannot be
 * picked; tapping any other cell closes the dialog and passes that cell's value to the host
 * activity. onAttach keeps the host as the listener. onCreateDialog restores the saved arguments,
 * builds the dialog and then fills the grid through inflateView and createGrid. onResume then
 * sizes the window. setBackgroundColor only affects a grid that is built after it is called.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.vo.GridItem;

import java.util.ArrayList;

public class GridDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String CLASSNAME = GridDialogFragment.class.getSimpleName();

    private GridDialogFragmentListener activityCallback;
	private TableLayout gridObj;
	private String selectedValue;
    private int width;
    private int height;
	private int columns;
	private int rows;
    private Dialog dialog;
    private TableRow.LayoutParams cellLayoutParams;
    private int backgroundColor = Color.BLACK;
	ArrayList<GridItem> items;

	public interface GridDialogFragmentListener {
        public void onGridDialogCellClick(String value);
	}
	

    /**
     * Empty constructor required for DialogFragment
     */
    public GridDialogFragment() {
    }

    /**
     * This constructor is the only way the grid data gets in. The same six values are written to
     * the bundle in onSaveInstanceState so that a recreated fragment, built with the empty
     * constructor, still has them.
     */
    public GridDialogFragment(ArrayList<GridItem> items, String selectedValue, int width, int height, int columns, int rows) {
	    this.items = items;
	    this.selectedValue = selectedValue;
	    this.width = width;
	    this.height = height;
	    this.columns = columns;
	    this.rows = rows;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	final String tag = CLASSNAME + ".onCreateDialog()";
    	Logger.v(tag, tag);
		
    	// Restoring here must use the same keys as onSaveInstanceState. Without it, a recreated
    	// fragment would have null items and zero columns.
    	if (savedInstanceState != null) {
    		this.items = savedInstanceState.getParcelableArrayList("items");
    		this.selectedValue = savedInstanceState.getString("selectedValue");
    		this.width = savedInstanceState.getInt("width");
    		this.height = savedInstanceState.getInt("height");
    		this.columns = savedInstanceState.getInt("columns");
    		this.rows = savedInstanceState.getInt("rows");
    	}
    	
	    // A width of 0 with weight 1 makes every cell in a row take an equal share of the row
	    // width. createCell uses this field, so it must be set before inflateView runs.
	    cellLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 1);
		
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grid_dialog);
	    gridObj = (TableLayout)dialog.findViewById(R.id.grid);

	    // gridObj must already be found, because createGrid clears and fills it.
	    inflateView();
	    
	    return dialog;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	final String tag = CLASSNAME + ".onSaveInstanceState()";
    	super.onSaveInstanceState(outState);
    	outState.putParcelableArrayList("items", items);
    	outState.putString("selectedValue", this.selectedValue);
    	outState.putInt("width", this.width);
    	outState.putInt("height", this.height);
    	outState.putInt("columns", this.columns);
    	outState.putInt("rows", this.rows);
    	Logger.v(tag, "saved instance: " + outState);
    }
    
    @Override
	public void onClick(View v) {
    	final String tag = CLASSNAME + ".onClick()";
    	Logger.v(tag, tag);
		
		v.getId();
	}
	

	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    	
    	final String tag = CLASSNAME + ".onAttach()";
	    
	    Logger.d(tag, "activity: " + activity.getClass().getName());
	    
        // Verify that the host activity implements the callback interface
        try {
            // Keep the listener so we can send events to the host
            activityCallback = (GridDialogFragmentListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement GridDialogFragmentListener");
        }
    }

    @Override
    public void onResume() {
    	final String tag = CLASSNAME + ".onResume()";
    	Logger.v(tag, tag);
	    super.onResume();
        
        // The size is applied only when both values are above -1. In landscape the two are
        // swapped, so 400 by 600 in portrait becomes 600 by 400. This uses the dialog created in
        // onCreateDialog, which runs before onResume.
        if (this.width > -1 && this.height > -1) {
            if (DisplayUtil.isPortraitMode(dialog.getWindow().getWindowManager())) {
                dialog.getWindow().setLayout(width, height);
            } else {
                dialog.getWindow().setLayout(height, width);
            }
        }
    }

    private void inflateView() {
    	final String tag = CLASSNAME + ".inflateView()";
    	Logger.v(tag, tag);
    	
    	createGrid();
    }
	
	

	
	private void createGrid() {
		
		final String tag = CLASSNAME + ".createGrid()";
		Logger.v(tag, tag);
		
		try {
			gridObj.removeAllViews();
			Logger.v(tag, "background color: " + backgroundColor);
			gridObj.setBackgroundColor(backgroundColor);

			TextView cell;
			TableRow row = null;
			int cellCount = 0;
			int rowCount = 1;

			// A new row starts each time cellCount is a multiple of columns. rowCount goes up once
			// per item, so it is above 1 for every item after the first, and the check only skips
			// adding the still-null row on the first item. With 7 items and 3 columns, rows are
			// added at the 4th and 7th items.
			for (GridItem item : items) {
				String value = item.getValue();
				
				if ((cellCount % columns) == 0) {
					if (rowCount > 1) {
						gridObj.addView(row);
					}
					row = createRow();
				}

				// The selected cell gets no click listener, so tapping it leaves the dialog open.
				if (value.equals(selectedValue)) {
					cell = createCell(item.getDisplay(), value, true);
				} else {
					cell = createCell(item.getDisplay(), value, false);
					cell.setOnClickListener(new GridDialogCellOnClickListener());
				}

				row.addView(cell);
				rowCount++;
				cellCount++;
			}
			
			// add dummy cells to end of last row
			int addCellCount = columns - (cellCount % columns);
			
			// With 7 items and 3 columns this is 3 - 1 = 2, so two blank cells tagged 0 pad the
			// last row. With 6 items it is 3, which fails the less-than check, so nothing is
			// added.
			Logger.d(tag, "add cell count: " + addCellCount);
			
			if (addCellCount > 0 && addCellCount < columns) {
				for (int i = 0; i < addCellCount; i++) {
					cell = createCell("", 0, false);
					row.addView(cell);
				}
			}
			
			// The last row is never added inside the loop, so it is added here after any padding.
			// A columns value of 0 makes the modulo above throw, and that ends in the catch block,
			// which logs and shows a message dialog.
			gridObj.addView(row);
		} catch (Exception e) {
			String msg = "Exception creating calendar grid: " + e.getMessage();
			Logger.e(tag, msg);
			DialogUtil.createMsgDialog(this.getActivity(), msg);
		}
	}

	private TableRow createRow() {
        TableRow row = new TableRow(getActivity());
        row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT, 1));
		
		return row;
	}

	private TextView createCell(String textValue, Object tagValue, boolean isSelected) {
		final String tag = CLASSNAME + ".createCell()";
	    TextView cell = new TextView(getActivity());
		
		try {
		    cell = new TextView(getActivity());
			// All cells share one layout params object, so every cell, including the padding
			// cells, keeps the equal-width weighting.
			cell.setClickable(true);
			cell.setText(textValue);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			cell.setGravity(Gravity.CENTER);
		    cell.setLayoutParams(cellLayoutParams);
		    cell.setTextColor(Color.WHITE);

		    if (isSelected) {
		    	Logger.i(tag, "current date: " + textValue);
		    	cell.setTextColor(Color.BLACK);
		    	cell.setTypeface(null, Typeface.BOLD);
		    	cell.setBackgroundColor(Color.WHITE);
		    }
		    
		    // For clickable cells the tag holds the item's value string, which the click listener
		    // reads back with toString.
		    cell.setTag(tagValue);
		} catch (Exception e) {
			String msg = "Exception creating bible chapter grid: " + e.getMessage();
			Logger.e(tag, msg);
		}
		
		return cell;
	}
	
	// the OnClickListener class for cell click
	private class GridDialogCellOnClickListener implements View.OnClickListener {
		private String classname = GridDialogCellOnClickListener.class.getSimpleName();

		@Override
		public void onClick(View view) {
			final String tag = classname + ".onClick()";
			
			// The dialog is cancelled before the host is told, so the host gets the value after
			// the dialog has been dismissed.
			dialog.cancel();
			
			String value = ((TextView) view).getTag().toString();

			Logger.v(tag, "selected value: " + value);

			// activityCallback was set in onAttach, so the host must implement
			// GridDialogFragmentListener.
			activityCallback.onGridDialogCellClick(value);
		}
	}

	public int getBackgroundColor() {
		return this.backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
