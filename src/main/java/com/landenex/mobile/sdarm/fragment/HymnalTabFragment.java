package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.landenex.mobile.sdarm.util.Logger;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Base class for the hymnal tabs. It holds the host callback and the tab number the subclasses
 * switch on.
 */
public class HymnalTabFragment extends Fragment {

    private static final String CLASSNAME = HymnalTabFragment.class.getSimpleName();

	// callers must implement this interface
	public interface HymnalTabFragmentListener {
        public void displayHymn(String hymnIndex);
	}
    
	protected HymnalTabFragmentListener activityCallback;
	
	/**
	 * Stays -1 until setTabNum is called. Subclasses show nothing for values they don't handle.
	 */
	protected int tabNum = -1;

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        final String tag = CLASSNAME + ".onAttach()";

        Logger.d(tag, "activity: " + activity.getClass().getName());

        // Verify that the host activity implements the callback interface
        try {
            // Keep the listener so we can send events to the host
            activityCallback = (HymnalTabFragmentListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement HymnalTabFragmentListener");
        }
    }
	
	protected void hideKeyboard(Activity activity) {
		Logger.v(CLASSNAME + ".hideKeyboard()", "hiding keyboard");
		// This only changes the window's soft input mode, which applies when the window gains
		// focus.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public int getTabNum() {
		return this.tabNum;
	}
	
	public void setTabNum(int tabNum) {
		this.tabNum = tabNum;
	}

}
