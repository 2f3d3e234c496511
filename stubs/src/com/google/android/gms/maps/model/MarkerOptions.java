// Stand-in for Google Maps Android API v2 (com.google.android.gms.maps), which no registry serves.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;
	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
