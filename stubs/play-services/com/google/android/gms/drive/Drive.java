// Stand-in for Google Play services, which can't be had here; it reports the service as missing.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class Drive {
	public static final Api API = new Api();
	public static final Scope SCOPE_FILE = new Scope();
}
