/*
 * Static helpers for DetailActivity that record device facts in the default shared preferences and
 * build a two-column grid of other apps. setLanguage, check_installer, set_user_country, set_os
 * and set_ad_random each write their keys with commit(), so each value is stored before the method
 * returns. showApps reads "language", "night_mode" and "use_gplay_url" from the same store, so its
 * captions follow setLanguage only if that ran earlier. showApps takes the list built by
 * getDuhnnApps, fills layout_apps on the first call and only changes visibility on later calls,
 * and Glide loads both the grid icons and the screen background.
 */
package com.renrenix.origamipapiroflexia.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renrenix.origamipapiroflexia.DetailActivity;
import com.renrenix.origamipapiroflexia.R;
import com.renrenix.origamipapiroflexia.util.DuhnnApps;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class UtilDuhnn {



    public UtilDuhnn() {
    }

    /**
     * A null view is ignored; otherwise the view is made visible first, so the 1200 ms fade-in
     * plays on a shown view, and any failure while loading the animation is only printed.
     */
    public static void animate_fadein(Context context, View view){
        if (view!= null) {
            try {
                view.setVisibility(View.VISIBLE);
                final Animation animFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                animFadeIn.setDuration(1200);
                view.startAnimation(animFadeIn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a lowercase two-letter language code under "language", starting from the default
     * locale and replacing it with the first two letters of the activity's configuration locale.
     */
    public static void setLanguage(Activity activity) {
        SharedPreferences prefer =  PreferenceManager.getDefaultSharedPreferences(activity);
        String curr = Locale.getDefault().getLanguage();
        try {
            Locale c = activity.getResources().getConfiguration().locale;
            // If the configured language has fewer than two characters, substring throws, and curr
            // keeps the Locale.getDefault() value set above.
            curr = c.getLanguage().substring(0, 2);
            Log.d(DetailActivity.tag, "Language: " + curr);
        } catch(Exception e){
            e.printStackTrace();
        }

        // Catalan, Basque and Galician are stored as "es", so a "ca" device gets the Spanish app
        // names in showApps.
        if (curr.equals("ca") || curr.equals("eu") ||  curr.equals("gl") ){
            curr = "es";
        }
        prefer.edit().putString("language", curr.toLowerCase()).commit();
    }

    /**
     * "installed_by_gp" ends up true only when the installer name is non-null and contains
     * "com.android.ve"; a null installer, any other installer, or an exception all store false.
     */
    public static void check_installer(Activity activity) {
        SharedPreferences prefer =  PreferenceManager.getDefaultSharedPreferences(activity);
        try {
            String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
            if (installer == null){
                prefer.edit().putBoolean("installed_by_gp", false).commit();
                Log.d(DetailActivity.tag, "NO Google play installation apk");
            } else {
                if (installer.contains("com.android.ve")){
                    prefer.edit().putBoolean("installed_by_gp", true).commit();
                } else {
                    prefer.edit().putBoolean("installed_by_gp", false).commit();
                }
                Log.d(DetailActivity.tag, "Google play installation apk: " + installer);
            }
        } catch (Exception e){
            prefer.edit().putBoolean("installed_by_gp", false).commit();
            Log.d(DetailActivity.tag, "Check Google play installation apk failed");
            e.printStackTrace();
        }
    }

    /**
     * The activity must be a DetailActivity, or the cast throws; a null country leaves any earlier
     * "curr_country" value untouched.
     */
    public static void set_user_country(Activity activity) {

        DetailActivity origami = (DetailActivity) activity;
        String country = origami.getUserCountry(activity);
        SharedPreferences prefer =  PreferenceManager.getDefaultSharedPreferences(activity);
        if (country != null){
            Log.d(DetailActivity.tag, "Curr country: " + country);
            prefer.edit().putString("curr_country", country.toLowerCase()).commit();
        } else {
            Log.d(DetailActivity.tag, "No country detected.");
        }
    }

    /**
     * Stores the SDK level as "user_version" and the release string as "user_release"; if either
     * step throws, only "user_version" is reset to the N_MR1 constant.
     */
    public static void set_os(Activity activity) {
        SharedPreferences prefer =  PreferenceManager.getDefaultSharedPreferences(activity);
        try {
            int version = Build.VERSION.SDK_INT;
            Log.d(DetailActivity.tag, "Android version: " + version);
            prefer.edit().putInt("user_version", version).commit();

            String release = Build.VERSION.RELEASE;
            prefer.edit().putString("user_release", release).commit();
        } catch (Exception e){
            prefer.edit().putInt("user_version", Build.VERSION_CODES.N_MR1).commit();
        }

    }


    /**
     * Switches the screen to the app grid by hiding list_items and layout_menu, showing
     * scroll_container3 and the back button, and recording "cap_apps" as the current page.
     */
    public static void showApps(ArrayList<DuhnnApps> list, final Activity activity) {
        ScrollView scroll_apps = (ScrollView)activity.findViewById(R.id.scroll_container3);
        // Scrolling to the top here and again at the end means a reused grid always opens at its
        // first row.
        scroll_apps.smoothScrollTo(0,0);

        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(activity);
        prefer.edit().putString("curr_page", "cap_apps").commit();

        (activity.findViewById(R.id.back_button)).setVisibility(View.VISIBLE);


        prefer =  PreferenceManager.getDefaultSharedPreferences(activity);
        // Night mode gives both the back bar and the scroll area the grey_high colour; otherwise
        // the scroll area is blue_light and the back bar transparent.
        if (prefer.getBoolean("night_mode", false)){
            (activity.findViewById(R.id.back_layout)).setBackgroundColor(activity.getResources().getColor(R.color.grey_high));
            (activity.findViewById(R.id.scroll_container3)).setBackgroundColor(activity.getResources().getColor(R.color.grey_high));
        } else {
            (activity.findViewById(R.id.scroll_container3)).setBackgroundColor(activity.getResources().getColor(R.color.blue_light));
            (activity.findViewById(R.id.back_layout)).setBackgroundColor(Color.TRANSPARENT);
        }

        (activity.findViewById(R.id.list_items)).setVisibility(View.GONE);
        (activity.findViewById(R.id.layout_menu)).setVisibility(View.GONE);
        (activity.findViewById(R.id.scroll_container3)).setVisibility(View.VISIBLE);
        LinearLayout layout_apps = (LinearLayout)activity.findViewById(R.id.layout_apps);
        layout_apps.setVisibility(View.VISIBLE);

        // The grid is built only while layout_apps is empty, so a later call with another list
        // reuses the old views and ignores the new entries.
        if (layout_apps.getChildCount() == 0) {
            Typeface tf0 = DetailActivity.getDefaultTypeface(activity);

            int imgDimen = activity.getResources().getDimensionPixelOffset(R.dimen.img_dimen);
            int txtDimen = activity.getResources().getDimensionPixelOffset(R.dimen.txt_dimen);
            int padding = activity.getResources().getDimensionPixelOffset(R.dimen.paddingButton);
            int padding1 = activity.getResources().getDimensionPixelOffset(R.dimen.paddingButton1);

            LinearLayout row = null;


            // Rows hold two columns each; 23 apps from getDuhnnApps give 12 rows, with one column
            // in the last.
            for (int i = 0; i < list.size(); i++) {
                // A failure for one app is logged and the loop goes on to the next, though views
                // already added for that app stay in the layout.
                try {
                    final DuhnnApps app = list.get(i);

                    // two apps per row
                    if ((row == null ) || (row.getChildCount() == 2 )) {
                        row = new LinearLayout(activity);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        row.setLayoutParams(buttonParams);
                        // The margins are set after the params are attached, which still works
                        // because the same params object is kept by the row.
                        buttonParams.setMargins(0, padding1, 0, padding);
                        layout_apps.addView(row);
                    }
                    final LinearLayout col = new LinearLayout(activity);
                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    col.setOrientation(LinearLayout.VERTICAL);
                    col.setLayoutParams(buttonParams);
                    // This check runs before the column is added, so the first column (count 0)
                    // gets right padding and the second (count 1) gets left padding, leaving space
                    // between them.
                    if (row.getChildCount()%2 == 0){
                        col.setPadding(0, padding1, padding, padding1);
                    } else  {
                        col.setPadding(padding, padding1, 0, padding1);
                    }

                    row.addView(col);


                    ImageView img = new ImageView(activity);
                    img.setPadding(padding, padding, padding, padding);
                    buttonParams = new LinearLayout.LayoutParams( imgDimen, imgDimen);
                    buttonParams.gravity = Gravity.CENTER;
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    img.setAdjustViewBounds(true);
                    img.setLayoutParams(buttonParams);

                    // The local image path is folder plus drawable_name plus ".png"; a non-empty
                    // drawable_url replaces it while "use_gplay_url" is 1, which is also its
                    // default.
                    String url = DetailActivity.folder+ app.drawable_name+ ".png";
                    if (app.drawable_url.length()> 0){
                        if (prefer.getInt("use_gplay_url", 1) == 1)
                        url = app.drawable_url;
                    }

                    //usual appwall load with Glide
                    RequestBuilder<Bitmap> bitmap = Glide.with(activity)
                            .asBitmap()
                            .load(url)
                            .fitCenter();
                    // The image is decoded at imgDimen minus padding1, e.g. 120 - 8 gives 112x112 px.
                    int size = imgDimen-padding1;
                    bitmap = bitmap
                            .apply(new RequestOptions().override(size, size))
                            .placeholder(R.drawable.loading);
                    bitmap.into(img);


                    TextView text = new TextView(activity);
                    text.setTypeface(tf0, Typeface.BOLD);
                    // Only a stored "es" selects app_name_es; any other value, or a missing key,
                    // shows app_name.
                    String language  = PreferenceManager.getDefaultSharedPreferences(activity).getString("language", "en");
                    if (language.equals("es")){
                        text.setText(app.app_name_es);
                    } else {
                        text.setText(app.app_name);
                    }
                    text.setGravity(Gravity.CENTER);

                    prefer = PreferenceManager.getDefaultSharedPreferences(activity);
                    if (prefer.getBoolean("night_mode", false)){
                        text.setTextColor(Color.WHITE);
                    } else {
                        text.setTextColor(Color.BLACK);
                    }

                    float txtPx = activity.getResources().getDimension(R.dimen.textSizeInfo);
                    // Text size is read in pixels, and setTextSize takes scaled units, so it is
                    // divided by density: 24 px at density 2.0 becomes 12.
                    float sp = txtPx / activity.getResources().getDisplayMetrics().density;
                    text.setTextSize(sp);

                    // Here the count already includes this column, so the first column (count 1)
                    // gets left text padding and the second (count 2) gets right padding.
                    if (row.getChildCount()%2 == 0) {
                        text.setPadding(0, padding, padding, 0);
                    } else {
                        text.setPadding(padding, padding, 0, 0);
                    }

                    buttonParams = new LinearLayout.LayoutParams( txtDimen, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonParams.gravity = Gravity.CENTER;

                    text.setLayoutParams(buttonParams);

                    // A tap on any part of the column, icon or caption, passes that app's package
                    // name to the activity's goto_googleplay.
                    col.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            DetailActivity origami = (DetailActivity) activity;
                            origami.goto_googleplay(app.package_name,  activity);
                        }
                    });
                    col.addView(img);
                    col.addView(text);
                } catch (Exception e){
                    Log.d(DetailActivity.tag, "Exception creating apps menu");
                    e.printStackTrace();
                }

            }
        }
        scroll_apps.smoothScrollTo(0,0);

    }

    /**
     * Builds a new list on each call, and the order of the entries is the order of the grid cells
     * in showApps, left to right and then row by row.
     */
    public static ArrayList<DuhnnApps> getDuhnnApps(){
        ArrayList<DuhnnApps> list = new ArrayList<>();
        DuhnnApps app;

        app = new DuhnnApps("Math tutorials", "Matemáticas - Lecciones", "com.renrenix.learnmathtutorials", "app_math2",
                "https://play-lh.googleusercontent.com/HuCRFhg3L1I5fEALbUDz1IXMA-VDzUXVf8aDatNGSETaB9EN4UF3tIHFGulh4zBuL_8=s360");
        list.add(app);

        app = new DuhnnApps("Drawing", "Dibujo y pintura", "com.renrenix.drawingpaintinglessons", "app_draw",
                "https://play-lh.googleusercontent.com/qwKLgpMvroErlHd5yzTrxbptZ4velNpD8rNjbWaEYcIKSFvvXSLJN9oR4jrI76lIdA=s360");
        list.add(app);

        app = new DuhnnApps("Chess", "Ajedrez", "com.renrenix.chesslearnajedrez", "app_chess",
                "https://play-lh.googleusercontent.com/zI5cpw16Zmub8UWJZUpER0CDBfLR5iQ2y3S86Dy0dLSQQaWdFBIVgLUrataLzHlvn0mM=s360");
        list.add(app);

        app = new DuhnnApps("Candles", "Velitas", "com.renrenix.candlesvelitas", "app_candles",
                "https://play-lh.googleusercontent.com/QJzorftlGsP8suf18yDMtsEueV2AtOs_TqhBHcY_-ExkiLhznTLZmZyYRgNRXgYSTA=s360");
        list.add(app);

        app = new DuhnnApps("Martial Arts", "Artes Marciales", "com.renrenix.martialartscombat", "app_martial",
                "https://play-lh.googleusercontent.com/4XFXRZDvan0-SR_J2g8llyOlo6GYjgIzmgLnNtuJgMMgPcYtUMju6IMmIm343lvQwvvt=s360");
        list.add(app);

        app = new DuhnnApps("Math training", "Matemáticas", "renrenix.com.mathmatematicas", "app_math",
                "https://play-lh.googleusercontent.com/o_eq61kIDco_Ab6gVSWIWeGL7WUAuPpSULo9LevbnhrRJSJXH2UtOpRWU3uRFzMjnl4=s360");
        list.add(app);

        app = new DuhnnApps("Crochet", "Crochet", "com.renrenix.crochetknittingtejer", "app_crochet",
                "https://play-lh.googleusercontent.com/ZQ66SvOi2IQnrzGddiTLm2qQtIiKPmADccA86nJyuXFQtEUaWOpbOir-pk7SP6sH_z_2=s360");
        list.add(app);

        app = new DuhnnApps("Yoga", "Yoga y Meditación", "com.renrenix.yogameditation", "app_yoga",
                "https://play-lh.googleusercontent.com/rjz6sidXA9mFE5wKRV-gXj6qr2N-o6uIqbBZh8VcnzQYYGaKGcJpQ2uPJ8wButab4Ak=s360");
        list.add(app);

        app = new DuhnnApps("Tarot", "Tarot", "com.renrenix.tarotcards", "app_tarot",
                "https://play-lh.googleusercontent.com/WcoE-OiR1tDCquNGXMgUYh5Wwe4T4RZwj_8cIXoJO3V2OJGun2-d85SzxIHa1OLpUkM=s360");
        list.add(app);

        // This entry is built with the constructor that takes no image URL.
        app = new DuhnnApps("Spells & Magic", "Hechizos y Magia", "blessings.renrenix.com.blessings_bendiciones", "app_bless" );
        list.add(app);

        app = new DuhnnApps("Wish", "Deseos", "renrenix.com.wishesanddesires", "app_wish",
                "https://play-lh.googleusercontent.com/xz8f7t5uV1vkiVBsszkD_CYQuPkUc1DTbO1Epvu9kpXW03wH0luXd3NWEzChvZBSV-M=s360");
        list.add(app);

        app = new DuhnnApps("Lists", "Listas", "com.renrenix.listaseventossucesos", "app_listas",
                "https://play-lh.googleusercontent.com/-DGmwJkfdb51vLjwQCNA_mHWGAqwClJI2ve2lwQqq2s1Hr0JuS4VtefaKD-FYnjDyc4=s360");
        list.add(app);

        app = new DuhnnApps("Buddhism", "Budismo", "com.renrenix.budismbudismo", "app_buda",
                "https://play-lh.googleusercontent.com/ZN7BYkNUXe7eMiIpcWxWsDHC_fEf1GCgJDEePDI8DzVYUUG7zShf5OqK6JjqlMizW78=s360");
        list.add(app);

        app = new DuhnnApps("Programming", "Programación", "com.renrenix.programmingprogramacion", "app_prog",
                "https://play-lh.googleusercontent.com/IeD6Dfe9gcnBeNAM3VKOVQOEFMb-y_Q1Bujjodo0_pYu8V7OAH1fq-lZOmxe-t2UoOI=s360");
        list.add(app);

        app = new DuhnnApps("Physics Lectures", "Física - Lecciones", "com.renrenix.learnphysicstutorials", "app_phys",
                "https://play-lh.googleusercontent.com/akGr8AdXBUrbnmEaGyZJKrktIuNPq1lBeRc-zU0HUT3lUGU7cV_zy01dLJVjftI7LQ=s360");
        list.add(app);

        app = new DuhnnApps("Philosophy - Lectures", "Filosofía - Lecciones", "com.renrenix.philosphyfilosofia", "app_philo",
                "https://play-lh.googleusercontent.com/PtR-L3Qufh9_GvSdU_WIpr3q7NK1GTfSXs_5Ltizh58-b3WJ4avU8H8qyRYVpWqny2I=s360");
        list.add(app);

        app = new DuhnnApps("Learn Japanese", "Japonés - Aprender", "renrenix.com.learnjapanese", "app_japan",
                "https://play-lh.googleusercontent.com/DfaRqvx9cRtbElf0J8SdD80afujXVAEXa2d21YAJugT8qO94u712F9xAk3_9MT_sIBA=s360");
        list.add(app);

        app = new DuhnnApps("Words game", "Juegos de Palabras", "renrenix.com.wordspalabras", "app_words",
                "https://play-lh.googleusercontent.com/GVjPinHZVxxQJhjTQ9pfFkzJ44X3oOWTrmv4GGNsFH00LUKUXJSZMcIiPBlwZyIYng=s360");
        list.add(app);

        app = new DuhnnApps("Autoscroller", "Autoscroller", "renrenix.com.autoscrollerdocument", "app_scroll",
                "https://play-lh.googleusercontent.com/0ajHIsvFufSXyOvvxcwDZNfDQlvhKecHv_j4bZ2DfuFbQoRfaeACjMf_0Om4XxMMjCo=s360");
        list.add(app);

        app = new DuhnnApps("Chemistry Lectures", "Química Lecciones", "com.renrenix.chemistryquimica", "app_chem",
                "https://play-lh.googleusercontent.com/s2Likpoh-P5UCYyJV5yyAuYF2U1BAtfF0EubB5CCb-1llQrVGDwa2c3tXMwy5sIAHA=s360");
        list.add(app);

        app = new DuhnnApps("Audiobooks", "Audiolibros", "com.renrenix.audiobooksfree", "app_abook",
                "https://play-lh.googleusercontent.com/7BgoByqEK6913DVsth8u9hqTheCLXSWVP2Zc_38dLr2rl9j-M3kViiNQR9I6rXXhpA=s360");
        list.add(app);

        app = new DuhnnApps("Biology", "Biología", "com.renrenix.biologybiologia", "app_bio",
                "https://play-lh.googleusercontent.com/hMhehzs-QBDeQGrhRcPLKS42y2vv5t_3jgTdrP6PAWsbQJw1aGfnWIQ2MqsBom2TpgIy=s360");
        list.add(app);

        app = new DuhnnApps("Cooking Recipes", "Recetas de Cocina", "com.renrenix.cookingrecipes", "app_cook",
                "https://play-lh.googleusercontent.com/RnRrGJUl_bw5JZWmGTvlUj3xdlK1aY0yzDvQo14LGUE0grHWAlgoOlslID74oWWkaw=s360");
        list.add(app);



        return  list;
    }

    /**
     * Picks the background from two inputs: portrait uses bg, or bg2 when back is 2, and landscape
     * uses bg_land, or bg_land2 when back is 2; other values of back count as 1.
     */
    public void set_background_img(final Activity activity, int back) {
        try {
            int orientation = activity.getResources().getConfiguration().orientation;
                int draw = R.drawable.bg;
                if (back == 2){
                    draw = R.drawable.bg2;
                }
                if (orientation ==  Configuration.ORIENTATION_LANDSCAPE){
                    draw = R.drawable.bg_land;
                    if (back == 2){
                        draw = R.drawable.bg_land2;
                    }
                }

                // load the background with Glide, sized to the main layout
                RequestBuilder<Drawable> bitmap = Glide.with(activity)
                        .asDrawable()
                        .load(draw)
                        .fitCenter();
                // The decode size is read from relLayoutMain's current width and height, so it
                // matches the screen only after that layout has been measured.
                bitmap = bitmap
                        .apply(new RequestOptions().override(activity.findViewById(R.id.relLayoutMain).getWidth(), activity.findViewById(R.id.relLayoutMain).getHeight()))
                        .placeholder(R.drawable.loading);

                // The loaded drawable becomes relLayoutMain's background; onLoadCleared does
                // nothing, so the last background stays when the request is cleared.
                bitmap.into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        ((RelativeLayout) activity.findViewById(R.id.relLayoutMain)).setBackground(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Even days of the month store true and odd days false: the 14th gives true and the 15th
     * false, and the 31st and the following 1st both give false.
     */
    public static void set_ad_random(Activity activity) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(activity);
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day % 2 == 0){
            prefer.edit().putBoolean("show_ad_random", true).commit();
        } else {
            prefer.edit().putBoolean("show_ad_random", false).commit();
        }
    }

    /**
     * Four rows of five coefficients, each giving an output channel as the sum of the input
     * channels times the coefficients plus the last value; red, green and blue become 255 minus
     * the input, so 40 becomes 215, and alpha is kept.
     */
    public static final float NEGATIVE[] = {
            -1.0f, 0, 0, 0, 255,
            0, -1.0f, 0, 0, 255,
            0, 0, -1.0f, 0, 255,
            0, 0, 0, 1.0f, 0};

}
