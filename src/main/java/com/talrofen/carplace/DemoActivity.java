/*
 * Runs a swipeable intro. Each name in DEMO_SCREENS becomes an image in a ViewFlipper, with a
 * caption from DEMO_TEXTS at the same index and a row of dots marking the current screen. A
 * horizontal swipe of at least 100 px moves one screen. The caption fades out through anim1, its
 * text is swapped in onAnimationEnd, and it fades back in through anim2. Reaching the last screen
 * shows the go-to-app button after 700 ms, and swiping back cancels or hides it. The button opens
 * MainActivity and finishes this activity.
 */
package com.talrofen.carplace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class DemoActivity extends Activity implements
		Animation.AnimationListener {
	private LinearLayout llDots;
	private ViewFlipper viewFlipper;
	private Button btnGoToApp;
	private TextView tvSlogan;
	private Typeface typeface;
	private String[] demoScreens;
	private Context context;
	private Resources res;
	private Handler handler;
	/**
	 * X coordinates of the last touch down and up, in view pixels.
	 */
	private float fromPosition, toPosition;
	/**
	 * Zero-based index of the shown screen; it changes only together with showNext or
	 * showPrevious, so the dots and caption follow the flipper.
	 */
	private int numberActiveImage;

	private AlphaAnimation anim1, anim2;

	private final boolean ACTION_SHOW = true, ACTION_HIDE = false;

	private final int delayShowingButton = 700;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < 16) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_demo);

		context = this;

		Connector.setConnector(context);
		if (new Settings(context).analyticsEnabled()) {
			Connector.AnalyticsEvent(false, new ModelAnalyticsScreen(
					AppExtras.A_ScreenChange, AppExtras.A_DEMO, ""));
		}
		
		res = context.getResources();

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		btnGoToApp = (Button) findViewById(R.id.btnGoToApp);
		handler = new Handler();

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/NeoSansW1G-Medium.otf");
		tvSlogan = (TextView) findViewById(R.id.tvSlogan);
		tvSlogan.setTypeface(typeface);
		tvSlogan.setText(res.getStringArray(R.array.DEMO_TEXTS)[0]);
		anim1 = new AlphaAnimation(1.0f, 0.0f);
		anim1.setDuration(350);
		// Only anim1 reports its end here; the end of anim2 is not observed.
		anim1.setAnimationListener(this);
		anim2 = new AlphaAnimation(0.0f, 1.0f);
		anim2.setDuration(350);

		btnGoToApp.setTypeface(typeface);
		btnGoToApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the
				// task, and finish removes this screen.
				context.startActivity(new Intent(DemoActivity.this,
						MainActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		});

		demoScreens = res.getStringArray(R.array.DEMO_SCREENS);
		for (String screen : demoScreens) {
			ImageView iv = new ImageView(context);
			// getIdentifier returns 0 when no drawable has that name, and resource 0 leaves the
			// ImageView empty.
			iv.setImageResource(res.getIdentifier(screen, "drawable",
					getPackageName()));
			viewFlipper.addView(iv);
		}

		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					fromPosition = event.getX();
					break;
				}
				case MotionEvent.ACTION_UP: {
					toPosition = event.getX();
					// Swipes shorter than 100 px are ignored; for example, down at 300 and up at
					// 250 is a 50 px move.
					if (Math.abs(toPosition - fromPosition) < 100)
						break;
					// A right-to-left swipe advances, and the bound stops it at the last screen.
					if (fromPosition > toPosition
							&& numberActiveImage < demoScreens.length - 1) {
						numberActiveImage++;
						tvSlogan.startAnimation(anim1);
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								context, R.anim.next_in));
						viewFlipper.setOutAnimation(AnimationUtils
								.loadAnimation(context, R.anim.next_out));
						viewFlipper.showNext();

						// With four screens, arriving at index 3 schedules the button.
						if (numberActiveImage == demoScreens.length - 1)
							handler.postDelayed(ShowButtonGoToApp,
									delayShowingButton);

						UpdateDots();
					} else if (fromPosition < toPosition
							&& numberActiveImage > 0) {
						numberActiveImage--;
						tvSlogan.startAnimation(anim1);

						// Cancels a pending show so that the button does not appear on an earlier
						// screen.
						handler.removeCallbacks(ShowButtonGoToApp);
						ChangeButtonStatus(btnGoToApp, ACTION_HIDE);

						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								context, R.anim.prev_in));
						viewFlipper.setOutAnimation(AnimationUtils
								.loadAnimation(context, R.anim.prev_out));
						viewFlipper.showPrevious();

						UpdateDots();
					}
					break;
				}
				}
				// Returning true consumes ACTION_DOWN, which lets ACTION_UP reach this listener.
				return true;
			}
		});

		llDots = (LinearLayout) findViewById(R.id.llDots);

		if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
			changeMarginLayoutParams(llDots, 0, (int) res.getDimension(R.dimen.HARDWARE_DOTS_BOTTOM_MARGIN), 0, 0);
			changeHeightLayoutParams(btnGoToApp, R.dimen.HARDWARE_BUTTON_TOAPP_HEIGHT);
		}
		else {
			changeMarginLayoutParams(llDots, 0, (int) res.getDimension(R.dimen.VIRTUAL_DOTS_BOTTOM_MARGIN), 0, 0);
			changeHeightLayoutParams(btnGoToApp, R.dimen.VIRTUAL_BUTTON_TOAPP_HEIGHT);
		}
		
		UpdateDots();
	}
	
	private void changeMarginLayoutParams(View view, int top, int bottom, int left, int right) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	    params.setMargins(left, top, right, bottom);
	    view.setLayoutParams(params);		
	}
	
	private void changeHeightLayoutParams(View view, int newHeight) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = (int) res.getDimension(newHeight);
		view.setLayoutParams(params);
	}

	/**
	 * Hide acts only on a visible button, so repeated backward swipes do not replay the hide
	 * animation.
	 */
	protected void ChangeButtonStatus(Button btn, boolean action) {
		if (action == ACTION_SHOW) {
			btn.setVisibility(View.VISIBLE);
			btn.setEnabled(true);
			btn.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.out_to_bottom));
		} else if (action == ACTION_HIDE
				&& btn.getVisibility() == View.VISIBLE) {
			btn.setVisibility(View.INVISIBLE);
			btn.setEnabled(false);
			btn.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.bottom_to_out));
		}
	}

	protected Runnable ShowButtonGoToApp = new Runnable() {
		@Override
		public void run() {
			ChangeButtonStatus(btnGoToApp, ACTION_SHOW);
		}
	};


	/**
	 * Rebuilds one dot per screen on every call, with the dot at numberActiveImage on.
	 */
	private void UpdateDots() {
		llDots.removeAllViews();
		for (int i = 0; i < demoScreens.length; i++) {
			ImageView iv = new ImageView(context);
			if (i == numberActiveImage)
				iv.setImageResource(R.drawable.dot_on);
			else
				iv.setImageResource(R.drawable.dot_off);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not density-scaled.
			lp.setMargins(5, 15, 5, 0);
			iv.setLayoutParams(lp);
			llDots.addView(iv);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The index is read when the fade-out ends, so quick swipes show the latest caption.
		// DEMO_TEXTS needs as many entries as DEMO_SCREENS.
		if (animation.equals(anim1)) {
			tvSlogan.setText(res.getStringArray(R.array.DEMO_TEXTS)[numberActiveImage]);
			tvSlogan.startAnimation(anim2);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}

}
