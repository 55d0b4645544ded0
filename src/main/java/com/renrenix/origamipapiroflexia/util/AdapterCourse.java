/*
 * Builds list_letras rows for Video entries in a course list, showing the title when it is
 * non-empty and the name otherwise, always with the same icon. Tapping a row whose position field
 * is zero or more asks the hosting DetailActivity to jump to that list position, so the adapter
 * must be created with a DetailActivity.
 */
package com.renrenix.origamipapiroflexia.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenix.origamipapiroflexia.DetailActivity;
import com.renrenix.origamipapiroflexia.R;

import java.util.ArrayList;
import java.util.Random;

public class AdapterCourse extends ArrayAdapter<Video> {
	private final Activity context;
	Typeface custom_font;
	ArrayList<Video> items = new ArrayList<Video>();
	boolean ad_placed = false;
	int selected_pos=4;
	public SharedPreferences sp;
	boolean connected = false;
	int img_dimen = 0;
	boolean type_ad = false;

	public AdapterCourse(Activity context, ArrayList<Video> result) {
		super(context, R.layout.list_letras, result);
		this.context = context;

		this.custom_font = DetailActivity.getDefaultTypeface(context);
		this.items = result;
		this.img_dimen = this.context.getResources().getDimensionPixelOffset(
				R.dimen.icon_dimen);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		connected = CallPhpServer.isOnline(this.context);
		type_ad = new Random().nextBoolean();
	}

	AdapterCourse adapter = this;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		final View rowView;
		rowView = inflater.inflate(R.layout.list_letras, null, true);

		rowView.findViewById(R.id.list_image).setBackgroundColor(Color.WHITE);
		((TextView) rowView.findViewById(R.id.tv_letra))
				.setTypeface(custom_font);
		((TextView) rowView.findViewById(R.id.tv_letra)).setText(String
				.valueOf(items.get(position).name));

		// The toastTextSize dimension in pixels is divided by the display density to get the sp
		// value setTextSize expects; for example 24 px at density 2.0 gives 12.
		if (sp.getBoolean("use_higher_font", false)) {
			((TextView) rowView.findViewById(R.id.tv_letra)).setTextSize(context
					.getResources().getDimension(R.dimen.toastTextSize)
					/ context.getResources().getDisplayMetrics().density);

		}
		((TextView) rowView.findViewById(R.id.tv_letra_views))
				.setTypeface(custom_font);
		// Entries with a negative position get no listener, so tapping them does nothing.
		if(items.get(position).position>=0)
		rowView.findViewById(R.id.list_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						
								((DetailActivity) context)
										.goto_list_position(items.get(
												position).position);
								

							
							

					}
				});
		// The name was written first and is replaced by the title only when the title has at least
		// one character.
		if (items.get(
				position).title.length() > 0) { 
			((TextView) rowView.findViewById(R.id.tv_letra)).setText(String
					.valueOf(
							items.get(
									position).title));

		}
		ImageView icon = (ImageView) rowView.findViewById(R.id.img_icon);

		icon.setImageDrawable(context.getResources().getDrawable(
				R.drawable.video6));

		return rowView;
	}
}
