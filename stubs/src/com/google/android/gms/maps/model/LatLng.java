// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps), which no registry serves:
// a map renderer is not rebuilt; this keeps what the app puts on the map so it can be read back.
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
