// Stand-in for Google Play services, which can't be had here; it reports the service as missing.
package com.google.android.gms.common.api;

public class Scope {
}
