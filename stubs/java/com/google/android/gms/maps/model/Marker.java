/* Stand-in for the Google Play services Maps SDK (not available here): only the members this app calls. */
package com.google.android.gms.maps.model;

/** A marker of the in-memory map; the map shows its info window and drops it on remove. */
public class Marker {

	public interface Mapa {
		void showInfoWindow(Marker marker);

		void remove(Marker marker);
	}

	private final Mapa mapa;
	private final MarkerOptions options;

	public Marker(Mapa mapa, MarkerOptions options) {
		this.mapa = mapa;
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public void showInfoWindow() {
		mapa.showInfoWindow(this);
	}

	public void remove() {
		mapa.remove(this);
	}
}
