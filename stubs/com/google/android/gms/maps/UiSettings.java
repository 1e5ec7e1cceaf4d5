// Stand-in for the Google Maps UI settings, written for this project: only the members the app
// calls. Values are kept in public fields.
package com.google.android.gms.maps;

public class UiSettings {

	public boolean zoomControlsEnabled;
	public boolean mapToolbarEnabled;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}
}
