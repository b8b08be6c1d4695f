/*
 * Starts a runtime request for one permission when it is not yet granted. Depending on
 * shouldShowRequestPermissionRationale, it either requests at once or first shows a message dialog
 * whose OK button makes the request. In both paths the answer reaches the activity's
 * onRequestPermissionsResult later, under Globals.PERM_REQ_CODE_WRITE_EXTERNAL_STORAGE whatever
 * perm is.
 */
package com.landenex.mobile.sdarm.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;

/**
 * Runtime permission utility functionality
 */
public class PermissionUtil {

	private static final String CLASSNAME = PermissionUtil.class.getSimpleName();

	public static boolean requestPermission(Activity activity, String perm) {
		final String tag = CLASSNAME + ".checkPerms()";
		Logger.v(tag, tag);

		boolean permissionRequested = false;

		final int hasPerm = ContextCompat.checkSelfPermission(activity, perm);

		if (hasPerm != PackageManager.PERMISSION_GRANTED) {
			// True means a dialog or request was started, not that the permission was granted;
			// false means it was already granted.
			permissionRequested = true;

			// When the platform reports no rationale is needed, the message dialog comes first;
			// otherwise the request goes out directly.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
				final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
					private Activity _activity;
					private String _perm;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(_activity, new String[]{_perm}, Globals.PERM_REQ_CODE_WRITE_EXTERNAL_STORAGE);
					}

					// Called right after construction to copy activity and perm into the
					// listener's fields, so onClick can use them when the dialog's OK is pressed.
					private DialogInterface.OnClickListener init(Activity activity, String perm) {
						_activity = activity;
						_perm = perm;
						return this;
					}
				}.init(activity, perm);

				final String msg = ResourcesUtil.getString(R.string.msg_perms_required);

				DialogUtil.createMsgDialog(activity, msg, okListener);

			} else {
				ActivityCompat.requestPermissions(activity, new String[]{perm}, Globals.PERM_REQ_CODE_WRITE_EXTERNAL_STORAGE);
			}

		}

		return permissionRequested;
	}
}
