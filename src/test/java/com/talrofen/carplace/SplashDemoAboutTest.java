/*
 * Checks the first-run path from the splash through the four demo pages to the map, and the later
 * runs that skip the demo. Also checks how demo swipes move the page, dots, slogan and button, and
 * which texts the about screen shows. Runs of the clock cover the splash delay and the page
 * animations.
 */
package com.talrofen.carplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashDemoAboutTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String[] texts = app.getResources().getStringArray(R.array.DEMO_TEXTS);

	private String started() {
		// The class of the next started activity, taken off the queue, so each call sees a new
		// start.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	private static void swipe(View view, float from, float to) {
		// A horizontal swipe at height 100 lasting 300 ms: from 400 to 100 moves forward a page,
		// and from 100 to 400 moves back.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void firstRunGoesThroughTheDemoToTheMapAndLaterRunsStraightToTheMap() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Five seconds cover the splash delay before it starts the next screen.
		Device.clock(5000);
		assertEquals(DemoActivity.class.getName(), started());
		Settings settings = new Settings(app);
		// The first run sets all three one-time help flags.
		assertTrue(settings.Get(AppExtras.HELP1, false) && settings.Get(AppExtras.HELP2, false) && settings.Get(AppExtras.HELP3, false));

		Activity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// Three forward swipes go from page 0 to page 3, the last one, where the button to the app
		// appears.
		for (int page = 1; page < 4; page++)
			swipe(demo.findViewById(R.id.viewFlipper), 400, 100);
		Device.clock(1000);
		View goToApp = demo.findViewById(R.id.btnGoToApp);
		assertEquals(View.VISIBLE, goToApp.getVisibility());
		goToApp.performClick();
		assertEquals(MainActivity.class.getName(), started());
		assertTrue(demo.isFinishing());

		TextView help = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tvHelpPage);
		assertEquals(View.VISIBLE, help.getVisibility());
		// The first opening of the map shows help page 1 and clears its flag.
		assertEquals(app.getResources().getStringArray(R.array.HELP_PAGES)[0], help.getText().toString());
		assertFalse(settings.Get(AppExtras.HELP1, true));

		// With the first run done, the splash goes straight to the map.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Device.clock(5000);
		assertEquals(MainActivity.class.getName(), started());
	}

	@Test
	public void demoSwipesMoveThePageTheDotsAndTheSloganWithinBounds() {
		Activity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		ViewFlipper flipper = demo.findViewById(R.id.viewFlipper);
		TextView slogan = demo.findViewById(R.id.tvSlogan);
		LinearLayout dots = demo.findViewById(R.id.llDots);

		// After a short forward move and a backward swipe, the first page is still shown.
		swipe(flipper, 400, 320);
		swipe(flipper, 100, 400);
		assertEquals(0, flipper.getDisplayedChild());

		swipe(flipper, 400, 100);
		Device.clock(1000);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(texts[1], slogan.getText().toString());
		assertEquals(4, dots.getChildCount());
		// Only the dot of the shown page uses dot_on.
		assertEquals(R.drawable.dot_on, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dot_off, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		// Five more swipes stop at index 3 rather than wrapping around.
		for (int page = 0; page < 5; page++)
			swipe(flipper, 400, 100);
		Device.clock(1000);
		assertEquals(3, flipper.getDisplayedChild());
		assertEquals(View.VISIBLE, demo.findViewById(R.id.btnGoToApp).getVisibility());
		swipe(flipper, 100, 400);
		Device.clock(1000);
		// Going back from the last page shows slogan 2 and hides the button again.
		assertEquals(texts[2], slogan.getText().toString());
		assertEquals(View.INVISIBLE, demo.findViewById(R.id.btnGoToApp).getVisibility());
	}

	@Test
	public void aboutShowsTheVersionTheFourTextsAndTheLinkedText() {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("v.1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
		// The about screen reuses the first and fourth demo texts.
		assertEquals(texts[0], ((TextView) about.findViewById(R.id.tvText1)).getText().toString());
		assertEquals(texts[3], ((TextView) about.findViewById(R.id.tvText4)).getText().toString());
		Spanned linked = (Spanned) ((TextView) about.findViewById(R.id.tvAbout)).getText();
		// The about text carries exactly one link span.
		assertEquals(1, linked.getSpans(0, linked.length(), URLSpan.class).length);
	}
}
