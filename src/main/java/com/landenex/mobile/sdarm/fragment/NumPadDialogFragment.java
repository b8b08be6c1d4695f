/*
 * A modal numeric keypad for typing a hymn number and handing it to the host activity.
 * onCreateDialog builds the dialog and routes all twelve keys to onClick, which appends a digit,
 * deletes the last character or submits the number. onResume sets the window size by orientation
 * and device type, using the dialog created earlier in onCreateDialog. The host supplies the
 * highest allowed hymn number and receives the chosen one through NumPadDialogFragmentListener,
 * captured in onAttach.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.FontManager;
import com.landenex.mobile.sdarm.util.Logger;

import org.apache.commons.lang3.math.NumberUtils;

public class NumPadDialogFragment
    extends DialogFragment
    implements OnClickListener
{
	private static final String CLASSNAME=NumPadDialogFragment.class.getSimpleName();
	
	private Dialog dialog;
	private TextView hymnNumTextObj;
	private Button btnCancelObj;
	/**
	 * Slots 0 to 9 hold the digit keys in order, slot 10 holds delete and slot 11 holds go. Every
	 * slot must be filled, because the loop below sets a listener on each one.
	 */
	private TextView[] numPadBtns=new TextView[12];
	
	private NumPadDialogFragmentListener activityCallback;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String tag=CLASSNAME+".onCreateDialog()";
		
		Logger.v(tag, tag);
		
		dialog=new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.numeric_pad);
		
        hymnNumTextObj=(TextView) dialog.findViewById(R.id.hymn_num_text);

		btnCancelObj = (Button) dialog.findViewById(R.id.btnCancel);
        
        btnCancelObj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d(CLASSNAME+".btnCancelObj.onClick()", "close numeric pad");
				dialog.cancel();
			}
        });
        
        // for keypad row with Icons
        FontManager.markAsIconContainer(dialog.findViewById(R.id.num_row_4), "font-awesome-typeface");
        
        numPadBtns[0]=(TextView) dialog.findViewById(R.id.num_key_0);
        numPadBtns[1]=(TextView) dialog.findViewById(R.id.num_key_1);
        numPadBtns[2]=(TextView) dialog.findViewById(R.id.num_key_2);
        numPadBtns[3]=(TextView) dialog.findViewById(R.id.num_key_3);
        numPadBtns[4]=(TextView) dialog.findViewById(R.id.num_key_4);
        numPadBtns[5]=(TextView) dialog.findViewById(R.id.num_key_5);
        numPadBtns[6]=(TextView) dialog.findViewById(R.id.num_key_6);
        numPadBtns[7]=(TextView) dialog.findViewById(R.id.num_key_7);
        numPadBtns[8]=(TextView) dialog.findViewById(R.id.num_key_8);
        numPadBtns[9]=(TextView) dialog.findViewById(R.id.num_key_9);
        numPadBtns[10]=(TextView) dialog.findViewById(R.id.num_key_delete);
        numPadBtns[11]=(TextView) dialog.findViewById(R.id.num_key_go);
        
        // All keys share this fragment's onClick, which branches on the view id.
        for (TextView btn : numPadBtns) {
        	btn.setOnClickListener(this);
        }
        
        return dialog;
	}
	
	@Override
	public void onClick(View v) {
		String tag=CLASSNAME+".onClick()";
		
		int id=v.getId();
		String hymnNumStr=hymnNumTextObj.getText().toString();
		int length=hymnNumStr.length();
		
		Logger.v(tag, "hymn num str length: "+length);
		
		switch(id) {
			// NumberUtils.toInt returns 0 for an empty or unparseable string, so pressing Go on an
			// empty display submits 0.
			case R.id.num_key_go:
				// submit hymn
				Logger.v(tag, "go");
				
				// display hymn
				activityCallback.displayHymn(NumberUtils.toInt(hymnNumStr));
				
				dialog.dismiss();
				break;
				
			case R.id.num_key_delete:
				// delete last character
				Logger.v(tag, "delete");
				// "12" becomes "1", and both "1" and "" become "", so deleting never throws.
				if (length>1)
					hymnNumStr=hymnNumStr.substring(0, length-1);
				else
					hymnNumStr="";
				hymnNumTextObj.setText(hymnNumStr);
				break;
			
			default:
				// append the pressed digit
				String keyNum=((TextView) v).getText().toString();
				Logger.v(tag, "key num: "+keyNum);
				hymnNumStr+=keyNum;
				
				int tempNum=NumberUtils.toInt(hymnNumStr);
				// A digit is accepted only if the resulting number does not exceed the hymn count.
				// With a count of 695, "69" plus "5" shows 695, while "69" plus "9" is rejected
				// and the display stays "69". A leading zero is kept, because "0" then "5" shows
				// "05", which parses to 5.
				if (tempNum<=activityCallback.getHymnCount())
					hymnNumTextObj.setText(hymnNumStr);
				break;
		}
		
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		String tag=CLASSNAME+".onAttach()";
		
		Logger.d(tag, "activity: "+activity.getClass().getName());
		
        // This makes sure that the hosting activity has implemented
        // the NumPadDialogFragmentListener interface. If not, it throws an exception
        try {
        	activityCallback=(NumPadDialogFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+" must implement NumPadDialogFragmentListener");
        }
	}

	@Override
	public void onResume() {
		String tag=CLASSNAME+".onResume()";
		Logger.v(tag, tag);
		super.onResume();

		// Width is a fraction of the screen width: 50% on a tablet and 75% on a handset in
		// portrait, 40% and 50% in landscape. For example, a handset 1080 px wide in portrait gets
		// 810 px.
		int width, height;
		double widthRatio;

        WindowManager mgr=getActivity().getWindowManager();

        boolean isPortrait=DisplayUtil.isPortraitMode(mgr);
        boolean isTablet=DisplayUtil.isTablet();
        
        Logger.v(tag, "is tablet: "+isTablet);
        
        if (isPortrait)	{
        	// portrait mode

        	if (isTablet) {
        		// tablet portrait mode
        		widthRatio=.50;
        	}
        	else {
        		// handset portrait mode
        		widthRatio=.75;
        	}
        	
    		width=(int) (DisplayUtil.getDisplayWidth(mgr)*widthRatio);
    		height=WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
        	// landscape mode
        	
        	if (isTablet)
        		widthRatio=.40;
        	else
        		widthRatio=.50;

        	width=(int) (DisplayUtil.getDisplayWidth(mgr)*widthRatio);
    		height=WindowManager.LayoutParams.WRAP_CONTENT;
    		
    		// Height wraps its content, except on a tablet in landscape, where it is fixed at half
    		// the screen height.
    		if (isTablet)
    			height=(int)(DisplayUtil.getDisplayHeight(mgr)*.50);
        }
        
        
		// Because sizing runs in onResume, it is applied again each time the fragment resumes, for
		// example after a rotation.
		dialog.getWindow().setLayout(width, height);
	}
	
	/**
	 * getHymnCount sets the upper limit on typed numbers, and displayHymn receives the number when
	 * Go is pressed.
	 */
	public interface NumPadDialogFragmentListener {
		void displayHymn(int hymnNum);
		int getHymnCount();
	}
}
