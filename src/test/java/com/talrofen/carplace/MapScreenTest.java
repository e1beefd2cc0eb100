/*
 * Drives the map screen through its views with a simulated GPS and clock. It covers map type and
 * camera across restarts, the menu rows, the marker list, the help pages and parking. It also
 * covers navigation, both against a replacement directions server and against a local server that
 * answers without a route. Restarts go through open, which destroys the previous screen so that
 * its onPause saves state before the next one is built.
 */
package com.talrofen.carplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Settings settings = new Settings(app);
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ReplacementServer server;

	/**
	 * Pausing the old screen saves the camera into Settings, so the next setup restores it.
	 */
	private MainActivity open() {
		if (controller != null)
			controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return main = controller.get();
	}

	private void tap(int id) {
		main.findViewById(id).performClick();
		// One second of device time lets animations and posted work finish before the next
		// assertion.
		Device.clock(1000);
	}

	private GoogleMap map() {
		return ((MapView) main.findViewById(R.id.map)).getMap();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	@Test
	public void mapTypeAndTheFollowedCameraSurviveARestart() {
		open();
		tap(R.id.tbMapType);
		Device.fix(55.7558, 37.6173);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().getMapType());
		// Holds to 1e-9 because the camera followed the location directly; after the restart only
		// 1e-4 holds, because the target passed through a float in Settings.
		assertEquals(55.7558, map().getCameraPosition().target.latitude, 1e-9);
		open();
		assertTrue(((ToggleButton) main.findViewById(R.id.tbMapType)).isChecked());
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().getMapType());
		assertEquals(37.6173, map().getCameraPosition().target.longitude, 1e-4);
	}

	@Test
	public void settingsToggleAndTheHideAreaSlideTheMenuRows() {
		open();
		tap(R.id.tbSettings);
		for (int row : new int[] {R.id.llIcon, R.id.llHelp, R.id.llAbout, R.id.llHide})
			assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
		tap(R.id.tbSettings);
		for (int row : new int[] {R.id.llIcon, R.id.llHelp, R.id.llAbout, R.id.llHide})
			assertEquals(View.INVISIBLE, main.findViewById(row).getVisibility());
		tap(R.id.tbSettings);
		tap(R.id.llHide);
		assertFalse(((ToggleButton) main.findViewById(R.id.tbSettings)).isChecked());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.llIcon).getVisibility());
	}

	@Test
	public void markerPickClosesTheListShowsInTheMenuAndSurvivesARestart() {
		open();
		assertEquals(app.getString(R.string.DEFAULT_MARKER), text(R.id.tvMark));
		tap(R.id.llIcon);
		Dialog marks = ShadowDialog.getLatestDialog();
		assertTrue(marks.isShowing());
		ListView list = marks.findViewById(R.id.lvMarks);
		// MARKS has four entries; the one at index 2 is named Green Flag.
		assertEquals(4, list.getAdapter().getCount());
		list.getAdapter().getView(2, null, list).findViewById(R.id.rlMark).performClick();
		assertFalse(marks.isShowing());
		assertEquals("Green Flag", text(R.id.tvMark));
		open();
		assertEquals("Green Flag", text(R.id.tvMark));
	}

	@Test
	public void helpShowsThePageForTheStateAndATapClosesIt() {
		String[] pages = app.getResources().getStringArray(R.array.HELP_PAGES);
		open();
		tap(R.id.llHelp);
		assertEquals(pages[0], text(R.id.tvHelpPage));
		tap(R.id.tvHelpPage);
		assertEquals(View.GONE, main.findViewById(R.id.tvHelpPage).getVisibility());
		Device.fix(55.7558, 37.6173);
		// Once a place is kept, help shows the second page; setting navigation directly, without
		// any route request, is enough for the third.
		tap(R.id.tbParking);
		tap(R.id.llHelp);
		assertEquals(pages[1], text(R.id.tvHelpPage));
		main.navigation = true;
		tap(R.id.llHelp);
		assertEquals(pages[2], text(R.id.tvHelpPage));
	}

	@Test
	public void parkingKeepsThePlaceOfTheFixWithItsMarkerUntilUnchecked() {
		settings.Set(AppExtras.HELP2, true);
		open();
		ToggleButton parking = main.findViewById(R.id.tbParking);
		tap(R.id.tbParking);
		// No location has arrived yet, so the toggle springs back and nothing is stored.
		assertFalse(parking.isChecked());
		assertEquals("", settings.Get(AppExtras.PARK_LAT, ""));

		Device.fix(55.7558, 37.6173);
		tap(R.id.tbParking);
		assertTrue(parking.isChecked());
		assertEquals("55.7558", settings.Get(AppExtras.PARK_LAT, ""));
		assertEquals(37.6173, main.parkMarker.getPosition().longitude, 1e-9);
		// HELP2 was set true before opening, so parking shows page 2 once and clears the flag.
		assertEquals(app.getResources().getStringArray(R.array.HELP_PAGES)[1], text(R.id.tvHelpPage));
		assertFalse(settings.Get(AppExtras.HELP2, true));

		// Reopening rebuilds the marker from the stored strings, with the toggle checked.
		open();
		assertTrue(((ToggleButton) main.findViewById(R.id.tbParking)).isChecked());
		assertEquals(55.7558, main.parkMarker.getPosition().latitude, 1e-9);
		tap(R.id.tbParking);
		assertNull(main.parkMarker);
		assertEquals("", settings.Get(AppExtras.PARK_LNG, ""));
	}

	@Test
	public void navigationDrawsTheRouteAndDistanceFromTheDirectionsService() throws Exception {
		server = new ReplacementServer(0);
		// The setting holds the whole endpoint, so the route path is appended to the server
		// address.
		settings.Set(AppExtras.DIRECTIONS_SERVER, server.address() + "/maps/api/directions/json");
		open();
		Device.fix(55.7558, 37.6173);
		tap(R.id.tbParking);
		// The walk starts from this second location, so the route should begin here and end at the
		// parked place.
		Device.fix(55.7580, 37.6200);
		tap(R.id.tbNavigation);
		assertTrue(main.navigation);
		Device.until(() -> main.routeLine != null);
		List<LatLng> line = main.routeLine.getPoints();
		// The first decoded point is the current location and the second is the parked one, so
		// both ends of the request come back.
		assertEquals(55.758, line.get(0).latitude, 1e-9);
		assertEquals(37.6173, line.get(1).longitude, 1e-9);
		assertEquals("297 m", text(R.id.tvDistance));

		tap(R.id.tbNavigation);
		assertFalse(main.navigation);
		assertNull(main.routeLine);
		assertEquals(View.GONE, main.findViewById(R.id.tvDistance).getVisibility());

		// A farther location and a fresh request give a different distance, which shows the text
		// is not left over from the first route.
		Device.fix(55.7700, 37.6300);
		tap(R.id.tbNavigation);
		Device.until(() -> main.routeLine != null);
		assertEquals("1.8 km", text(R.id.tvDistance));
		// Unparking unchecks navigation through its toggle, which also clears the route.
		tap(R.id.tbParking);
		assertFalse(main.navigation);
		assertNull(main.routeLine);
	}

	@Test
	public void anAnswerThatIsNotOkOrAFailedRequestDrawsNothing() throws Exception {
		// Answers every request with HTTP 200 but a non-OK status and no routes.
		HttpServer notOk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		notOk.createContext("/", exchange -> {
			byte[] body = "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		notOk.start();
		String address = "http://127.0.0.1:" + notOk.getAddress().getPort();
		settings.Set(AppExtras.DIRECTIONS_SERVER, address);
		open();
		Device.fix(55.7558, 37.6173);
		tap(R.id.tbParking);
		tap(R.id.tbNavigation);
		Device.clock(3000);
		// Stopping the server makes the next request fail to connect, the other case that must
		// draw nothing.
		notOk.stop(0);
		assertNull(main.routeLine);
		// Off and then on again asks for a new route.
		tap(R.id.tbNavigation);
		tap(R.id.tbNavigation);
		Device.clock(3000);
		assertNull(main.routeLine);
		assertEquals(View.GONE, main.findViewById(R.id.tvDistance).getVisibility());
	}
}
