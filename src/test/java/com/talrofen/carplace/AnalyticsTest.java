/*
 * Runs the splash and map screens against a local replacement of the stats server and checks what
 * analytics the app sends. A first start sends registration, the profile and the start event;
 * later starts send start, map screen, location and finish events; a failed registration sends
 * nothing at all.
 */
package com.talrofen.carplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Settings settings = new Settings(app);
	private ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which address() then reports.
		server = new ReplacementServer(0);
		settings.Set(AppExtras.STATS_SERVER, server.address());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What the server holds under the app's key, once it holds at least count of them. */
	private List<String> received(int count) {
		// Waits until the server knows exactly one key with at least count messages under it; a
		// single key means everything went out under the key the app registered.
		Device.until(() -> server.received.size() == 1 && server.received.values().iterator().next().size() >= count);
		return server.received.get(settings.Get(AppExtras.ANALYTICS_KEY, ""));
	}

	@Test
	public void firstStartRegistersThenSendsTheProfileAndTheStartEvent() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		List<String> received = received(2);
		assertTrue(received.get(0).contains("\"deviceOS\":\"Android\""));
		assertTrue(received.get(0).contains("\"language\":\"en\""));
		assertTrue(received.get(1).contains("\"status\":\"Started\""));
		assertTrue(settings.analyticsEnabled());
	}

	@Test
	public void laterStartAndTheMapScreenReportStartMapEachFixAndFinish() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Waiting for the first run's two messages makes the second splash a later start, not a
		// first one.
		received(2);
		Robolectric.buildActivity(SplashActivity.class).setup();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Device.fix(55.7558, 37.6173);
		// Calling finish() before destroy makes isFinishing true, which is what makes MainActivity
		// report the finish status.
		main.get().finish();
		main.pause().stop().destroy();
		// the app posts on several threads: the later events may arrive in any order
		String later = String.join("\n", received(6).subList(2, 6));
		assertTrue(later.contains("\"status\":\"Started\""));
		assertTrue(later.contains("\"screenName\":\"Map\""));
		assertTrue(later.contains("\"eventData\":{\"lat\":55.7558,\"lng\":37.6173}"));
		assertTrue(later.contains("\"status\":\"Finished\""));
	}

	@Test
	public void aServerThatAnswersOtherThan201OrCannotBeReachedLeavesAnalyticsOff() {
		// A wrong path makes registration get an answer other than 201; after the server stops,
		// the second attempt cannot connect.
		settings.Set(AppExtras.STATS_SERVER, server.address() + "/elsewhere");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Device.clock(3000);
		server.stop();
		settings.Set(AppExtras.STATS_SERVER, server.address());
		Robolectric.buildActivity(SplashActivity.class).setup();
		Device.clock(3000);
		assertFalse(settings.analyticsEnabled());
		assertEquals(0, server.received.size());
	}
}
