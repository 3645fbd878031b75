/* Stand-in for the Google Play services Maps SDK (not available here): only the members this app calls. */
package com.google.android.gms.maps.model;

public class CameraPosition {

	public final LatLng target;

	public CameraPosition(LatLng target) {
		this.target = target;
	}
}
