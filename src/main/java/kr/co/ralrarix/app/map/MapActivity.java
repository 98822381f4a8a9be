/*
 * Shows a single location on a Google map. The coordinates come from the launching intent as "lat"
 * and "lon" extras and fall back to fixed defaults. Each onResume places a marker there and moves
 * the camera to it at zoom 14. onCreate must run setContents before setListener, because the
 * listeners attach to the map and button that setContents looks up; gmap, context and intent are
 * fields of BaseActivity. The cancel button closes the screen with no transition animation.
 */
package kr.co.ralrarix.app.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.util.BaseActivity;

public class MapActivity extends BaseActivity implements DialogInterface.OnClickListener, GoogleMap.OnMarkerClickListener, View.OnTouchListener, GoogleMap.OnCameraChangeListener {
	private final String TAG = this.getClass().getSimpleName().trim();	
	
	private Button btnCancel;
	private Double lo_lat,lo_lon;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
		context = this; 
		
		/*** 화면 셋팅 ***/
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(setScreenContentView(R.layout.pop_position));
	
		setContents();
		setListener();
		
    	/*** 내 위치 버튼 ***/
    	gmap.setMyLocationEnabled(true);
    	gmap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
    		@Override
    		public boolean onMyLocationButtonClick() {
    			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);    	        		
    			// Returning false below lets the map's own my-location handling run; this check
    			// only adds a toast when the GPS provider is off and never blocks the button.
    			boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    			if(!isGPS) Toast.makeText(getApplicationContext(), "gps를 켜시고 위치서비스를 동의하시면 내위치를 확인할수 있습니다.", Toast.LENGTH_LONG).show();
    			return false;
    		}
    	});
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		Log.i(TAG, "onCameraChange");
		System.out.println("123 : " + lo_lat);
		System.out.println("123 : " + lo_lon);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		
		context = this;
	
		
		try{	
			intent = getIntent();
			// The defaults apply when the intent carries no such extra. The map is not cleared
			// before the marker is added, so every resume places another marker at the same spot.
			lo_lat = intent.getDoubleExtra("lat", 37.5061517);
			lo_lon = intent.getDoubleExtra("lon", 126.8911467);
			
			/*** 마커 ***/
			gmap.addMarker(new MarkerOptions()
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_position))
			.position(new LatLng(lo_lat, lo_lon))
			.title(lo_lat + "//" + lo_lon));
			gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lo_lat, lo_lon), 14));
				
		} catch (NullPointerException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		super.onBackPressed();		
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default marker-click behavior.
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.i(TAG, "onClick");
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			overridePendingTransition(0, 0);
			break;			
		default:
			break;
		}
	}
	
	/** Contents **/
	private void setContents(){
		Log.i(TAG, "setContents");
		
		// The fragment is looked up in the layout set in onCreate, so this has to run after
		// setContentView.
		gmap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gmap)).getMap(); 
		btnCancel = (Button) findViewById(R.id.btnCancel);
	}
	
	/** Listener **/
	private void setListener(){
		Log.i(TAG, "setListener");
		
		gmap.setOnMarkerClickListener(this);
		gmap.setOnCameraChangeListener(this);
		
		btnCancel.setOnClickListener(this);
	}
}
