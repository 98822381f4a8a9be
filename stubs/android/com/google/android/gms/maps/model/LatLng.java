/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served
 * here: LatLng, a plain latitude/longitude pair in degrees, stored as given.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// The library clamps latitude to ±90 and wraps longitude into ±180; this stub does
		// neither.
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) o;
		return Double.compare(latitude, other.latitude) == 0
				&& Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
	}

	/** "lat, lon", e.g. "37.5061517, 126.8911467". */
	@Override
	public String toString() {
		return latitude + ", " + longitude;
	}
}
