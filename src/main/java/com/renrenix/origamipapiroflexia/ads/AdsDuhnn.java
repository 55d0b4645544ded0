/*
 * Builds a white horizontal banner holding an icon and a name for one app drawn from
 * UtilDuhnn.getDuhnnApps(), adds it to the given container and makes that container visible. The
 * icon source and the name's language are chosen from the default shared preferences. A tap calls
 * DetailActivity.goto_googleplay and then starts AsynkTasks.InsertClick, so the activity passed in
 * must be a DetailActivity.
 */
package com.renrenix.origamipapiroflexia.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrenix.origamipapiroflexia.DetailActivity;
import com.renrenix.origamipapiroflexia.R;
import com.renrenix.origamipapiroflexia.util.AsynkTasks;
import com.renrenix.origamipapiroflexia.util.DuhnnApps;

import java.util.ArrayList;
import java.util.Random;

/**
 * The app's house ad: a small banner for one of the apps of UtilDuhnn.getDuhnnApps(), picked at
 * random. A tap opens its store page and records the click.
 */
public class AdsDuhnn {

    public void showAdDuhnn(final Activity activity, LinearLayout container) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(activity);
        ArrayList<DuhnnApps> list = UtilDuhnn.getDuhnnApps();
        // nextInt(size) gives an index from 0 to size - 1 and throws when the list is empty.
        final DuhnnApps app = list.get(new Random().nextInt(list.size()));

        LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setBackgroundColor(Color.WHITE);
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.paddingButton1);
        banner.setPadding(padding, padding, padding, padding);

        int size = activity.getResources().getDimensionPixelOffset(R.dimen.icon_dimen);
        ImageView img = new ImageView(activity);
        img.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // The default icon is a PNG in assets named by drawable_name. The remote drawable_url
        // replaces it only when that URL is non-empty and use_gplay_url is 1, which is also the
        // value used when the setting is unset.
        String url = DetailActivity.folder + app.drawable_name + ".png";
        if (app.drawable_url.length() > 0 && prefer.getInt("use_gplay_url", 1) == 1) {
            url = app.drawable_url;
        }
        Glide.with(activity).load(url).placeholder(R.drawable.loading).into(img);
        banner.addView(img);

        TextView text = new TextView(activity);
        text.setTypeface(DetailActivity.getDefaultTypeface(activity), Typeface.BOLD);
        text.setTextColor(Color.BLACK);
        text.setPadding(padding, 0, padding, 0);
        // Shows the Spanish name when language is es, and the English name otherwise, including
        // when the setting is unset.
        text.setText(prefer.getString("language", "en").equals("es") ? app.app_name_es : app.app_name);
        banner.addView(text);

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DetailActivity) activity).goto_googleplay(app.package_name, activity);
                new AsynkTasks.InsertClick(activity).execute();
            }
        });
        container.addView(banner);
        // The container is made visible only after the banner is added.
        container.setVisibility(View.VISIBLE);
    }
}
