/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here serves:
 * no map is drawn; it keeps the state that the app sets and reads, with only the members that the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Hands out its GoogleMap; its colour tells the map type apart. */
public class MapView extends FrameLayout {
	private final GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new GoogleMap(this);
	}

	public GoogleMap getMap() {
		return map;
	}

	void showMapType(int type) {
		setBackgroundColor(type == GoogleMap.MAP_TYPE_SATELLITE ? Color.rgb(46, 64, 40) : Color.rgb(236, 230, 214));
	}
}
