/*
 * Builds a slide-in menu inside the given parent with four rows: marker choice, help, about and
 * hide. The constructor reads the saved marker index from Settings. It also builds a reusable
 * picker dialog whose callback saves the chosen index and refreshes the label and icon through
 * showMark. visible() moves the rows in or out in a staggered order through one shared Handler.
 * onClick sends each row to the dialog, to help on the host activity, or to AboutActivity, and
 * asks menuStateListener to hide the menu. The help row casts the context to MainActivity, so any
 * other context throws ClassCastException there.
 */
package com.talrofen.carplace;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class Menu implements View.OnClickListener {

    // Private Members
    private Context context;
    private View view;
    private Resources res;
    private Dialog dialogMarks;
    private ListView lvMarks;
    private ListAdapterMarks listAdapterMarks;
    private Settings settings;
    private TextView markName;
    private ImageView markIcon;
    private RelativeLayout rlIcon, rlHelp, rlAbout, rlHide;
    private Typeface typeface;
    private TextView helpTitle, aboutTitle;
    // Made with the menu, on the UI thread, so it runs on that thread's Looper.
    private Handler handler = new Handler();

    // Public Members
    public OnMenuStateListener menuStateListener;

    public Menu(Context context, ViewGroup viewGroup) {
        this.context = context;
        res = context.getResources();
        // With a non-null root, inflate attaches the layout to viewGroup and returns viewGroup
        // itself, so every later findViewById searches the whole parent.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_settings, viewGroup);

        settings = new Settings(context);

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansW1G-Light.otf");

        //Set List Adapter of marker icons
        ArrayList<Integer> mks = new ArrayList<Integer>();
        // The adapter holds indices 0..n-1 into the MARKS array, not the names, so the index is
        // what gets saved and passed to showMark.
        for (int i = 0; i < res.getStringArray(R.array.MARKS).length; i++) {
            mks.add(i);
        }
        // A pick writes the index under MARKER first, then updates the label and icon, then closes
        // the dialog if it is open.
        this.listAdapterMarks = new ListAdapterMarks(context, mks, new OnMarkSelectListener() {
            @Override
            public void onMarkSelectListener(int imark) {
                settings.Set(AppExtras.MARKER, imark);
                showMark(imark);
                if (dialogMarks != null && dialogMarks.isShowing())
                    dialogMarks.dismiss();
            }
        });


        // The dialog is built once here and shown again on each icon tap. requestFeature has to
        // run before setContentView, because Android refuses window features once content is set.
        dialogMarks = new Dialog(context);
        dialogMarks.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogMarks.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //set transparent background
        dialogMarks.setContentView(R.layout.list_marks);
        lvMarks = (ListView) dialogMarks.findViewById(R.id.lvMarks);
        lvMarks.setAdapter(this.listAdapterMarks);


        rlIcon = (RelativeLayout) view.findViewById(R.id.llIcon);
        rlHelp = (RelativeLayout) view.findViewById(R.id.llHelp);
        rlAbout = (RelativeLayout) view.findViewById(R.id.llAbout);
        rlHide = (RelativeLayout) view.findViewById(R.id.llHide);
        // All rows start hidden, and only visible(true, ...) reveals them.
        rlIcon.setVisibility(View.INVISIBLE);
        rlHelp.setVisibility(View.INVISIBLE);
        rlAbout.setVisibility(View.INVISIBLE);
        rlHide.setVisibility(View.INVISIBLE);

        rlHide.setOnClickListener(this);
        rlIcon.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlAbout.setOnClickListener(this);

        aboutTitle = (TextView) view.findViewById(R.id.tvAbout);
        aboutTitle.setTypeface(typeface);

        helpTitle = (TextView) view.findViewById(R.id.tvHelp);
        helpTitle.setTypeface(typeface);

        markName = (TextView) view.findViewById(R.id.tvMark);
        markName.setTypeface(typeface);
        markIcon = (ImageView) view.findViewById(R.id.ivMark);
        // With no stored marker, index 0 is used, and Settings.Get also stores that 0.
        showMark(settings.Get(AppExtras.MARKER, 0));
    }

    /**
     * Showing reveals hide and icon at once, help after delay ms and about after 2 × delay, so
     * with 125 the steps land at 0, 125 and 250 ms. Hiding runs the rows in reverse: about first,
     * then help, then icon.
     */
    public void visible(boolean v, int delay) {
        // Rows still waiting from the last show or hide must not undo this one.
        handler.removeCallbacksAndMessages(null);
        if (v) {
            rlHide.setVisibility(View.VISIBLE);
            rlIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_center));
            rlIcon.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlHelp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_center));
                    rlHelp.setVisibility(View.VISIBLE);
                }
            }, delay);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlAbout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_center));
                    rlAbout.setVisibility(View.VISIBLE);
                }
            }, delay * 2);
        } else {
            rlHide.setVisibility(View.INVISIBLE);
            rlAbout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.center_to_left));
            rlAbout.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlHelp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.center_to_left));
                    rlHelp.setVisibility(View.INVISIBLE);
                }
            }, delay);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.center_to_left));
                    rlIcon.setVisibility(View.INVISIBLE);
                }
            }, delay * 2);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This only asks the listener to hide the rows, with a 125 ms stagger; the menu does
            // not hide itself.
            case R.id.llHide:
                if (menuStateListener != null)
                    menuStateListener.onMenuStateChange(false, 125);
                break;

            case R.id.llIcon:
                if (dialogMarks != null && !dialogMarks.isShowing())
                    dialogMarks.show();
                break;

            case R.id.llHelp:
                if (menuStateListener != null)
                    menuStateListener.onMenuStateChange(false, 125);

                // All three help flags are set to false before a help screen is chosen.
                settings.Set(AppExtras.HELP1, false);
                settings.Set(AppExtras.HELP2, false);
                settings.Set(AppExtras.HELP3, false);

                // The help page is 3 while navigation is true, 2 if tbParking is checked, and 1
                // otherwise.
                if (((MainActivity) context).navigation)
                    ((MainActivity) context).showHelp(3);
                else if (((MainActivity) context).tbParking.isChecked())
                    ((MainActivity) context).showHelp(2);
                else ((MainActivity) context).showHelp(1);
                break;

            case R.id.llAbout:
                context.startActivity(new Intent(context, AboutActivity.class));
                // The about row passes a delay of 0, while the other rows pass 125.
                if (menuStateListener != null)
                    menuStateListener.onMenuStateChange(false, 0);
                break;

        }
    }

    /**
     * Index 0 shows the DEFAULT_MARKER text as its label, but its icon, like every other, comes
     * from the array entry. The entry is turned into a drawable name by replacing spaces with
     * underscores and lowercasing, so "Red Car" gives red_car. Locale.ENGLISH keeps the
     * lowercasing the same on every device locale. getIdentifier returns 0 when no such drawable
     * exists, and an index past the array throws.
     */
    private void showMark(int i) {
        if (i == 0) {
            markName.setText(context.getString(R.string.DEFAULT_MARKER));
        } else markName.setText(res.getStringArray(R.array.MARKS)[i]);
        markIcon.setImageResource(res.getIdentifier(res.getStringArray(R.array.MARKS)[i].replace(' ', '_').toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName()));
    }

}
