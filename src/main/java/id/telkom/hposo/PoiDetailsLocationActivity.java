package id.telkom.hposo;

import android.database.Cursor;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import id.telkom.hposo.model.Poi;
import id.telkom.hposo.views.MapFragment;

public class PoiDetailsLocationActivity extends SherlockFragmentActivity implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener {

	String latitude;
	String longitude;

	// Google Map
	GoogleMap map;
	Marker marker;
	LatLng markerLocation;
	
	private Cursor cur;
	private Poi poi;
	private int poiId;
	String catId;
	String catName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_poi_details_location);
		
		// Takes its POI id from the host tab activity's static field rather than from its own
		// intent.
		poiId = PoiDetailTabActivity.poiId;
		catName = PoiDetailTabActivity.catName;
		poi = new Poi(this);
		cur = poi.getDetailPoi(poiId);
		// The coordinate strings are only read, and the POI only marked, when a row exists.
		if(cur.moveToFirst()){
			catId = cur.getString(cur.getColumnIndex(Poi.CATEGORY_ID));
			longitude = cur.getString(cur.getColumnIndex(Poi.LONGITUDE));
			latitude = cur.getString(cur.getColumnIndex(Poi.LATITUDE)); 
			
			// Loading map
			initMap();
		}
		cur.close();
		
	}
	
	/** Initialize Google Maps */
	public void initMap(){
		
		// Get a handle to the Map Fragment 
		map = ((MapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_map)).getGoogleMap();
		
		// Reads the cursor again instead of using the fields above; onCreate calls this only on a
		// row, and non-numeric text throws.
		markerLocation = new LatLng(Double.parseDouble(cur.getString(cur.getColumnIndex(Poi.LATITUDE))), 
				Double.parseDouble(cur.getString(cur.getColumnIndex(Poi.LONGITUDE))));
		
		// Zoom level 15 frames the area around the single marker.
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(markerLocation, 15);
		map.animateCamera(cu);
		
		marker = map.addMarker(new MarkerOptions()
				.position(markerLocation)
				.title(cur.getString(cur.getColumnIndex(Poi.NAME)))
				.draggable(false));
		
		// Opens the title bubble at once so the POI name shows without a tap.
		marker.showInfoWindow();
		
		// Set Listener
		map.setOnMapClickListener(this);
		map.setOnMarkerDragListener(this);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	/** Called when the map is clicked. */
	@Override
	public void onMapClick(LatLng point) {
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}
}
