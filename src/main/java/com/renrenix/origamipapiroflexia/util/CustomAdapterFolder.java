/*
 * Supplies list rows that each show one string from the list beside a single image resource shared
 * by all rows. The titles are set in a blue-grey colour and a font loaded from the assets.
 */
package com.renrenix.origamipapiroflexia.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenix.origamipapiroflexia.R;

import java.util.ArrayList;

public class CustomAdapterFolder extends ArrayAdapter<String> {
    private final Activity context;
    private final ArrayList<String> web;
    private final Integer imageId1;
    Typeface custom_font;

    public CustomAdapterFolder(Activity context, ArrayList<String> web, Integer imageId1) {
        super(context, R.layout.list_image, web);
        this.context = context;
        this.web = web;
        this.imageId1 = imageId1;
        // The font is loaded once here and reused by every row.
        this.custom_font = Typeface.createFromAsset(context.getAssets(), "galileo.ttf");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView= inflater.inflate(R.layout.list_image, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.listTV);
        txtTitle.setTextColor(context.getResources().getColor(R.color.blue_grey));
        ImageView imageView1 = (ImageView) rowView.findViewById(R.id.img);

        txtTitle.setText(web.get(position));
        txtTitle.setTypeface(custom_font);
        // imageId1 is unboxed here, so it must not be null.
        imageView1.setImageResource(imageId1);

        return rowView;
    }
}
