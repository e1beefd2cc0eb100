/*
 * Runs the splash screen. The logo scales up over 2 s, then three slogans slide in one after
 * another, 500 ms each. onAnimationEnd chains these steps by checking which animation just
 * finished. After the last slogan it waits 1 s, then opens DemoActivity on first load, after
 * seeding the help flags and marker, or MainActivity otherwise. onCreate also sets up Connector
 * and sends an analytics event that depends on analyticsEnabled.
 */
package com.talrofen.carplace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class SplashActivity extends Activity implements Animation.AnimationListener {

    private Context context;
    private TextView tvSlogan1, tvSlogan2, tvSlogan3;
    private ScaleAnimation scaleAnimation;
    private Animation transAnimation1, transAnimation2, transAnimation3;
    private Settings settings;


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before API 16 the title bar is removed, and this must happen before setContentView.
        if (Build.VERSION.SDK_INT < 16) requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        context = this;

        Connector.initial();

        tvSlogan1 = (TextView) findViewById(R.id.tvSlogan1);
        tvSlogan1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NeoSansW1G_Bold.otf"));

        tvSlogan2 = (TextView) findViewById(R.id.tvSlogan2);
        tvSlogan2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NeoSansW1G_Bold.otf"));

        tvSlogan3 = (TextView) findViewById(R.id.tvSlogan3);
        tvSlogan3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NeoSansW1G_Bold.otf"));

        settings = new Settings(context);

        // The logo grows from 10% to full size, pivoting on its own centre.
        scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setFillAfter(false);
        // All four animations report to this activity, so onAnimationEnd is where the sequence
        // moves forward.
        scaleAnimation.setAnimationListener(this);
        findViewById(R.id.ivLogo).startAnimation(scaleAnimation);

        // There are three separate instances, one per slogan, so onAnimationEnd can tell by
        // identity which step finished. A single shared instance would make the next step
        // ambiguous.
        transAnimation1 = AnimationUtils.loadAnimation(context, R.anim.trans_in);
        transAnimation1.setAnimationListener(this);
        transAnimation1.setDuration(500);

        transAnimation2 = AnimationUtils.loadAnimation(context, R.anim.trans_in);
        transAnimation2.setAnimationListener(this);
        transAnimation2.setDuration(500);

        transAnimation3 = AnimationUtils.loadAnimation(context, R.anim.trans_in);
        transAnimation3.setAnimationListener(this);
        transAnimation3.setDuration(500);

        Connector.setConnector(context);

        // When analyticsEnabled is false it also resets the stored analytics flag and key. The
        // event then goes out with true and no payload, and otherwise a start event is sent with
        // false.
        if (!settings.analyticsEnabled())
            Connector.AnalyticsEvent(true, null);
        else Connector.AnalyticsEvent(false, new ModelAnalyticsStart(AppExtras.A_AppStatusChange, AppExtras.A_START));

    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // These compare against the stored instances, so each finishing animation starts exactly
        // the next one.
        if (arg0.equals(scaleAnimation)) {
            tvSlogan1.startAnimation(transAnimation1);
            tvSlogan1.setVisibility(View.VISIBLE);
        } else if (arg0.equals(transAnimation1)) {
            tvSlogan2.startAnimation(transAnimation2);
            tvSlogan2.setVisibility(View.VISIBLE);
        } else if (arg0.equals(transAnimation2)) {
            tvSlogan3.startAnimation(transAnimation3);
            tvSlogan3.setVisibility(View.VISIBLE);
        } else if (arg0.equals(transAnimation3)) {
            // This Handler is made on the UI thread, so the navigation runs there one second after
            // the third slogan ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An absent FIRST_LOAD reads as true, and Settings stores true for it at that
                    // point.
                    if (settings.Get(AppExtras.FIRST_LOAD, true)) {
                        settings.Set(AppExtras.HELP1, true);
                        settings.Set(AppExtras.HELP2, true);
                        settings.Set(AppExtras.HELP3, true);
                        settings.Set(AppExtras.MARKER, 0);
                        // CLEAR_TOP together with finish() removes the splash from the back stack
                        // on both paths.
                        startActivity(new Intent(SplashActivity.this, DemoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }
}
