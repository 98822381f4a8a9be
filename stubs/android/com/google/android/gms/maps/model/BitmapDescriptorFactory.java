/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served
 * here: BitmapDescriptorFactory, only fromResource, the one MapActivity uses.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** An icon from a drawable resource; the resource is not loaded. */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
