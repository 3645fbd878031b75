/* Stand-in for the Google Play services Maps SDK (not available here): only the members this app calls. */
package com.google.android.gms.maps;

/** Keeps which gestures and buttons are on; the in-memory map draws none of them. */
public class UiSettings {

	boolean zoomControls, zoomGestures, tiltGestures, scrollGestures, rotateGestures, myLocationButton;

	public void setAllGesturesEnabled(boolean enabled) {
		zoomGestures = tiltGestures = scrollGestures = rotateGestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGestures = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
