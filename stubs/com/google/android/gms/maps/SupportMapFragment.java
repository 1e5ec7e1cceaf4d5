// Stand-in for the Google Maps map fragment, written for this project: only the members the app
// calls. No map is drawn; its view is an empty FrameLayout.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** Hands this fragment's map to callback right away. */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (map == null) {
			map = new GoogleMap();
		}
		callback.onMapReady(map);
	}
}
