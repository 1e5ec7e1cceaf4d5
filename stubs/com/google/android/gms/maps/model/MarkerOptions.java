// Stand-in for the Google Maps marker options, written for this project: only the builder members
// the app calls, plus getters so the values can be read back.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private String title;
	private String snippet;
	private LatLng position;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}
}
