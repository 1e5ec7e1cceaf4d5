// Stand-in for the Google Maps map object, written for this project: only the members the app
// calls. Nothing is drawn; markers, camera and padding are kept in public fields.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	/** Every marker added, in order. */
	public final List<MarkerOptions> markers = new ArrayList<>();
	/** Target and zoom of the last animateCamera call; null and 0 before any. */
	public LatLng cameraTarget;
	public float cameraZoom;
	/** Left, top, right, bottom as last set. */
	public final int[] padding = new int[4];

	private final UiSettings uiSettings = new UiSettings();

	GoogleMap() {
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
	}
}
