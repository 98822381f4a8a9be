/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served
 * here: GoogleMap, with only what MapActivity uses. Nothing is drawn: the map keeps its camera,
 * markers and my-location flag, and writes them as text on the TextView of its
 * SupportMapFragment (when that view exists), one line each:
 *
 *   camera: <lat>, <lon> zoom <zoom>
 *   my location: on|off
 *   marker: <title> at <lat>, <lon>        (one line per marker, in the order added)
 *
 * e.g. "camera: 37.5061517, 126.8911467 zoom 14.0". Before any moveCamera the camera is at
 * 0.0, 0.0 zoom 0.0. Everything runs synchronously on the caller's thread.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		/** Return true if the click was consumed. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationButtonClickListener {
		/** Return true if the click was consumed. */
		boolean onMyLocationButtonClick();
	}

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f);
	private final List<Marker> markers = new ArrayList<>();
	private boolean myLocationEnabled;
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMyLocationButtonClickListener myLocationButtonClickListener;
	private TextView view;

	GoogleMap() {
	}

	/** Records the flag (shown as the "my location" line). */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		render();
	}

	/** Stores the listener; no button exists, so the stand-in never calls it. */
	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonClickListener = listener;
	}

	/** Stores the listener; nothing is tappable, so the stand-in never calls it. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Stores the listener that moveCamera calls. */
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/** Places a marker with the options' position and title, and shows its line. */
	public Marker addMarker(MarkerOptions options) {
		// Only the position and title are kept; the icon the library would draw is dropped.
		Marker marker = new Marker(options.getPosition(), options.getTitle());
		markers.add(marker);
		render();
		return marker;
	}

	/** Sets the camera, shows it, then calls the OnCameraChangeListener (if any) with it. */
	public void moveCamera(CameraUpdate update) {
		// The position is kept as given, while the library's map limits zoom to its minimum and
		// maximum.
		camera = update.position();
		render();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	/** Called by SupportMapFragment when its view is made (or with null when it goes). */
	void attachView(TextView view) {
		this.view = view;
		render();
	}

	/** The text shown on the fragment's view (see the format at the top of this file). */
	String describe() {
		StringBuilder text = new StringBuilder();
		text.append("camera: ").append(camera).append('\n');
		text.append("my location: ").append(myLocationEnabled ? "on" : "off");
		for (Marker marker : markers) {
			text.append('\n').append("marker: ").append(marker);
		}
		return text.toString();
	}

	private void render() {
		if (view != null) {
			view.setText(describe());
		}
	}
}
