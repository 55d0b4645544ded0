/*
 * Renders each YoutubeVideo as a text row that shows its vid_name. The text uses a grey colour and
 * a font loaded from assets, and each row is drawn at 84% opacity. It also records a selected
 * position, and setting that position calls playYoutubeVideo with it.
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

import com.renrenix.origamipapiroflexia.R;

import java.util.ArrayList;
import java.util.Set;

public class CustomAdapterVideos extends ArrayAdapter<YoutubeVideo> {
    private final Activity context;
    private ArrayList<YoutubeVideo> web = new ArrayList<>();
    Typeface custom_font;
    /**
     * -1 means no row has been selected yet.
     */
    private int selectedView = -1;
    public SharedPreferences sp;
    ArrayList<String> rawList = null;
    Set<String> starreds = null;
    Set<String> starredsNames = null;
    int numList = 0;
    CustomAdapterVideos adapter = this;

    public CustomAdapterVideos(Activity context, ArrayList<YoutubeVideo> web) {
        super(context, R.layout.list_image, web);
        rawList = new ArrayList<>();
        this.web = web;
        this.context = context;
        this.custom_font = Typeface.createFromAsset(context.getAssets(), "Targa.ttf");
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView= inflater.inflate(R.layout.list_image2, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.listTV);
        txtTitle.setTextColor(context.getResources().getColor(R.color.grey_high));

        txtTitle.setText(web.get(position).vid_name);
        txtTitle.setTypeface(custom_font);
        rowView.setAlpha(0.84f);

        return rowView;
    }

    public int getSelectedView() {
        return selectedView;
    }

    /**
     * The index is stored before playYoutubeVideo is called, so getSelectedView already returns it
     * during that call.
     */
    public void setSelectedView(int selectedView) {
        this.selectedView = selectedView;
        playYoutubeVideo(selectedView);
    }

    public void playYoutubeVideo(int pos){

    }
}
