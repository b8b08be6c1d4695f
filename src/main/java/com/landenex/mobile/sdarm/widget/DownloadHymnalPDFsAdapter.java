/*
 * List adapter for hymnal PDF downloads. Each row shows a HymnalType's download title plus a
 * download image and a delete image. The click listeners are created once per inflated row and
 * read the HymnalType from the clicked image's tag at click time. getView resets that tag on every
 * bind, so a recycled row acts on its current item. Each click opens a confirm dialog that cannot
 * be cancelled, and its positive button calls DownloadHymnalPDFsActivity to download or delete
 * that hymnal's PDFs.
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
import android.widget.TextView;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.DownloadHymnalPDFsActivity;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import java.util.List;

public class DownloadHymnalPDFsAdapter extends ArrayAdapter<HymnalType> {
	
	private static final String CLASSNAME = DownloadHymnalPDFsAdapter
			.class
			.getSimpleName();
	
	
	/**
	 * getView indexes this list by the positions the ArrayAdapter supplies, so a replacement list
	 * must cover those positions.
	 */
	private List<HymnalType> options;
	/**
	 * Serves as the dialog context and as the target of the download and delete calls.
	 */
	private DownloadHymnalPDFsActivity activity;
	
	
	public DownloadHymnalPDFsAdapter(
			final DownloadHymnalPDFsActivity activity,
			int textViewResourceId,
			List<HymnalType> options) {
		super(activity, textViewResourceId, options);
		
		Logger.v(
				CLASSNAME,
				"options: " + options);
		this.options = options;
		Logger.v(
				CLASSNAME,
				"this.options: " + this.options);
		
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String methodName = CLASSNAME + ".getView()";
		
		final Holder h;
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater)getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.download_hymnal_pdfs_item, null);
			
			h = new Holder();
			h.title = (TextView)convertView.findViewById(R.id.title);
			h.downloadImg = (ImageView)convertView.findViewById(R.id.download_img);
			h.deleteImg = (ImageView)convertView.findViewById(R.id.delete_img);
			h.downloadImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String methodName = CLASSNAME
							+ ".DownloadImg.onClick()";
					
					ImageView img = (ImageView)v;
					// The tag, not a captured position, names the item, so the listener stays
					// right after the row is reused for another position.
					final HymnalType type = (HymnalType)img.getTag();
					
					Logger.v(methodName, "download hymnal pdfs for: " + type.abbr());
					
					AlertDialog ad = new AlertDialog.Builder(activity).create();
					// The resource string is a format pattern that takes the hymnal's download
					// size in MB.
					String msg = String.format(
							ResourcesUtil
									.getString(R.string.msg_download_hymnal_pdfs),
							type.downloadSizeMB());
					ad.setMessage(msg);
					// Back and outside touches will not dismiss it, so only the two buttons close
					// it.
					ad.setCancelable(false);
					ad.setButton(
							DialogInterface.BUTTON_POSITIVE,
							ResourcesUtil.getString(R.string.download),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Logger.d(
											"AlertDialog.onClick()",
											"download");
									// The activity does the actual download; this adapter only
									// confirms the choice.
									activity.downloadHymnalPDFs(type);
								}
							});
					ad.setButton(
							DialogInterface.BUTTON_NEGATIVE,
							ResourcesUtil.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Logger.d(
											"AlertDialog.onClick()",
											"cancel");
								}
							});
					ad.show();

				}
			});
			h.deleteImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String methodName = CLASSNAME
							+ ".DeleteImg.onClick()";
					
					ImageView img = (ImageView)v;
					final HymnalType type = (HymnalType)img.getTag();
					
					Logger.v(methodName, "delete hymnal pdfs for: " + type.abbr());
					
					AlertDialog ad = new AlertDialog.Builder(activity).create();
					// This message is formatted with the hymnal's title instead of its size.
					String msg = String.format(
							ResourcesUtil.getString(
									R.string.msg_delete_downloaded_hymnal_pdfs),
							type.title());
					ad.setMessage(msg);
					ad.setCancelable(false);
					ad.setButton(
							DialogInterface.BUTTON_POSITIVE,
							ResourcesUtil.getString(R.string.delete),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Logger.d(
											"AlertDialog.onClick()",
											"delete");
									
									// Deletion is delegated to the activity with the same tagged
									// type.
									activity.deleteHymnalPDFs(type);
								}
							});
					ad.setButton(
							DialogInterface.BUTTON_NEGATIVE,
							ResourcesUtil.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Logger.d(
											"AlertDialog.onClick()",
											"cancel");
								}
							});
					ad.show();

				}
			});

			Logger.v(methodName, "created: " + h.title.getText());
			
			convertView.setTag(h);
		}
		else {
			h = (Holder)convertView.getTag();
			
			Logger.v(methodName, h.title.getText().toString());
		}
		
		// Looks up the item from this adapter's own options field, not from the superclass.
		HymnalType option = options.get(position);
		
		
		// set values
		GlobalUtil.updateTextSize(h.title);
		h.title.setText(option.downloadPDFsTitle());
		
		// Re-tagging both images on every bind points the shared listeners at this row's current
		// item.
		h.downloadImg.setTag(option);
		h.deleteImg.setTag(option);
		
		
		return convertView;
	}
	
	
	private class Holder {
		TextView title;
		ImageView downloadImg;
		ImageView deleteImg;
	}

	public List<HymnalType> getOptions() {
		return options;
	}

	/**
	 * Replaces only the list that getView reads; it does not notify the adapter of the change.
	 */
	public void setOptions(List<HymnalType> options) {
		this.options = options;
	}
	
	
}
