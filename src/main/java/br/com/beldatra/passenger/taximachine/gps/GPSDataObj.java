/*
 * Holds one position as two boxed Double values that can be changed after construction, and builds
 * a Maps LatLng from them when asked.
 */
package br.com.beldatra.passenger.taximachine.gps;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A position; note the constructor takes the longitude first.
 */
public class GPSDataObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private Double longitude;
	private Double latitude;

	public GPSDataObj(Double longitude, Double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public LatLng getLatLng() {
		// LatLng takes the latitude first, the reverse of the constructor's order; unboxing throws
		// a NullPointerException if either value is null.
		return new LatLng(latitude, longitude);
	}
}
