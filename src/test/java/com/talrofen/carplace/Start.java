/*
 * Runs the app once on Robolectric, the way a scripted user would. It launches the launcher
 * activity, keeps its own back stack of activity controllers, applies each argument as a step and
 * saves a screenshot after each screen opens and after each step. Shared preferences are copied in
 * from target/device before the run and back out after every screen has finished. follow runs
 * after each action to mirror activity starts and finishes into the stack.
 */
package com.talrofen.carplace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device that hosts the app here: one run of the app, from the launcher to its last screen.
 * Its data stays in target/device between runs, as on a phone. Arguments, in turn:
 * "--server URL" first points the app's stats and directions settings at URL; "LAT,LNG" is a GPS fix;
 * "swipe" and "swipe-back" swipe the screen; "back" presses Back; any other word taps the view of
 * that id ("rlMark#2": the third of them), in a shown dialog first. Each screen goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * The back stack with the top first: push, peek and remove all work on the front.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Counts screenshots so that file names sort in the order they were taken.
	 */
	private int shots;

	public static void main(String[] arguments) {
		// the run goes on in Robolectric's own class loader, so the arguments cross as a property
		System.setProperty("carplace.start", String.join("\n", arguments));
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> failure.getException().printStackTrace());
		// The exit code lets a calling script see whether the run failed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		File data = new File("target/device"), prefs = new File(app.getDataDir(), "shared_prefs");
		// Done before any screen opens, so the app starts from the data kept by the last run.
		copy(data, prefs);
		File screenFiles = new File("target/screens");
		screenFiles.mkdirs();
		for (File screenFile : screenFiles.listFiles())
			screenFile.delete();
		// With no arguments the property is empty and splits to one empty string, so there is no
		// --server and the loop below ends at once.
		String[] args = System.getProperty("carplace.start", "").split("\n");
		int i = 0;
		if (args[0].equals("--server")) {
			Settings settings = new Settings(app);
			settings.Set(AppExtras.STATS_SERVER, args[1]);
			settings.Set(AppExtras.DIRECTIONS_SERVER, args[1] + "/maps/api/directions/json");
			i = 2;
		}
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Stops at the first empty argument, or once every screen has closed, e.g. after Back on
		// the last one.
		for (; i < args.length && !args[i].isEmpty() && !screens.isEmpty(); i++) {
			step(args[i]);
			// Two seconds let the step's posted work and network replies land before follow looks
			// for new screens.
			Device.clock(2000);
			follow();
			// Names the shot after the top screen and the step, with # as -, e.g.
			// MainActivity-rlMark-2.
			if (!screens.isEmpty())
				shot(screens.peek().get().getClass().getSimpleName() + "-" + args[i].replace('#', '-'));
		}
		while (!screens.isEmpty()) {
			// Finishing each screen in turn runs its pause, stop and destroy, as on leaving the
			// app.
			screens.peek().get().finish();
			follow();
		}
		// Lets pending work settle before the preferences are copied out.
		Device.clock(1000);
		copy(prefs, data);
	}

	private void step(String step) {
		Activity top = screens.peek().get();
		// Two signed decimal numbers joined by a comma, such as 55.7558,37.6173, are taken as a
		// location.
		if (step.matches("-?[\\d.]+,-?[\\d.]+")) {
			Device.fix(Double.parseDouble(step.split(",")[0]), Double.parseDouble(step.split(",")[1]));
		} else if (step.startsWith("swipe")) {
			View screen = top.getWindow().getDecorView();
			// A forward swipe runs from 80% to 20% of the width at mid-height; swipe-back swaps
			// the two ends.
			float from = screen.getWidth() * 0.8f, to = screen.getWidth() * 0.2f, y = screen.getHeight() / 2f;
			if (step.equals("swipe-back")) {
				float turn = from;
				from = to;
				to = turn;
			}
			screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, to, y, 0));
		} else if (step.equals("back")) {
			top.onBackPressed();
		} else {
			String[] name = step.split("#");
			// "rlMark#2" splits into the id name rlMark and index 2, the third match.
			int id = app.getResources().getIdentifier(name[0], "id", app.getPackageName());
			Dialog dialog = ShadowDialog.getLatestDialog();
			List<View> found = new ArrayList<>();
			// A dialog that is showing takes the tap before the screen behind it.
			find(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView(), id, found);
			// An unknown id name, or an index past the last match, makes get throw and fails the
			// run.
			found.get(name.length > 1 ? Integer.parseInt(name[1]) : 0).performClick();
		}
	}

	private static void find(View view, int id, List<View> found) {
		// Visits parents before their children, depth first, so the index counts matches in that
		// order.
		if (view.getId() == id)
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), id, found);
	}

	/** Opens each screen that the app starts, and closes each that it finishes, as Android would. */
	private void follow() throws Exception {
		// Drains every start queued since the last call, so a screen that starts another during
		// setup is followed as well.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			ActivityController<? extends Activity> below = screens.peek();
			if (below != null)
				below.pause().stop();
			screens.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
			System.out.println("opened " + next.getComponent().getShortClassName().substring(1));
			// Six seconds cover a new screen's timed work, such as a splash delay, before the
			// shot.
			Device.clock(6000);
			shot(screens.peek().get().getClass().getSimpleName());
		}
		// top is read after the pushes, so it is the screen now shown.
		ActivityController<? extends Activity> top = screens.peek();
		for (ActivityController<? extends Activity> screen : new ArrayList<>(screens))
			if (screen.get().isFinishing()) {
				// Only the shown screen is still resumed; the ones below were paused and stopped
				// when they were covered.
				if (screen == top)
					screen.pause().stop();
				// destroy returns the same controller, so that controller is what gets removed
				// from the stack.
				screens.remove(screen.destroy());
			}
		// When the top screen closed, the one now exposed is restarted and resumed, as Android
		// would do.
		if (!screens.isEmpty() && screens.peek() != top)
			screens.peek().restart().resume();
	}

	private void open(Intent launcher) throws Exception {
		shadowOf(app).clearNextStartedActivities();
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
		// context such as the Application.
		app.startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		follow();
	}

	private void shot(String name) throws Exception {
		View screen = screens.peek().get().getWindow().getDecorView();
		int width = app.getResources().getDisplayMetrics().widthPixels, height = app.getResources().getDisplayMetrics().heightPixels;
		// Measured and laid out at the display's full size so the shot has the screen's real
		// dimensions; native graphics mode makes draw produce real pixels.
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// e.g. the third shot, taken of the map screen, is written as
		// target/screens/03-MainActivity.png.
		try (FileOutputStream out = new FileOutputStream(String.format("target/screens/%02d-%s.png", ++shots, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		// Copies only the files directly inside the folder; a missing source copies nothing, so
		// the first run starts with empty preferences.
		for (File file : from.exists() ? from.listFiles() : new File[0])
			Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
