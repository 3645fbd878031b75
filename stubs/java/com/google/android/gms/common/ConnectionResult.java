/* Stand-in for the Google Play services Maps SDK (not available here): only the members this app calls. */
package com.google.android.gms.common;

public class ConnectionResult {
}
