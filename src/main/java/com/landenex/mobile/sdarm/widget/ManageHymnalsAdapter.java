/*
 * Fills a list of hymnals, one row per HymnalType, with a radio button that makes a hymnal the
 * active one, a download icon and a delete icon. Each row view is inflated and given its listeners
 * once. Every bind stores the row's HymnalType in the tags of the three controls, and the
 * listeners read those tags when clicked, so they follow the option the recycled view shows. The
 * active hymnal lives in hymnalPrefType, first read from preferences. A radio click saves it and
 * calls ManageHymnalsActivity to load it; the icons hand the option to the activity for download
 * or, after confirmation, deletion.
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
import com.landenex.mobile.sdarm.activity.ManageHymnalsActivity;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.PreferencesUtil;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import java.io.File;
import java.util.List;

public class ManageHymnalsAdapter extends ArrayAdapter<HymnalType> {
	
	private final static String CLASSNAME = ManageHymnalsAdapter.class.getSimpleName();
	
	/**
	 * The list getView indexes; ArrayAdapter gets the same list from the constructor and derives
	 * the row count from it.
	 */
	private List<HymnalType>  			options;
	/**
	 * The hymnal drawn as checked, matched by reference; the radio listener handles null as no
	 * hymnal chosen yet.
	 */
	private HymnalType    				hymnalPrefType; 
    private ManageHymnalsActivity       activity;
    
    public ManageHymnalsAdapter(ManageHymnalsActivity activity, int resourceId, List<HymnalType> options) {
        super(activity, resourceId, options);
        
        Logger.v(CLASSNAME, "options: " + options);
        this.options    	= options;
        Logger.v(CLASSNAME, "this.options: " + this.options);
        this.activity 		= activity;
        this.hymnalPrefType = PreferencesUtil.getHymnalType();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	final String TAG = CLASSNAME+".getView()";
    	
    	Holder holder;
        // New row views are inflated and wired here; recycled ones are reused with their Holder
        // and listeners as they are.
        if (convertView == null) {
        	LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.manage_files_item, null);
        
            holder           	= new Holder();
            holder.btn       	= (RadioButton)convertView.findViewById(R.id.btn);
        	holder.title     	= (TextView)convertView.findViewById(R.id.title);
        	holder.downloadImg	= (ImageView)convertView.findViewById(R.id.download_img);
        	holder.deleteImg 	= (ImageView)convertView.findViewById(R.id.delete_img);
        	
        	
        	// Set once per row view, so the option is taken from the button's tag, which is
        	// rewritten on each bind, rather than fixed when the listener is created.
        	holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String TAG = ManageHymnalsAdapter.CLASSNAME+".RadioButton.onClick()";
					Logger.v(TAG, "hymnal pref type: "+hymnalPrefType);
					 
					RadioButton btn = (RadioButton)v;
					int btnId = btn.getId();
					Logger.d(TAG, "selected btn id: "+btnId);
					final HymnalType hymnalType = (HymnalType)btn.getTag();
					 
					Logger.v(TAG, "current/selected hymnal type: "+hymnalPrefType+"/"+hymnalType);
					 
					boolean sameBtn = hymnalPrefType == hymnalType;
					Logger.v(TAG, "same btn: "+sameBtn);
					// In both this branch and the next, the hymnal's file name prefix is saved
					// under the Hymnal key, hymnalPrefType is updated and loadHymnalXml is called.
					// A click on the hymnal that is already active changes nothing.
					if (hymnalPrefType == null) {
						// Save hymnal user preference
						PreferencesUtil.saveString(PreferenceType.Hymnal.toString(), hymnalType.fileNamePrefix());
						Logger.i(TAG, "updated hymnal version pref: "+PreferencesUtil.getString(PreferenceType.Hymnal.toString()));

						// Save value of current hymnal type
						hymnalPrefType = hymnalType;
			         	 
						activity.loadHymnalXml();
			        }
					else if (hymnalPrefType != hymnalType) {
						// Save hymnal user preference
						PreferencesUtil.saveString(PreferenceType.Hymnal.toString(), hymnalType.fileNamePrefix());
						Logger.i(TAG, "updated hymnal pref: "+PreferencesUtil.getString(PreferenceType.Hymnal.toString()));

						// Save value of current hymnal type
						hymnalPrefType = hymnalType;
			         	
						activity.loadHymnalXml();
					}
				}
			});
        	
        	holder.downloadImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String TAG = ManageHymnalsAdapter.CLASSNAME+".DownloadImg.onClick()";
					ImageView img = (ImageView)v;
					final HymnalType hymnalType = (HymnalType)img.getTag();
					Logger.v(TAG, "current/selected hymnal type: "+hymnalPrefType+"/"+hymnalType);
					 
					// The activity does the download for the option taken from this icon's tag.
					activity.downloadHymnalXml(hymnalType);
				}
			});
        	
        	holder.deleteImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String TAG = ManageHymnalsAdapter.CLASSNAME+".DeleteImg.onClick()";
					ImageView img = (ImageView)v;
					final HymnalType hymnalType = (HymnalType)img.getTag();
					Logger.v(TAG, "current/selected hymnal type: "+hymnalPrefType+"/"+hymnalType);
					 
					// Make dialog box to confirm 
					AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					// Builds the message from msg_delete_confirm, putting the hymnal's display
					// title in place of #NAME#.
					alertDialog.setMessage(ResourcesUtil.getString(R.string.msg_delete_confirm).replace("#NAME#", hymnalType.displayTitle()));
					// Only the two buttons can close the dialog, since back and outside touches
					// are ignored.
					alertDialog.setCancelable(false);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.delete), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String TAG = "AlertDialog.onClick()";
							Logger.d(TAG, "dialog: "+dialog);
							Logger.d(TAG, "which: "+which);
							Logger.d(TAG, "delete");
							// Delete hymnal
			        		activity.deleteHymnalXml(hymnalType);
						}
					});
					// Cancel only logs and closes the dialog; the hymnal is kept.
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
        	// The Holder rides on the row view's tag; the child controls' tags carry the option
        	// instead.
        	convertView.setTag(holder);
        }
        else {
            holder = (Holder)convertView.getTag();
            Logger.v(TAG, holder.btn.getId() + "/" + holder.title.getText());
        }

        HymnalType option = options.get(position);
        
        // Check if hymnal XML exists
     	String filePath = new StringBuilder(Globals.HYMNALS_DIR).append(option.fileNamePrefix()).append(".xml").toString();
 	    File f = new File(filePath);
 	    boolean exists = f.exists();
 	    // If the file is missing, the radio button and delete icon are hidden but keep their
 	    // layout space, and only the download icon remains usable.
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
 	    
 	    // The button's id becomes the enum ordinal, which is what the radio listener logs on
 	    // click.
 	    holder.btn.setId(option.ordinal());
        GlobalUtil.updateTextSize(holder.title);
        holder.title.setText(option.displayTitle());
        holder.btn.setTag(option);
        holder.downloadImg.setTag(option);
        holder.deleteImg.setTag(option);
        // Runs after the visibility above, so the active hymnal's row never shows the delete icon.
        if (hymnalPrefType == option) {
    		holder.btn.setChecked(true);
    		holder.deleteImg.setVisibility(View.INVISIBLE);
    	}
    	else {
    		// A recycled view may still be checked from its previous option, so every other row is
    		// unchecked here.
    		holder.btn.setChecked(false);
    	}
 
        return convertView;
    }


	/**
	 * Holds the row's child views so they are looked up only once per inflated row.
	 */
	private class Holder {
		RadioButton btn;
		TextView    title;
		ImageView   downloadImg;
		ImageView 	deleteImg;
    }


	public List<HymnalType> getOptions() {
		return options;
	}


	/**
	 * Swaps only the list getView reads; ArrayAdapter keeps counting rows from the list it got in
	 * the constructor.
	 */
	public void setOptions(List<HymnalType> options) {
		this.options = options;
	}


	public HymnalType getHymnalPrefType() {
		return hymnalPrefType;
	}


	/**
	 * Changes which row is checked at the next bind, without saving the preference or refreshing
	 * the list.
	 */
	public void setHymnalPrefType(HymnalType hymnalPrefType) {
		this.hymnalPrefType = hymnalPrefType;
	}
	

}
