/* Stand-in for the Google Play services Maps SDK (not available here): only the members this app calls. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The map's fragment: its view is a plain frame on which the in-memory map shows info windows. */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		map.setView(view);
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
