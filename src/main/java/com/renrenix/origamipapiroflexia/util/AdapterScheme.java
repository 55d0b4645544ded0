/*
 * Lists Scheme entries as bold-named rows with a fixed preview image, and a tap opens a scheme
 * dialog in the hosting DetailActivity. The dialog receives both the tapped Scheme and the full
 * items list. It opens only when CallPhpServer.isOnline reports a connection at tap time;
 * otherwise a no-connection message is shown.
 */
package com.renrenix.origamipapiroflexia.util;

import android.app.Activity;
import android.content.SharedPreferences;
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

public class AdapterScheme extends ArrayAdapter<Scheme> {
	private final Activity context;
	Typeface custom_font;
	ArrayList<Scheme> items = new ArrayList<Scheme>();
	public SharedPreferences sp;
	boolean connected = false;
	boolean type_ad = false;

	public AdapterScheme(Activity context, ArrayList<Scheme> result) {
		super(context, R.layout.list_letras, result);
		this.context = context;

		this.custom_font = DetailActivity.getDefaultTypeface(context);
		this.items = result;

		sp = PreferenceManager.getDefaultSharedPreferences(context);
		connected = CallPhpServer.isOnline(this.context);
		type_ad = new Random().nextBoolean();
	}

	AdapterScheme adapter = this;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		final View rowView;
		rowView = inflater.inflate(R.layout.list_letras, null, true);

		((TextView) rowView.findViewById(R.id.tv_letra)).setTypeface(
				custom_font, Typeface.BOLD);
		((TextView) rowView.findViewById(R.id.tv_letra)).setText(String
				.valueOf(items.get(position).name));
		
		((ImageView) rowView.findViewById(R.id.img_prev)).setImageDrawable(context
				.getResources().getDrawable(R.drawable.meme));
		
		
		// The listener is set on the whole row, not on the list_image child that the other
		// adapters use.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CallPhpServer.isOnline(context))
					((DetailActivity) context).showDialogScheme(
							items.get(position), items);
				else {
					DetailActivity.showMessage(
							context.getResources().getString(
									R.string.no_connection_message), context);
				}

			}
		});

		// Night mode sets white text and a grey_high background; the preview image is left without
		// a colour filter.
		if (sp.getBoolean("night_mode", false)) {
			((TextView) rowView.findViewById(R.id.tv_letra)).setTextColor(context
					.getResources().getColor(R.color.white)); 
			rowView.setBackgroundColor(context.getResources()
					.getColor(R.color.grey_high));

		}
		// Drawn at 92% opacity, slightly more opaque than the 89% used by the other adapters'
		// rows.
		rowView.setAlpha(0.92f);
		return rowView;
	}
}
