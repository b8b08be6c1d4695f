/*
 * Answers whether the device has a usable network by querying the platform ConnectivityManager
 * from the caller's Context on every call, so nothing is cached and each answer reflects the
 * moment it is asked. The first three checks catch any exception, report it through Logger.e and
 * answer false, while hasNetworkConnection lets exceptions reach the caller. The Logger.v and
 * Logger.i calls here write nothing, since those Logger methods only return a level constant.
 */
package com.landenex.mobile.sdarm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Provide network utilities.
 *
 */
public class NetworkUtil {

  private static final String CLASSNAME = NetworkUtil.class.getSimpleName();

  /**
   * Static helpers only; the private constructor blocks instances.
   */
  private NetworkUtil(){}


	public static boolean isConnected(Context ctx) {
		final String tag = CLASSNAME + ".isConnected()";

		boolean isConnected = false;

		try {
			// Any failure here, such as a null ctx, is caught below and leaves the answer false.
			ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
			Logger.v(tag, "network info: " + netInfo);
			// With no active network the platform gives null, which counts as not connected.
			isConnected = (netInfo != null && netInfo.isConnected());

		} catch (Exception e) {
			Logger.e(tag, "Error trying to check network connection: " + e.toString());
		}

		Logger.i(tag, "is connected: " + isConnected);

		return isConnected;
	}

	public static boolean hasWifiConnection(Context ctx) {
		final String tag = CLASSNAME + ".hasWifiConnection()";

		boolean isConnected = false;

		try {
			// Looks only at the Wi-Fi entry; a null NetworkInfo, meaning the device has no such
			// network type, counts as not connected.
			NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			isConnected = (info != null && info.isConnected());

		} catch (Exception e) {
			Logger.e(tag, "Error trying to check wifi connection: " + e.toString());
		}

		Logger.i(tag, "has wifi: " + isConnected);

		return isConnected;
	}

	public static boolean hasMobileConnection(Context ctx) {
		final String tag = CLASSNAME + ".hasMobileConnection()";

		boolean isConnected = false;

		try {
			NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			isConnected = (info != null && info.isConnected());

		} catch (Exception e) {
			Logger.e(tag, "Error trying to check for mobile connection: " + e.toString());
		}

		Logger.i(tag, "has mobile connection: " + isConnected);

		return isConnected;
	}

  public static boolean hasNetworkConnection(Context ctx) {
    final String tag = CLASSNAME + ".hasNetworkConnection()";

    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;

    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With an empty array both flags stay false and the result is false.
    NetworkInfo[] netInfo = cm.getAllNetworkInfo();

    for (NetworkInfo ni : netInfo) {
      Logger.v(tag, "network info type/name: " + ni.getType() + "/" + ni.getTypeName());

      // Type names are matched exactly as written, "WIFI" and "MOBILE". No
      // other network type counts toward the result.
      if ("WIFI".equals(ni.getTypeName())) {
        if (ni.isConnected()) {
          Logger.v(tag, "wifi connected");
          haveConnectedWifi = true;
        }
      }

      if ("MOBILE".equals(ni.getTypeName())) {
        if (ni.isConnected()) {
          Logger.v(tag, "mobile connected");
          haveConnectedMobile = true;
        }
      }
    }

    // True as soon as any Wi-Fi or any mobile entry reported connected, whatever order the entries
    // came in.
    return haveConnectedWifi || haveConnectedMobile;
  }
}
