/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which is not served
 * here: SupportMapFragment, a support-library Fragment whose view is a plain TextView on which
 * its GoogleMap writes its state as text (see GoogleMap). The GoogleMap exists from
 * construction, so getMap() works as soon as the layout has inflated the fragment; changes made
 * before the view exists are shown once it is created.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	/** This fragment's map; never null. */
	public final GoogleMap getMap() {
		// The library's getMap can return null while the fragment's view is not ready; this stub's
		// never does.
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		map.attachView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		map.attachView(null);
		super.onDestroyView();
	}
}
