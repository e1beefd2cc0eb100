/*
 * Shows a map that reopens at the camera position saved on the last pause and recenters on the
 * device location while the action bar reports following. When the parking toggle is checked, the
 * current location is kept as the parking place and marked with the icon chosen in the menu. The
 * navigation toggle is enabled only once a place is kept; it asks the directions service for a
 * walking route from the current location, then draws the decoded route and its distance. Both
 * toggles share onCheckedChanged, and the navigation field tells a late route answer whether to
 * still draw it. The place and the one-time help flags are kept in Settings, so they survive
 * restarts.
 */
package com.talrofen.carplace;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * The map screen: the map with the project's ActionBar and Menu on its root view, the parking
 * toggle, and navigation back to the parked car along a walking route from the directions service.
 */
public class MainActivity extends Activity implements
		GoogleMap.OnMyLocationChangeListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Set only by the navigation toggle's handler and read when a route answer arrives, so an
	 * answer that comes after navigation was turned off is dropped.
	 */
	public boolean navigation = false;
	public ToggleButton tbParking;
	private ToggleButton tbNavigation;
	private TextView tvDistance, tvHelpPage;
	private GoogleMap map;
	private ActionBar actionBar;
	Marker parkMarker;
	/**
	 * The drawn route, or null when navigation is off or no route has been drawn yet.
	 */
	Polyline routeLine;
	private Settings settings;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		settings = new Settings(context);
		// Cleared again on each opening of the map screen.
		settings.Set(AppExtras.FIRST_LOAD, false);

		map = ((MapView) findViewById(R.id.map)).getMap();
		// Restores the saved camera; before any pause has saved one, the map opens at latitude 0,
		// longitude 0 with zoom 16.
		map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition
				.fromLatLngZoom(new LatLng(settings.Get(AppExtras.LAST_LAT, 0f),
						settings.Get(AppExtras.LAST_LNG, 0f)),
						settings.Get(AppExtras.MAP_ZOOM, 16f))));
		ViewGroup root = (ViewGroup) findViewById(R.id.rlMain);
		actionBar = new ActionBar(context, root, map, new Menu(context, root));
		map.setOnMyLocationChangeListener(this);
		map.setMyLocationEnabled(true);

		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvHelpPage = (TextView) findViewById(R.id.tvHelpPage);
		tvHelpPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvHelpPage.setVisibility(View.GONE);
			}
		});

		tbParking = (ToggleButton) findViewById(R.id.tbParking);
		tbNavigation = (ToggleButton) findViewById(R.id.tbNavigation);
		// A kept place is shown again before the listeners are attached, so nothing is re-sent.
		if (!settings.Get(AppExtras.PARK_LAT, "").equals("")) {
			tbParking.setChecked(true);
			showParking();
		}
		tbParking.setOnCheckedChangeListener(this);
		tbNavigation.setOnCheckedChangeListener(this);

		Connector.setConnector(context);
		if (settings.analyticsEnabled()) {
			Connector.AnalyticsEvent(false, new ModelAnalyticsScreen(
					AppExtras.A_ScreenChange, AppExtras.A_MAP, ""));
		}

		// HELP1 is a one-shot flag: the first help page shows once, then the flag is cleared so
		// later openings skip it.
		if (settings.Get(AppExtras.HELP1, false)) {
			showHelp(1);
			settings.Set(AppExtras.HELP1, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, so the camera survives however the screen goes away; the values
		// are narrowed to float, so a restored target can differ slightly from the one saved.
		CameraPosition position = map.getCameraPosition();
		settings.Set(AppExtras.LAST_LAT, (float) position.target.latitude);
		settings.Set(AppExtras.LAST_LNG, (float) position.target.longitude);
		settings.Set(AppExtras.MAP_ZOOM, position.zoom);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		map.setMyLocationEnabled(false);
		// isFinishing separates a real finish from a destroy for recreation, and only a real
		// finish reports the status event.
		if (isFinishing() && settings.analyticsEnabled()) {
			Connector.AnalyticsEvent(false, new ModelAnalyticsStart(
					AppExtras.A_AppStatusChange, AppExtras.A_FINISH));
		}
	}

	@Override
	public void onMyLocationChange(Location location) {
		// Each new location recenters the camera but keeps its current zoom.
		if (actionBar.getFollowing())
			map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition
					.fromLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),
							map.getCameraPosition().zoom)));
		if (settings.analyticsEnabled()) {
			Connector.AnalyticsEvent(false, new ModelAnalyticsLocation(
					AppExtras.A_LocationChange, location.getLatitude(), location.getLongitude()));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tbParking: {
			Location location = map.getMyLocation();
			// Unchecking the toggle here re-enters this method with isChecked false; parkMarker is
			// still null at that point, so the nested call does nothing.
			if (isChecked && location == null) {
				// no fix yet means there is no place to keep
				tbParking.setChecked(false);
			} else if (isChecked) {
				// Stored as strings, so an empty string can mean no place is kept, as onCreate
				// tests; showParking parses them back.
				settings.Set(AppExtras.PARK_LAT, String.valueOf(location.getLatitude()));
				settings.Set(AppExtras.PARK_LNG, String.valueOf(location.getLongitude()));
				showParking();
				if (settings.Get(AppExtras.HELP2, false)) {
					showHelp(2);
					settings.Set(AppExtras.HELP2, false);
				}
				if (settings.analyticsEnabled()) {
					Connector.AnalyticsEvent(false, new ModelAnalyticsAction(
							AppExtras.A_OnAction, AppExtras.A_PARKING, AppExtras.A_WITHOUT_PHOTO));
				}
			} else if (parkMarker != null) {
				// Unchecking navigation first runs its own branch below, which removes the route
				// and hides the distance, before the marker and the place are cleared.
				tbNavigation.setChecked(false);
				tbNavigation.setEnabled(false);
				parkMarker.remove();
				parkMarker = null;
				settings.Set(AppExtras.PARK_LAT, "");
				settings.Set(AppExtras.PARK_LNG, "");
			}
			break;
		}
		case R.id.tbNavigation: {
			navigation = isChecked;
			if (isChecked) {
				if (settings.Get(AppExtras.HELP3, false)) {
					showHelp(3);
					settings.Set(AppExtras.HELP3, false);
				}
				if (settings.analyticsEnabled()) {
					Connector.AnalyticsEvent(false, new ModelAnalyticsScreen(
							AppExtras.A_ScreenChange, AppExtras.A_NAVIGATION, ""));
				}
				requestRoute();
			} else {
				if (routeLine != null)
					routeLine.remove();
				routeLine = null;
				tvDistance.setVisibility(View.GONE);
			}
			break;
		}
		}
	}

	/** Pages 1 to 3 of HELP_PAGES over the map; a tap closes it. */
	public void showHelp(int page) {
		// page is 1-based: page 2 shows element 1 of HELP_PAGES, and a page outside the array's
		// range throws.
		tvHelpPage.setText(getResources().getStringArray(R.array.HELP_PAGES)[page - 1]);
		tvHelpPage.setVisibility(View.VISIBLE);
		// Raises the help text above the map and the other views of its parent.
		tvHelpPage.bringToFront();
	}

	/** The kept place gets the marker picked in the menu, named as Menu names its drawables. */
	private void showParking() {
		// MARKER is an index into MARKS, 0 by default. The drawable is looked up by the mark's
		// text with spaces as underscores, lower-cased, so "Green Flag" becomes green_flag.
		String mark = getResources().getStringArray(R.array.MARKS)[settings.Get(AppExtras.MARKER, 0)];
		// Needs PARK_LAT and PARK_LNG to hold numbers; an empty string would make parseDouble
		// throw.
		parkMarker = map.addMarker(new MarkerOptions()
				.position(new LatLng(Double.parseDouble(settings.Get(AppExtras.PARK_LAT, "")),
						Double.parseDouble(settings.Get(AppExtras.PARK_LNG, ""))))
				.icon(BitmapDescriptorFactory.fromResource(getResources().getIdentifier(
						mark.replace(' ', '_').toLowerCase(Locale.ENGLISH), "drawable", getPackageName()))));
		tbNavigation.setEnabled(true);
	}

	/** Asks for a walking route from the current fix to the kept place; a failed request draws nothing. */
	private void requestRoute() {
		Location location = map.getMyLocation();
		// With no location yet, nothing is requested, and the navigation toggle stays checked with
		// no route.
		if (location == null)
			return;
		// The DIRECTIONS_SERVER setting replaces the default endpoint. Origin and destination go
		// in as latitude,longitude, e.g. origin=55.758,37.62&destination=55.7558,37.6173.
		String url = settings.Get(AppExtras.DIRECTIONS_SERVER, "https://maps.googleapis.com/maps/api/directions/json")
				+ "?mode=walking&origin=" + location.getLatitude() + "," + location.getLongitude()
				+ "&destination=" + settings.Get(AppExtras.PARK_LAT, "") + "," + settings.Get(AppExtras.PARK_LNG, "");
		new AsyncHttpClient().get(context, url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ModelRoute route = new Gson().fromJson(responseString, ModelRoute.class);
				// Only the first route and its first leg are used; an answer with another status
				// or no routes, like a failed request below, leaves the map untouched.
				if (navigation && "OK".equals(route.status) && !route.routes.isEmpty()) {
					routeLine = map.addPolyline(new PolylineOptions().addAll(
							decodePolyline(route.routes.get(0).overview_polyline.points)));
					tvDistance.setText(route.routes.get(0).legs.get(0).distance.text);
					tvDistance.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	/** The encoded polyline format: deltas of 1e-5 degrees in 5-bit chunks, each plus 63. */
	private static List<LatLng> decodePolyline(String encoded) {
		List<LatLng> points = new ArrayList<LatLng>();
		// lat and lng are running totals in units of 1e-5 degrees, because each encoded pair is
		// the difference from the previous point.
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] deltas = new int[2];
			for (int i = 0; i < 2; i++) {
				int chunk, shift = 0, value = 0;
				do {
					// Each char minus 63 gives a 6-bit chunk: the low 5 bits are data, least
					// significant first, and 0x20 means another chunk follows. A string cut off
					// mid-value makes charAt throw.
					chunk = encoded.charAt(index++) - 63;
					value |= (chunk & 0x1f) << shift;
					shift += 5;
				} while (chunk >= 0x20);
				// The low bit carries the sign: 'A' gives chunk 2, value 2, delta 1 (0.00001
				// degrees); '@' gives chunk 1, value 1, delta ~0 = -1.
				deltas[i] = (value & 1) != 0 ? ~(value >> 1) : value >> 1;
			}
			lat += deltas[0];
			lng += deltas[1];
			// e.g. a running total of 5575800 becomes latitude 55.758.
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}
}
