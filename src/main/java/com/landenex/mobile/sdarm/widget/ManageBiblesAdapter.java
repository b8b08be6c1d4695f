/*
 * Fills a list of Bible versions, one row each, with a radio button that makes a version the
 * active one, a download icon and a delete icon. Row views are inflated once and get their click
 * listeners at that point. On every bind the row's BibleVersionType goes into the tag of each
 * control, and the listeners read that tag when clicked, so they act on whatever option the
 * recycled view shows at that moment. The active version is held in bvPrefType, first read from
 * preferences. A radio click saves it and calls ManageBiblesActivity to load it, while the icons
 * ask the activity to download the version or, after a confirmation dialog, delete it.
 */
package com.landenex.mobile.sdarm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.ManageBiblesActivity;
import com.landenex.mobile.sdarm.type.BibleVersionType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import java.io.File;
import java.util.List;

public class ManageBiblesAdapter extends ArrayAdapter<BibleVersionType> {
	
	private final static String CLASSNAME = ManageBiblesAdapter.class.getSimpleName();
	
	/**
	 * Read by getView for each position; the constructor also passes this list to ArrayAdapter,
	 * which supplies the row count.
	 */
	private List<BibleVersionType>  	options;
	/**
	 * The version shown as checked, compared by reference with each option; the radio listener
	 * treats null as no version chosen yet.
	 */
	private BibleVersionType    		bvPrefType; 
    private ManageBiblesActivity       	activity;
    
    public ManageBiblesAdapter(ManageBiblesActivity activity, int resourceId, List<BibleVersionType> options) {
        super(activity, resourceId, options);
        
        Logger.v(CLASSNAME, "options: " + options);
        this.options    = options;
        Logger.v(CLASSNAME, "this.options: " + this.options);
        this.activity 	= activity;
        this.bvPrefType = PreferencesUtil.getBibleVersionType();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	final String TAG = CLASSNAME+".getView()";
    	
    	Holder holder;
        // Only a new row view is inflated and wired; a recycled one already carries its Holder and
        // listeners.
        if (convertView == null) {
        	LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.manage_files_item, null);
        
            holder           = new Holder();
            holder.btn       = (RadioButton)convertView.findViewById(R.id.btn);
        	holder.title     = (TextView)convertView.findViewById(R.id.title);
        	holder.downloadImg   = (ImageView)convertView.findViewById(R.id.download_img);
        	holder.deleteImg = (ImageView)convertView.findViewById(R.id.delete_img);
        	
        	
        	// Attached once per row view, so it cannot keep a fixed option; it reads the option
        	// from the button's tag, which is set further down on every bind.
        	holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 String TAG = ManageBiblesAdapter.CLASSNAME+".RadioButton.onClick()";
					 Logger.v(TAG, "bv pref type: "+bvPrefType);
					 
					 RadioButton btn = (RadioButton)v;
					 int btnId = btn.getId();
					 Logger.d(TAG, "selected btn id: "+btnId);
					 final BibleVersionType bvType = (BibleVersionType)btn.getTag();
					 
					 Logger.v(TAG, "current/selected bv type: "+bvPrefType+"/"+bvType);
					 
					 boolean sameBtn = bvPrefType == bvType;
					 Logger.v(TAG, "same btn: "+sameBtn);
					 // This branch and the next both save the chosen version's file name prefix
					 // under the BibleVersion key, record the version in bvPrefType and then call
					 // loadBibleXml. Clicking the version that is already active matches neither
					 // branch and does nothing.
					 if (bvPrefType == null) {
						 // Save bible version user preference
						 PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), bvType.fileNamePrefix());
						 Logger.i(TAG, "updated bible version pref: "+PreferencesUtil.getString(PreferenceType.BibleVersion.toString()));

			         	 // Save value of current bible version type
			         	 bvPrefType = bvType;
			         	 
			         	 activity.loadBibleXml();
			         }
					 else if (bvPrefType != bvType) {
						 // Save bible version user preference
						 PreferencesUtil.saveString(PreferenceType.BibleVersion.toString(), bvType.fileNamePrefix());
						 Logger.i(TAG, "updated bible version pref: "+PreferencesUtil.getString(PreferenceType.BibleVersion.toString()));

			         	 // Save value of current bible version type
			         	 bvPrefType = bvType;
			         	
			         	 activity.loadBibleXml();
			         }
				}
			});
        	
        	holder.downloadImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String TAG = ManageBiblesAdapter.CLASSNAME+".DownloadImg.onClick()";
					ImageView img = (ImageView)v;
					final BibleVersionType bvType = (BibleVersionType)img.getTag();
					Logger.v(TAG, "current/selected bv type: "+bvPrefType+"/"+bvType);
					 
					// The download itself is left to the activity, which gets the option from this
					// row's tag.
					activity.downloadBibleXml(bvType);
				}
			});
        	
        	holder.deleteImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String TAG = ManageBiblesAdapter.CLASSNAME+".DeleteImg.onClick()";
					ImageView img = (ImageView)v;
					final BibleVersionType bvType = (BibleVersionType)img.getTag();
					Logger.v(TAG, "current/selected bv type: "+bvPrefType+"/"+bvType);
					 
					// Make dialog box to confirm 
					AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					// The confirmation text is the msg_delete_confirm string with its #NAME#
					// placeholder replaced by the version's display title.
					alertDialog.setMessage(ResourcesUtil.getString(R.string.msg_delete_confirm).replace("#NAME#", bvType.displayTitle()));
					// Not cancelable, so a back press or an outside touch does not close it; only
					// Delete or Cancel does.
					alertDialog.setCancelable(false);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.delete), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String TAG = "AlertDialog.onClick()";
							Logger.d(TAG, "dialog: "+dialog);
							Logger.d(TAG, "which: "+which);
							Logger.d(TAG, "delete");
							// Delete bible
			        		activity.deleteBibleXml(bvType);
						}
					});
					// Cancel only logs. The dialog closes and nothing is deleted.
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String TAG = "AlertDialog.onClick()";
							Logger.d(TAG, "dialog: "+dialog);
							Logger.d(TAG, "which: "+which);
							Logger.d(TAG, "cancel");
						}
					});
					alertDialog.show();
				}
			});
        	
        	Logger.v(TAG, "created: " + holder.btn.getId() + "/" + holder.title.getText());
        	// The Holder is kept in the row view's tag, apart from the option tags set on the
        	// child controls.
        	convertView.setTag(holder);
        }
        else {
            holder = (Holder)convertView.getTag();
            Logger.v(TAG, holder.btn.getId() + "/" + holder.title.getText());
        }

        BibleVersionType option = options.get(position);
        
        // Check if bible XML exists
     	String filePath = new StringBuilder(Globals.BIBLES_DIR).append(option.fileNamePrefix()).append(".xml").toString();
 	    Logger.v(TAG, "bible xml file path: "+filePath);
 	    File f = new File(filePath);
 	    boolean exists = f.exists();
 	    Logger.v(TAG, "bible xml exists: "+exists);
 	    // A version without its file cannot be picked or deleted from its row. INVISIBLE hides the
 	    // radio button and delete icon but keeps their space, and the download icon is left as it
 	    // is.
 	    if (!exists) {
 	    	Logger.i(TAG, option.displayTitle()+" disabled");
 	    	holder.btn.setVisibility(View.INVISIBLE);
 	    	holder.deleteImg.setVisibility(View.INVISIBLE);
     	}
     	else {
     		Logger.i(TAG, option.displayTitle()+" enabled");
     		holder.btn.setVisibility(View.VISIBLE);
 	    	holder.deleteImg.setVisibility(View.VISIBLE);
     	}
 	    
 	    // Replaces the layout's id with the enum ordinal; this id is the one the radio listener
 	    // logs.
 	    holder.btn.setId(option.ordinal());
        GlobalUtil.updateTextSize(holder.title);
        holder.title.setText(option.displayTitle());
        holder.btn.setTag(option);
        holder.downloadImg.setTag(option);
        holder.deleteImg.setTag(option);
        Logger.v(TAG, "pref type/opt: "+bvPrefType+"/"+option);
        // Runs after the existence check, so no delete icon is offered for the active version even
        // when its file exists.
        if (bvPrefType == option) {
        	Logger.v(TAG, "check btn: "+holder.btn.getId());
    		holder.btn.setChecked(true);
    		holder.deleteImg.setVisibility(View.INVISIBLE);
    	}
    	else {
    		Logger.v(TAG, "uncheck btn: "+holder.btn.getId());
    		// Other rows are unchecked explicitly, because a recycled view may still be checked
    		// from an earlier bind.
    		holder.btn.setChecked(false);
    	}
 
        return convertView;
    }


	/**
	 * Caches the row's child views so that findViewById runs only when a row is inflated.
	 */
	private class Holder {
		RadioButton btn;
		TextView    title;
		ImageView   downloadImg;
		ImageView 	deleteImg;
    }


	public List<BibleVersionType> getOptions() {
		return options;
	}


	/**
	 * Replaces only the list getView reads; the list given to ArrayAdapter, which decides the row
	 * count, stays as it was.
	 */
	public void setOptions(List<BibleVersionType> options) {
		this.options = options;
	}


	public BibleVersionType getBvPrefType() {
		return bvPrefType;
	}


	/**
	 * Moves the checked row at the next bind. It neither saves the preference nor refreshes the
	 * list.
	 */
	public void setBvPrefType(BibleVersionType bvPrefType) {
		this.bvPrefType = bvPrefType;
	}
	

}
