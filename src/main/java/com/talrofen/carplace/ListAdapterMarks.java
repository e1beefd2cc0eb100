/*
 * Shows a list of integer indices as rows, each with an icon and label looked up from the MARKS
 * string array by that index. Rows are recycled through a tagged holder, and a tap on a row hands
 * its index to the listener.
 */
package com.talrofen.carplace;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class ListAdapterMarks  extends ArrayAdapter<Integer> {	
	  private Context context;
	  /**
	   * Indices into the MARKS string array, not names; one index picks both the label and the
	   * icon's drawable name.
	   */
	  private ArrayList<Integer> values;
	  private Resources res;
	  private Typeface typeface;
	  private OnMarkSelectListener listener;
	  
	  
	  public ListAdapterMarks(Context context, ArrayList<Integer> values, OnMarkSelectListener listener) {
	    super(context, R.layout.template_mark, values);
	    this.context = context;
	    this.values = values;
	    this.res = context.getResources();
	    // Loaded once per adapter and set only on newly inflated rows, since recycled rows keep
	    // it.
	    this.typeface =  Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansW1G-Light.otf");
	    this.listener = listener;
	  }

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView;
		ViewHolder holder;
		// Inflate only when there is no view to recycle; the holder kept in the tag spares later
		// findViewById calls.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
		    	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.template_mark, parent, false);
			holder = new ViewHolder();
			holder.markIcon = (ImageView)rowView.findViewById(R.id.ivMark);
			holder.markName = (TextView)rowView.findViewById(R.id.tvMark);
			holder.markName.setTypeface(typeface);
			holder.rlMark = (RelativeLayout)rowView.findViewById(R.id.rlMark);
			rowView.setTag(holder);			 
		} else {
			   rowView = convertView;  
			   holder = (ViewHolder)rowView.getTag();
		}
		// Drawable name is the mark name in lower case with spaces replaced by underscores
		holder.markIcon.setImageResource(res.getIdentifier(res.getStringArray(R.array.MARKS)[values.get(position)].replace(' ', '_').toLowerCase(Locale.ENGLISH),
									  	  "drawable", context.getPackageName()));
		holder.markName.setText(res.getStringArray(R.array.MARKS)[values.get(position)]);
		// Rebound on every call so a recycled row reports its current position's index; a null
		// listener ignores taps.
		holder.rlMark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onMarkSelectListener(values.get(position));				
			}
		});
		return rowView;
	  }
	  
	  static class ViewHolder {
		 ImageView markIcon;
		 RelativeLayout rlMark;
		 TextView markName;
	  }
}
