/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here serves:
 * no map is drawn; it keeps the state that the app sets and reads, with only the members that the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Keeps the map type and camera in plain fields and listens for GPS fixes through the platform
 * LocationManager, storing each fix and passing it to the listener set by
 * setOnMyLocationChangeListener.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final MapView view;
	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
	private Location myLocation;
	private OnMyLocationChangeListener myLocationChangeListener;
	private final LocationListener gps = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			if (myLocationChangeListener != null)
				myLocationChangeListener.onMyLocationChange(location);
		}
	};

	GoogleMap(MapView view) {
		this.view = view;
		view.showMapType(mapType);
	}

	public void setMapType(int type) {
		mapType = type;
		view.showMapType(type);
	}

	public int getMapType() {
		return mapType;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	/**
	 * The library moves the camera over time, but this stub sets the new position at once.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Listens to the device's GPS fixes while enabled. */
	public void setMyLocationEnabled(boolean enabled) {
		LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (enabled)
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, Looper.getMainLooper());
		else
			manager.removeUpdates(gps);
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options);
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(options);
	}
}
