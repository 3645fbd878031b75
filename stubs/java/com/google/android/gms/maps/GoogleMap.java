/* Stand-in for the Google Play services Maps SDK (not available here): only the members this app calls. */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-memory map: it keeps the camera target and the markers, shows a marker's info window on
 * the fragment's view, and passes taps on the map and on the info window to the listeners.
 */
public class GoogleMap implements Marker.Mapa {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private ViewGroup mapView;
	private View infoWindow;

	void setView(ViewGroup view) {
		mapView = view;
		mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				esconderInfoWindow();
				// Any tap on the map reports the current camera target, not the tapped point's
				// coordinates as the Maps SDK does.
				if (mapClickListener != null)
					mapClickListener.onMapClick(cameraPosition.target);
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = new CameraPosition(update.target);
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(cameraPosition);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	@Override
	public void remove(Marker marker) {
		markers.remove(marker);
		if (infoWindow != null && infoWindow.getTag() == marker)
			esconderInfoWindow();
	}

	@Override
	public void showInfoWindow(final Marker marker) {
		esconderInfoWindow();
		// With no adapter, or when both adapter methods return null, no window is shown here. The
		// Maps SDK instead shows its default info window with the marker's title and snippet.
		if (mapView == null || infoWindowAdapter == null)
			return;
		View v = infoWindowAdapter.getInfoWindow(marker);
		if (v == null)
			v = infoWindowAdapter.getInfoContents(marker);
		if (v == null)
			return;
		infoWindow = v;
		v.setTag(marker);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (infoWindowClickListener != null)
					infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		mapView.addView(v);
	}

	private void esconderInfoWindow() {
		if (infoWindow != null && mapView != null)
			mapView.removeView(infoWindow);
		infoWindow = null;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}
}
