/*
 * Inflates the action bar into the given root view and connects three toggles to a map and a Menu.
 * One toggle switches the map between normal and satellite and stores the choice in Settings.
 * Another shows or hides the menu, and the third turns camera following of the user's location on
 * or off. The menu's state listener feeds back into the settings toggle so that it tracks the
 * menu's visibility. Other code reads and changes following through getFollowing and setFollowing.
 */
package com.talrofen.carplace;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class ActionBar implements CompoundButton.OnCheckedChangeListener {
	private View view;
	private GoogleMap map;
	/**
	 * Starts true to match tbMyLocation, which the constructor checks.
	 */
	private boolean following = true;
	public ToggleButton tbSettings;
	public ToggleButton tbMapType;
	public ToggleButton tbMyLocation;
	private Settings settings;
	public Menu menu;
	public boolean menuState = false;

	public ActionBar(Context context, ViewGroup rootView, GoogleMap map,
			Menu menu) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a root attaches the layout to rootView and returns rootView, so the
		// lookups below search the whole root.
		view = inflater.inflate(R.layout.action_bar, rootView);
		this.map = map;

		this.menu = menu;
		// If the state differs, setChecked fires onCheckedChanged, which calls menu.visible again
		// with the same value and starts setBlock.
		this.menu.menuStateListener = new OnMenuStateListener() {
			@Override
			public void onMenuStateChange(boolean visible, int delay) {
				tbSettings.setChecked(visible);
			}
		};

		settings = new Settings(context);

		tbSettings = (ToggleButton) view.findViewById(R.id.tbSettings);
		tbSettings.setOnCheckedChangeListener(this);

		tbMapType = (ToggleButton) view.findViewById(R.id.tbMapType);
		tbMapType.setOnCheckedChangeListener(this);

		tbMyLocation = (ToggleButton) view.findViewById(R.id.tbMyLocation);
		// Checked before the listener is attached, so construction does not move the camera.
		tbMyLocation.setChecked(true);
		tbMyLocation.setOnCheckedChangeListener(this);

		// Restores the stored map type. Checking tbMapType fires onCheckedChanged, which applies
		// satellite and writes the same value back. Unchecking an already unchecked toggle fires
		// nothing, and other stored values leave the toggle as it is.
		switch (settings.Get(AppExtras.MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL)) {
		case GoogleMap.MAP_TYPE_NORMAL:
			tbMapType.setChecked(false);
			break;
		case GoogleMap.MAP_TYPE_SATELLITE:
			tbMapType.setChecked(true);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tbMapType: {
			if (isChecked) {
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				settings.Set(AppExtras.MAP_TYPE, GoogleMap.MAP_TYPE_SATELLITE);
			} else {
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				settings.Set(AppExtras.MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL);
			}
			break;
		}
		case R.id.tbSettings: {
			if (isChecked) {
				menu.visible(true, 125);
				menuState = true;
			} else {
				menu.visible(false, 125);
				menuState = false;
			}
			
			// Blocks further taps on the settings toggle for 750 ms after each change.
			setBlock();
			
			break;
		}
		case R.id.tbMyLocation: {
			// Re-centres on the current fix and keeps the current zoom; the map's cached location
			// is read three times.
			following = isChecked;
			// no fix yet means there is nothing to follow
			if (following && map.getMyLocation() != null)
				map.animateCamera(CameraUpdateFactory
						.newCameraPosition(CameraPosition.fromLatLngZoom(
								new LatLng(map.getMyLocation().getLatitude(),
										map.getMyLocation().getLongitude()),
								map.getCameraPosition().zoom)));
			break;
		}
		}
	}

	/**
	 * setChecked fires onCheckedChanged only when the state changes, and switching on re-centres
	 * the camera.
	 */
	public void setFollowing(boolean following) {
		this.following = following;
		tbMyLocation.setChecked(following);
	}

	public boolean getFollowing() {
		return following;
	}
	
	/**
	 * new Handler() binds to the calling thread's looper, so this must run on a thread that has
	 * one, such as the UI thread.
	 */
	private void setBlock() {
		tbSettings.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tbSettings.setEnabled(true);				
			}
		}, 750);		
	}
}
