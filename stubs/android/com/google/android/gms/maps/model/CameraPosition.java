/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served
 * here: CameraPosition, the camera's target and zoom, as handed to
 * GoogleMap.OnCameraChangeListener.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		// A null target is kept here; the library's constructor throws NullPointerException on it.
		this.target = target;
		this.zoom = zoom;
	}

	/** "lat, lon zoom z", e.g. "37.5061517, 126.8911467 zoom 14.0". */
	@Override
	public String toString() {
		return target + " zoom " + zoom;
	}
}
