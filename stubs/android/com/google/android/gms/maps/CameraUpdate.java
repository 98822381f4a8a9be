/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served
 * here: CameraUpdate, made by CameraUpdateFactory and applied by GoogleMap.moveCamera. It
 * holds the camera position to move to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	private final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}

	CameraPosition position() {
		return position;
	}
}
