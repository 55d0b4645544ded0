/*
 * Builds one list row per Video for the hosting activity, filling names, view counts, fonts and
 * colours from the default SharedPreferences, and wiring taps for favourites, playback, opening a
 * playlist, searching inside it and editing saved items. The preferences are the shared state:
 * "favs", "recent_vids", "views_<id>", "curr_page" and "last_playlist_id" are read and written
 * here and by other screens. Every handler casts the context to DetailActivity, so the adapter
 * only works inside that activity. A first thumbnail tap runs reveal_img, which shows the row's
 * options and records the current row on the activity; later taps on the thumbnail go straight to
 * playback.
 */
package com.renrenix.origamipapiroflexia.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renrenix.origamipapiroflexia.DetailActivity;
import com.renrenix.origamipapiroflexia.R;
import com.renrenix.origamipapiroflexia.ads.AdsDuhnn;
import com.renrenix.origamipapiroflexia.ads.DbHandler;
import com.renrenix.origamipapiroflexia.ads.UtilDuhnn;

import java.util.ArrayList;
import java.util.Random;

/**
 * Custom ArrayAdapter listing videos and playlists.
 */
public class AdapterVideos extends ArrayAdapter<Video>{

    /**
     * Same list the superclass holds; every handler indexes it by the row position it captured.
     */
    ArrayList<Video> items = new ArrayList<Video>();
    boolean ad_placed = false;
    int selected_pos = 4;
    boolean connected = false;
    boolean type_ad = false;
    int img_dimen = 0;
    /**
     * The defaults here and on the next field are replaced in the constructor by stored values.
     */
    int ad_position = 37;
    int first_pos = 9;
    AdapterVideos adapter = this;
    private final Activity context;
    Typeface custom_font;
    public SharedPreferences  sp;

    /**
     * Reads the ad placement settings once per adapter, so a changed preference only takes effect
     * when a new adapter is built.
     */
    public AdapterVideos(Activity context,
                         ArrayList<Video> _items) {
        super(context, R.layout.list_letras, _items);
        this.context = context;
        custom_font= DetailActivity.getDefaultTypeface(context);
        this.items = _items;

        img_dimen = context.getResources().getDimensionPixelOffset(R.dimen.icon_dimen);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        connected = CallPhpServer.isOnline(context);

        type_ad = new Random().nextBoolean();

        first_pos =  sp.getInt("first_pos_list", 9);
        ad_position = sp.getInt("ad_position", 55);
        // A stored zero is replaced because ad_position is later used as a modulus, and position %
        // 0 would throw ArithmeticException.
        if(first_pos == 0) first_pos = 12;
        if(ad_position == 0) ad_position = 40;

    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Kept final so the listeners below can update this same row later.
        final
        View rowView= inflater.inflate(R.layout.list_letras, null, true);
        TextView tv_letra = (TextView) rowView.findViewById(R.id.tv_letra);
        tv_letra.setTypeface(custom_font);
        ((TextView) rowView.findViewById(R.id.tv_letra)).setText(String.valueOf(items.get(position).name));

        // The Spanish name is used only when the language preference is "es" and that name is
        // non-empty; otherwise the default name set above stays.
        if(sp.getString("language", "en").equals("es") && items.get(position).name_es.length()>0) {
            ((TextView) rowView.findViewById(R.id.tv_letra)).setText(String.valueOf(items.get(position).name_es));
        }

        final TextView tv_letra_views = (TextView) rowView.findViewById(R.id.tv_letra_views);
        tv_letra_views.setTypeface(custom_font);



        // getDimension returns pixels while setTextSize takes scaled units, so dividing by density
        // converts; for example, 36 px at density 2.0 gives a size of 18.
        if(sp.getBoolean("use_higher_font", false)){
            ((TextView) rowView.findViewById(R.id.tv_letra)).setTextSize(context.getResources().getDimension(R.dimen.textSizeInfo)/context.getResources().getDisplayMetrics().density);
        }

        (rowView.findViewById(R.id.layout_main)).setBackgroundColor(context.getResources().getColor(R.color.blue_light));


        // Toggles the video's favourite state both in the "favs" preference and on the Video
        // object, then swaps the star icon to match.
        rowView.findViewById(R.id.img_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception is swallowed, so a failed toggle leaves the row without feedback.
                try{
                    String favs = sp.getString("favs", "");
                    // Each stored id ends with "--", so a leading "--" lets a whole id be matched.
                    if(("--"+favs).contains("--"+items.get(position).youtube_id+"--")) {
                        // Example: favs "a--b--", removing b gives "--a--b--" → "--a--" → "a--"
                        // after dropping the two leading characters.
                        String new_str = ("--"+favs).replace("--"+items.get(position).youtube_id+"--", "--").substring(2);
                        sp.edit().putString("favs", new_str).commit();
                        items.get(position).fav = false;
                        ((ImageView) rowView.findViewById(R.id.img_icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.fav));
                    }else{
                        // Appending keeps the format of each id followed by "--".
                        String new_str = favs+items.get(position).youtube_id+"--";
                        sp.edit().putString("favs", new_str).commit();
                        items.get(position).fav = true;
                        ((ImageView) rowView.findViewById(R.id.img_icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.fav2));
                    }

                }catch (Exception ex){

                }
            }
        });

        // Preview and playback handlers are wired only for rows that carry a YouTube id.
        if (items.get(position).youtube_id.length() > 0 ) {
            rowView.findViewById(R.id.img_prev).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // Offline, the options strip is not revealed and a message is shown instead.
                    if(CallPhpServer.isOnline(context)) {
                        reveal_img(rowView, position);
                    }else{
                        DetailActivity.showMessage(context.getResources().getString(R.string.no_connection_message),context);
                    }

                }
            });

            (rowView.findViewById(R.id.list_image)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // Order: reveal options, close a dialog if the current page is a dialog page,
                    // start playback, hide the ad, then count the view.
                    if(CallPhpServer.isOnline(context)) {
                        reveal_img(rowView, position);
                        if (sp.getString("curr_page", "").contains("dialog_")) {
                            ((DetailActivity) context).hideDialog();
                        }
                        ((DetailActivity)context).startYoutube(items.get(position).youtube_id);
                        ((DetailActivity) context).hideAd();
                        connected = true;
                        // Read-increment-write of the per-video counter; the count is re-read for
                        // display so it shows the value just committed.
                        sp.edit().putInt("views_" + items.get(position).youtube_id, (sp.getInt("views_" + items.get(position).youtube_id, 0) + 1)).commit();
                        tv_letra_views.setVisibility(View.VISIBLE);
                        tv_letra_views.setText(String.valueOf(sp.getInt("views_" + items.get(position).youtube_id, 0)));
                        rowView.findViewById(R.id.img_eye).setVisibility(View.VISIBLE);

                        //avoid recently watched videos repeated

                        String recent_list = sp.getString("recent_vids", "");
                        // "recent_vids" is a "---"-separated list with the newest id first; an
                        // empty list becomes just this id.
                        if(recent_list.length()>0) {
                            String vids[] = recent_list.split("---");
                            boolean found = false;
                            for(String id:vids){
                                if(id.equals(items.get(position).youtube_id)){
                                    found = true;
                                    break;
                                }
                            }

                            if(!found) {
                                //once past 25 entries, drop the oldest one
                                if (vids.length > 25) {
                                    // The oldest id is cut by taking everything before the last
                                    // "---"; with 26 entries, adding one and dropping one keeps
                                    // 26.
                                    sp.edit().putString("recent_vids",
                                            items.get(position).youtube_id + "---" + sp.getString("recent_vids", "").substring(0, sp.getString("recent_vids", "").lastIndexOf("---"))).commit();
                                }else{
                                    sp.edit().putString("recent_vids",
                                            items.get(position).youtube_id + "---" + sp.getString("recent_vids", "")).commit();
                                }

                            }else{
                                //distinct list, current video moved to the front
                                String new_hist =  items.get(position).youtube_id;
                                // The loop adds then checks maxcount>25 before incrementing, so at
                                // most the first 27 old entries are scanned, skipping the current
                                // id.
                                int maxcount = 0;
                                for(String id:vids){
                                    if (!id.equals(items.get(position).youtube_id))
                                        new_hist += "---"+id;
                                    if(maxcount>25){
                                        break;
                                    }
                                    maxcount++;
                                }
                                sp.edit().putString("recent_vids", new_hist).commit();
                            }
                        }else {
                            sp.edit().putString("recent_vids", items.get(position).youtube_id).commit();
                        }


                    }else{
                        DetailActivity.showMessage(context.getResources().getString(R.string.no_connection_message),context);
                    }

                }
            });




        }
        // Playlist rows need both a playlist id and a positive database id; for them the whole row
        // opens the playlist.
        if(items.get(position).playlist_id != null && items.get(position).db_id > 0){
            ((ImageView)rowView.findViewById(R.id.img_prev)).setImageDrawable(context.getResources().getDrawable(R.drawable.ico_list));
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Loads the playlist's videos from the local database and replaces the list's
                    // adapter with a new one over them; this list is also what the search
                    // restores.
                    ArrayList<Video> videos = new DbHandler(context).getPlaylistVids(items.get(position).db_id);
                    sp.edit().putInt("last_playlist_id", items.get(position).db_id).commit();
                    final ListView lv = ((ListView) context.findViewById(R.id.list_items));

                    lv.setAdapter(new AdapterVideos(context, videos));
                    // Marks the page so other code, including this adapter's dialog and flag
                    // checks, knows a playlist is showing.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("curr_page", "videos_playlist").commit();
                    DetailActivity.setTitle(items.get(position).name, context);
                    context.findViewById(R.id.search_button).setVisibility(View.VISIBLE);


                    final EditText et_search = (EditText) context.findViewById(R.id.et_search);
                    et_search.setTypeface(DetailActivity.getDefaultTypeface(context));

                    // The search button toggles the search field: a visible field is hidden along
                    // with the keyboard, a hidden one is shown and given a fresh watcher.
                    context.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final EditText et = (EditText) context.findViewById(R.id.et_search);
                            if (et.getVisibility() == View.VISIBLE) {
                                DetailActivity.hideKeyboard(context);
                                et.setVisibility(View.GONE);
                            } else {
                                try {
                                    // The synthetic down and up events at (0,0) fire after a 200
                                    // ms delay, so they reach the field after it is made visible
                                    // below.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            long now = SystemClock.uptimeMillis();
                                            MotionEvent motionEventDown = MotionEvent.obtain(
                                                    now,
                                                    now,
                                                    MotionEvent.ACTION_DOWN,
                                                    0f,
                                                    0f,
                                                    0
                                            );

                                            MotionEvent motionEventUp = MotionEvent.obtain(
                                                    now,
                                                    now,
                                                    MotionEvent.ACTION_UP,
                                                    0f,
                                                    0f,
                                                    0
                                            );
                                            et.dispatchTouchEvent(motionEventDown);
                                            et.dispatchTouchEvent(motionEventUp);
                                        }
                                    }, 200);

                                } catch (Exception ex) {
                                }

                                et.setVisibility(View.VISIBLE);

                                // The field keeps its watcher as its tag, so opening it again
                                // replaces the earlier watcher instead of adding one more.
                                if (et.getTag() != null) et.removeTextChangedListener((TextWatcher) et.getTag());
                                et.setTag(new TextWatcher() {

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        // Queries of two or more characters are sent to searchVids
                                        // with the text alone; shorter ones restore the playlist's
                                        // videos. Each keystroke builds a new adapter.
                                        String text = et.getText().toString().toLowerCase();

                                        if (text.length() > 1) {
                                            ArrayList<Video> videos_filtered = new DbHandler(context).searchVids(text);
                                            AdapterVideos adapter = new AdapterVideos(context, videos_filtered);
                                            lv.setAdapter(adapter);
                                        } else {
                                            AdapterVideos adapter = new AdapterVideos(context, videos);
                                            lv.setAdapter(adapter);
                                        }
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                                et.addTextChangedListener((TextWatcher) et.getTag());
                                // Clearing after attaching the watcher drops any earlier query and
                                // leaves the list on the full playlist.
                                et.setText("");

                            }
                        }
                    });
                }
            });
        }


        // This branch is checked first, so if first_pos is also a multiple of ad_position, the
        // visibility of the search field decides. An ad is shown here when the field is missing or
        // not visible.
        if(position == first_pos) {
            if(context.findViewById(R.id.et_search)==null||context.findViewById(R.id.et_search).getVisibility() != View.VISIBLE) {

                final LinearLayout ad_container = (LinearLayout)rowView.findViewById(R.id.ad_container);
                AdsDuhnn ad = new AdsDuhnn();
                ad.showAdDuhnn(context, ad_container);
            }
        }else if(position%ad_position == 0 && position>0 && position < items.size()-4){
            final LinearLayout ad_container = (LinearLayout)rowView.findViewById(R.id.ad_container);
            AdsDuhnn ad = new AdsDuhnn();
            ad.showAdDuhnn(context, ad_container);
        }

        //videos saved.
        if(items.get(position).saved){
            // Returning false leaves the long press unconsumed.
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    editItem(position);
                    return false;
                }
            });
        }

        // A non-empty title shows a bold header above the row that opens the course list.
        if(items.get(position).title.length()>0) {
            ((TextView) rowView.findViewById(R.id.tv_title)).setTypeface(custom_font, Typeface.BOLD);
            ((TextView) rowView.findViewById(R.id.tv_title)).setText(String.valueOf(items.get(position).title));
            rowView.findViewById(R.id.linear_title).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.linear_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((DetailActivity)context).showListCourses();
                }
            });
        }else{
            // Rows with finish_tuto == 1 get a separator twice the separator dimension tall,
            // fading from transparent to black and back (white in night mode).
            if(items.get(position).finish_tuto == 1) {
                int sep = context.getResources().getDimensionPixelOffset(R.dimen.separator);
                LinearLayout container = (LinearLayout) rowView.findViewById(R.id.layout_container);
                View separator = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sep * 2);
                params.gravity = Gravity.CENTER;
                separator.setLayoutParams(params);
                int colors[] = {Color.TRANSPARENT, Color.BLACK, Color.TRANSPARENT};

                if (sp.getBoolean("night_mode", false)) {
                    colors[1] = Color.WHITE;
                }
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                separator.setBackground(gd);
                container.addView(separator);
            }
        }
        // Night mode first sets the expand icon, then resets playlist rows to the list icon and
        // inverts it, along with the eye icon, using the NEGATIVE colour matrix.
        if(sp.getBoolean("night_mode", false)){
            ((ImageView) rowView.findViewById(R.id.img_prev)).setImageDrawable(context.getResources().getDrawable(R.drawable.ico_expand2));

            if(items.get(position).playlist_id != null && items.get(position).db_id > 0) {
                ((ImageView)rowView.findViewById(R.id.img_prev)).setImageDrawable(context.getResources().getDrawable(R.drawable.ico_list));
                ((ImageView) rowView.findViewById(R.id.img_prev)).setColorFilter(new ColorMatrixColorFilter(UtilDuhnn.NEGATIVE));
            }
            ((ImageView) rowView.findViewById(R.id.img_eye)).setColorFilter(new ColorMatrixColorFilter(UtilDuhnn.NEGATIVE));
            ((TextView) rowView.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) rowView.findViewById(R.id.tv_letra)).setTextColor(context.getResources().getColor(R.color.white));
            tv_letra_views.setTextColor(context.getResources().getColor(R.color.white));
            (rowView.findViewById(R.id.layout_main)).setBackgroundColor(context.getResources().getColor(R.color.grey_high));

            // Both the inner layout and the row itself are set to the dark colour.
            rowView.setBackgroundColor(context.getResources().getColor(R.color.grey_high));

        }

        // Slight transparency lets whatever is behind the list show through.
        rowView.setAlpha(0.93f);

        return rowView;
    }

    /**
     * Shows the row's high-quality YouTube thumbnail and its options strip, and points the
     * preview, notes, flag, share and edit icons at this position's video.
     */
    public void reveal_img(final View view_main, final int position){
        //show details
        String url = "https://i.ytimg.com/vi/" +items.get(position).youtube_id+"/hqdefault.jpg";

        final ImageView iv = ((ImageView) view_main.findViewById(R.id.img_prev));

        // A failure while setting up the image load is swallowed; the options below are still
        // wired.
        try {
            // The preview is resized to the ad height dimension in width, and its old bitmap is
            // cleared so the loading placeholder shows until Glide delivers.
            int size = context.getResources().getDimensionPixelOffset(R.dimen.height_ad);
            iv.setLayoutParams(new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
            iv.setPadding(0, 0, 0, 0);
            iv.setImageBitmap(null);
            Glide.with(context).
                    asBitmap().load(url).
                    centerCrop().
                    placeholder(R.drawable.loading).
                    into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            iv.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }catch (Exception ex){

        }

        ((DetailActivity) context).curr_rowview = view_main;
        ((DetailActivity) context).curr_list = items;
        ((DetailActivity) context).curr_pos = position;
        // The row, list and position are stored on the activity just before this, so activity-side
        // actions can find the revealed row.
        view_main.findViewById(R.id.linear_options).setVisibility(View.VISIBLE);
        (view_main.findViewById(R.id.img_prev)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // After the first reveal, tapping the preview acts like tapping the row image, so
                // it starts playback.
                view_main.findViewById(R.id.list_image).performClick();
            }
        });
        (view_main.findViewById(R.id.img_notes)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((DetailActivity) context).show_notes(items.get(position).youtube_id, items.get(position).name);
            }
        });

        (view_main.findViewById(R.id.img_expand)).setVisibility(View.GONE);

        view_main.findViewById(R.id.img_flag).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((DetailActivity) context).showReport(items.get(position).youtube_id);
            }
        });
        // The report flag is hidden on the saved-videos page, and again below for any saved item.
        if(sp.getString("curr_page", "").equals("videos_saved")){
            view_main.findViewById(R.id.img_flag).setVisibility(View.GONE);
        }

        view_main.findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((DetailActivity) context).share_vid(items.get(position).youtube_id);
            }
        });

        // Saved items swap the favourite icon for an edit button that opens the same dialogs as
        // the long press.
        if(items.get(position).saved) {
            view_main.findViewById(R.id.img_flag).setVisibility(View.GONE);
            view_main.findViewById(R.id.img_icon).setVisibility(View.GONE);
            view_main.findViewById(R.id.img_edit).setVisibility(View.VISIBLE);
            view_main.findViewById(R.id.img_edit).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    editItem(position);
                }
            });

        }
    }

    /**
     * Playlists open the playlist edit dialog, other items with a positive database id open the
     * video edit dialog; anything else does nothing.
     */
    public void editItem(int position){
        if(items.get(position).playlist_id != null) {
            ((DetailActivity) context).showDialogEditPL(items.get(position));
        }else if(items.get(position).db_id > 0){
            ((DetailActivity) context).showDialogEditVideoDB(items.get(position));
        }

    }
}
