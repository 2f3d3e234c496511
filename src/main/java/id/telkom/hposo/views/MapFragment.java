package id.telkom.hposo.views;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment of the POI location tab; hands out its map as soon as the view is created.
 */
public class MapFragment extends SupportMapFragment {

	public GoogleMap getGoogleMap() {
		return getMap();
	}
}
