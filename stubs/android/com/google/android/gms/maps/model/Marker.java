/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served
 * here: Marker, a marker placed by GoogleMap.addMarker (or built by a test to hand to an
 * OnMarkerClickListener). It is only a position and a title.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private final String title;

	public Marker(LatLng position, String title) {
		this.position = position;
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** "title at lat, lon". */
	@Override
	public String toString() {
		return title + " at " + position;
	}
}
