/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served
 * here: BitmapDescriptor, a marker icon. It only remembers where it came from; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	@Override
	public String toString() {
		return "resource 0x" + Integer.toHexString(resourceId);
	}
}
