/*
 * Shows the about screen. It fills the title, slogan, version and demo texts with typefaces loaded
 * from assets, renders the about text from HTML with clickable links, and moves the links block
 * according to whether the device has a hardware menu key. Opening the screen also sets the
 * FIRST_LOAD setting to false. If analytics is enabled, it reports a screen-change event through
 * Connector, which needs a context before AnalyticsEvent runs.
 */
package com.talrofen.carplace;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AboutActivity extends Activity {
	TextView tvTitle, tvSlogan, tvVersion, tvText1, tvText2, tvText3, tvText4,
			tvAbout;
	private Typeface tfBold, tfRegular;
	private Context context;
	private Settings settings;
	private RelativeLayout rlLinks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API levels below 16 the title bar is removed through a window feature, which must be
		// requested before setContentView or the platform throws.
		if (Build.VERSION.SDK_INT < 16) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_about);
		context = this;
		settings = new Settings(context);
		settings.Set(AppExtras.FIRST_LOAD, false);

		rlLinks = (RelativeLayout) findViewById(R.id.rlLinks);

		tfBold = Typeface.createFromAsset(getAssets(),
				"fonts/NeoSansW1G_Bold.otf");
		tfRegular = Typeface.createFromAsset(getAssets(),
				"fonts/NeoSansW1G-Medium.otf");

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSlogan = (TextView) findViewById(R.id.tvSlogan);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvText1 = (TextView) findViewById(R.id.tvText1);
		tvText2 = (TextView) findViewById(R.id.tvText2);
		tvText3 = (TextView) findViewById(R.id.tvText3);
		tvText4 = (TextView) findViewById(R.id.tvText4);
		tvAbout = (TextView) findViewById(R.id.tvAbout);

		tvTitle.setTypeface(tfBold);
		tvSlogan.setTypeface(tfBold);

		tvVersion.setTypeface(tfRegular);
		tvText1.setTypeface(tfRegular);
		tvText2.setTypeface(tfRegular);
		tvText3.setTypeface(tfRegular);
		tvText4.setTypeface(tfRegular);

		// Joins the three slogan parts with single spaces, so parts "A", "B" and "C" give "A B C".
		tvSlogan.setText(getString(R.string.SLOGAN1) + " "
				+ getString(R.string.SLOGAN2) + " "
				+ getString(R.string.SLOGAN3));

		// DEMO_TEXTS needs at least four entries, or one of these indexings throws
		// ArrayIndexOutOfBoundsException; each line fetches the array again.
		tvText1.setText(context.getResources().getStringArray(
				R.array.DEMO_TEXTS)[0]);
		tvText2.setText(context.getResources().getStringArray(
				R.array.DEMO_TEXTS)[1]);
		tvText3.setText(context.getResources().getStringArray(
				R.array.DEMO_TEXTS)[2]);
		tvText4.setText(context.getResources().getStringArray(
				R.array.DEMO_TEXTS)[3]);

		// Without LinkMovementMethod, the anchors produced by Html.fromHtml are drawn but do not
		// respond to taps.
		tvAbout.setMovementMethod(LinkMovementMethod.getInstance());
		tvAbout.setText(Html.fromHtml(getString(R.string.TEXT_ABOUT)));

		// Shows the package's versionName with a "v." prefix, so "1.2" becomes "v.1.2"; if the
		// package lookup fails, the view keeps its layout text.
		try {
			tvVersion.setText("v."
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Must run after rlLinks is found, because it rewrites that view's layout params.
		checkVirtualButtons();

		// Connector keeps the application context from here; AnalyticsEvent builds Settings from
		// it.
		Connector.setConnector(context);
		Connector.setConnector(context);
		if (new Settings(context).analyticsEnabled()) {
			Connector.AnalyticsEvent(false, new ModelAnalyticsScreen(
					AppExtras.A_ScreenChange, AppExtras.A_ABOUT, ""));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * getDimension returns pixels as a float, and the cast to int truncates the fraction.
	 */
	private void checkVirtualButtons() {
		if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
			changeMarginLayoutParams(rlLinks, 0, (int) context.getResources().getDimension(R.dimen.HARDWARE_DOTS_BOTTOM_MARGIN), 0, 0);
		}
		else {
			changeMarginLayoutParams(rlLinks, 0, (int) context.getResources().getDimension(R.dimen.VIRTUAL_DOTS_BOTTOM_MARGIN), 0, 0);
		}
	}
	
	/**
	 * Arguments come as top, bottom, left, right but are passed to setMargins as left, top, right,
	 * bottom. All four margins are replaced. The cast throws ClassCastException if the view's
	 * params are not MarginLayoutParams.
	 */
	private void changeMarginLayoutParams(View view, int top, int bottom, int left, int right) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	    params.setMargins(left, top, right, bottom);
	    view.setLayoutParams(params);		
	}

}
