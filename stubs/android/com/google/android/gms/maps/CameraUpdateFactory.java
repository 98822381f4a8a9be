/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served
 * here: CameraUpdateFactory, only newLatLngZoom, the one MapActivity uses.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Move the camera to this target at this zoom. */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		// Works without the Maps initialisation that the library's CameraUpdateFactory requires
		// first.
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}
}
