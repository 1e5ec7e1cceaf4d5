// Stand-in for the Google Maps ready callback, written for this project: only the member the app
// calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
