/*
 * Shows each Letra as a plain list_letras row that displays its letra field in the shared default
 * typeface. No click listener is attached here, so any tap handling has to come from the list view
 * that owns the adapter.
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
import android.widget.TextView;

import com.renrenix.origamipapiroflexia.DetailActivity;
import com.renrenix.origamipapiroflexia.R;

import java.util.ArrayList;

public class AdapterList extends ArrayAdapter<Letra>{
	private final Activity context;
	Typeface custom_font;
	ArrayList<Letra> items = new ArrayList<Letra>();
	public SharedPreferences sp;
	
	
	public AdapterList(Activity context,
			ArrayList<Letra> result) {
		super(context, R.layout.list_letras, result);
		this.context = context;
		this.custom_font = DetailActivity.getDefaultTypeface(context);
		this.items = result;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	AdapterList adapter = this;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		final View rowView;
		// A fresh row is inflated on every call instead of reusing the view passed in, so nothing
		// from a previous row carries over.
		rowView = inflater.inflate(R.layout.list_letras, null, true);

		((TextView) rowView.findViewById(R.id.tv_letra)).setTypeface(custom_font);
		((TextView) rowView.findViewById(R.id.tv_letra)).setText(String.valueOf(items
				.get(position).letra));
		

		// Uses the same 89% opacity as the category rows.
		rowView.setAlpha(0.89f);
		return rowView;
	}
}
