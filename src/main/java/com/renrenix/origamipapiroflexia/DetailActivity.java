/*
 * Runs the whole app from a single activity. showHome builds the section list, and setList,
 * showImgs, showTextPage and showWebRaw each swap in one content view through showPage. showPage
 * records the page it shows as curr_page in the default shared preferences. onBackPressed and
 * onOptionsItemSelected read curr_page back to decide whether to leave, return home or rebuild the
 * current list. Lists come from the raw JSON resource read by data, or from DbHandler for saved
 * videos and playlists, and the edit dialogs rebuild the saved list after each change. The dialog
 * field holds the latest dialog, so hideDialog can close it before showDialogScheme or
 * showListCourses opens another.
 */
package com.renrenix.origamipapiroflexia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrenix.origamipapiroflexia.ads.AdsDuhnn;
import com.renrenix.origamipapiroflexia.ads.DbHandler;
import com.renrenix.origamipapiroflexia.ads.UtilDuhnn;
import com.renrenix.origamipapiroflexia.ads.YVideo;
import com.renrenix.origamipapiroflexia.util.AdapterCate;
import com.renrenix.origamipapiroflexia.util.AdapterCourse;
import com.renrenix.origamipapiroflexia.util.AdapterLyrics;
import com.renrenix.origamipapiroflexia.util.AdapterScheme;
import com.renrenix.origamipapiroflexia.util.AdapterVideos;
import com.renrenix.origamipapiroflexia.util.AsynkTasks;
import com.renrenix.origamipapiroflexia.util.CallPhpServer;
import com.renrenix.origamipapiroflexia.util.Categoria;
import com.renrenix.origamipapiroflexia.util.Lyric;
import com.renrenix.origamipapiroflexia.util.Scheme;
import com.renrenix.origamipapiroflexia.util.Video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Scanner;
import java.util.UUID;

/**
 * The app's only screen: the home list of sections and every page a section opens.
 */
public class DetailActivity extends Activity {
    /**
     * Log tag for the errors that schemes and setList catch and log.
     */
    public static final String tag = "origami";
    /**
     * URL prefix for files in the app's assets; AdsDuhnn builds its local icon URLs on it.
     */
    public static final String folder = "file:///android_asset/";
    public static final boolean PRO_MODE = false;
    /**
     * Settings keys in menu order: each index is both a menu item's id and its order. Index 2,
     * list_type, is stored as an int 0 or 1, while the other two are booleans.
     */
    static final String[] SETTINGS = {"night_mode", "use_higher_font", "list_type"};
    /**
     * Cached by getDefaultTypeface, so the font asset is loaded once and then shared by every
     * caller for the life of the process.
     */
    static Typeface typeface;

    public int pdf_tries = 0;
    public View curr_rowview;
    public ArrayList<Video> curr_list;
    public int curr_pos;
    Dialog dialog;
    ProgressDialogEx progressDialog;
    /**
     * Default shared preferences, set first in onCreate; they hold uid, usersaved, curr_page, the
     * three settings and the notes.
     */
    SharedPreferences sp;

    public static class ProgressDialogEx extends ProgressDialog {
        public ProgressDialogEx(Activity activity) {
            super(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        UtilDuhnn.setLanguage(this);
        UtilDuhnn.check_installer(this);
        UtilDuhnn.set_user_country(this);
        UtilDuhnn.set_os(this);
        UtilDuhnn.set_ad_random(this);
        new UtilDuhnn().set_background_img(this, 1);

        // A random UUID is stored only on a start where uid is still empty, and is kept from then
        // on; commit writes it at once.
        if (sp.getString("uid", "").length() == 0) {
            sp.edit().putString("uid", UUID.randomUUID().toString()).commit();
        }
        // Starts the task on every launch for as long as usersaved reads false.
        if (!sp.getBoolean("usersaved", false)) {
            new AsynkTasks.insertNewUser(this).execute();
        }
        new AsynkTasks.CheckAds(this).execute();
        // Fills the ad_banner container with one house ad; hideAd hides that same container.
        new AdsDuhnn().showAdDuhnn(this, (LinearLayout) findViewById(R.id.ad_banner));

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHome();
            }
        });
        findViewById(R.id.btn_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilDuhnn.showApps(UtilDuhnn.getDuhnnApps(), DetailActivity.this);
            }
        });
        findViewById(R.id.btn_add_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askId(R.string.add_video, R.string.video_id, false);
            }
        });
        findViewById(R.id.btn_import_pl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askId(R.string.import_playlist, R.string.playlist_id, true);
            }
        });
        // Called last, after all listeners are set, so the first screen is the section list.
        showHome();
    }

    /**
     * Order matters here: showPage shows the back button and hides layout_menu, so both are set
     * back right after it.
     */
    public void showHome() {
        showPage(this, R.id.list_items, "home");
        findViewById(R.id.back_button).setVisibility(View.GONE);
        findViewById(R.id.layout_menu).setVisibility(View.VISIBLE);
        setTitle(getString(R.string.app_name), this);
        ArrayList<Categoria> sections = new ArrayList<>();
        // Each key matches a branch of setList, and img_scheme is also a page of showImgs. Each
        // title comes from the string resource cat_<key>, for example cat_pdfs for pdfs; if that
        // resource is missing, getIdentifier gives 0 and getString throws.
        String[] keys = {"videos", "img_scheme", "pdfs", "origin", "videos_saved"};
        for (String key : keys) {
            sections.add(new Categoria(key, getString(getResources().getIdentifier("cat_" + key, "string", getPackageName()))));
        }
        ((ListView) findViewById(R.id.list_items)).setAdapter(new AdapterCate(this, sections));
    }

    @Override
    public void onBackPressed() {
        // Any page other than home goes straight back to home, not to the page before it; only on
        // home does the default handling finish the activity.
        if (sp.getString("curr_page", "home").equals("home")) {
            super.onBackPressed();
        } else {
            showHome();
        }
    }

    /** Shows one of the content views alone and records the page shown. */
    static void showPage(Activity activity, int viewId, String page) {
        // Every view listed here is hidden except viewId, so the menu, saved and search views stay
        // hidden unless the caller shows them again, as showHome and setList do.
        int[] views = {R.id.list_items, R.id.grid_imgs, R.id.scroll_text, R.id.webview, R.id.scroll_container3,
                R.id.layout_menu, R.id.layout_saved, R.id.search_button, R.id.et_search};
        for (int id : views) {
            activity.findViewById(id).setVisibility(id == viewId ? View.VISIBLE : View.GONE);
        }
        activity.findViewById(R.id.back_button).setVisibility(View.VISIBLE);
        // commit writes curr_page at once, so onBackPressed and onOptionsItemSelected always read
        // the page just shown.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("curr_page", page).commit();
    }

    public static Typeface getDefaultTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "galileo.ttf");
        }
        return typeface;
    }

    public static void setTitle(String title, Activity activity) {
        activity.setTitle(title);
    }

    public static void showMessage(String message, Activity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reads the whole raw resource on every call: the \\A delimiter matches only at the start of
     * input, so next returns the full text as one string, which is parsed and asked for key. A
     * missing key throws JSONException and an empty resource throws NoSuchElementException;
     * schemes and setList catch both.
     */
    static JSONArray data(Activity activity, String key) throws Exception {
        // try-with-resources closes the scanner and its stream even when parsing throws.
        try (Scanner in = new Scanner(activity.getResources().openRawResource(R.raw.origami), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray(key);
        }
    }

    /**
     * Builds the diagram list from the schemes array. On any error it logs and returns the items
     * read so far, so a bad entry cuts the list short rather than emptying it.
     */
    static ArrayList<Scheme> schemes(Activity activity) {
        ArrayList<Scheme> list = new ArrayList<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        try {
            JSONArray array = data(activity, "schemes");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Scheme scheme = new Scheme(o.getInt("id"), o.getString("name"), o.getString("type"));
                // The file name set by the Scheme constructor is replaced by what
                // CallPhpServer.onServer returns for it with the preferences. showImgs and
                // showDialogScheme then load that value with Glide.
                scheme.file_name = CallPhpServer.onServer(prefs, scheme.file_name);
                list.add(scheme);
            }
        } catch (Exception e) {
            Log.d(tag, "Error reading the diagrams: " + e);
        }
        return list;
    }

    /**
     * Builds the adapter for key first and shows the list only once it is ready. On a read error
     * or an unknown key such as text or web, it returns early and the current page stays as it is.
     */
    public static void setList(String key, Activity activity) {
        ListAdapter adapter;
        try {
            if (key.equals("videos")) {
                ArrayList<Video> videos = new ArrayList<>();
                JSONArray array = data(activity, "videos");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    videos.add(new Video("lesson", o.getString("id"), o.getString("name"), o.getString("name_es"), o.getString("title"), o.getInt("finish")));
                }
                adapter = new AdapterVideos(activity, videos);
            } else if (key.equals("videos_saved")) {
                DbHandler db = new DbHandler(activity);
                // Playlists come first, then the videos saved on their own (playlist_id 0); videos
                // that belong to a playlist are not added here.
                ArrayList<Video> videos = db.getPlaylists();
                videos.addAll(db.getPlaylistVids(0));
                adapter = new AdapterVideos(activity, videos);
            } else if (key.equals("img_scheme")) {
                adapter = new AdapterScheme(activity, schemes(activity));
            } else if (key.equals("pdfs")) {
                ArrayList<Lyric> docs = new ArrayList<>();
                JSONArray array = data(activity, "pdfs");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // Four entry shapes are handled. With url, title and url are passed; with no
                    // wiki_en, title, part1 and part2; with wiki_en and part1, all five strings;
                    // with wiki_en but no part1, the two wiki strings and true.
                    if (o.has("url")) {
                        docs.add(new Lyric(o.getString("title"), o.getString("url")));
                    } else if (!o.has("wiki_en")) {
                        docs.add(new Lyric(o.getString("title"), o.getString("part1"), o.getString("part2")));
                    } else if (o.has("part1")) {
                        docs.add(new Lyric(o.getString("title"), o.getString("wiki_en"), o.getString("wiki_es"), o.getString("part1"), o.getString("part2")));
                    } else {
                        docs.add(new Lyric(o.getString("title"), o.getString("wiki_en"), o.getString("wiki_es"), true));
                    }
                }
                adapter = new AdapterLyrics(activity, docs);
            } else {
                return;
            }
        } catch (Exception e) {
            Log.d(tag, "Error reading the list " + key + ": " + e);
            return;
        }
        showPage(activity, R.id.list_items, key);
        // showPage has just hidden layout_saved, so it is shown again only on the saved-videos
        // page.
        if (key.equals("videos_saved")) {
            activity.findViewById(R.id.layout_saved).setVisibility(View.VISIBLE);
        }
        ((ListView) activity.findViewById(R.id.list_items)).setAdapter(adapter);
    }

    public static void showText(String key, Activity activity) {
        // key must name a string resource: otherwise getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        int id = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
        showTextPage("", activity.getString(id), activity);
    }

    public static void showLyric(Lyric lyric, Activity activity) {
        // The two parts are joined by one blank line and shown under the lyric's title.
        showTextPage(lyric.title, lyric.part1 + "\n\n" + lyric.part2, activity);
    }

    static void showTextPage(String title, String text, Activity activity) {
        showPage(activity, R.id.scroll_text, "text");
        ((TextView) activity.findViewById(R.id.tv_text_title)).setText(title);
        ((TextView) activity.findViewById(R.id.tv_text)).setText(text);
        // Resets the scroll, so a new text starts at its top instead of at the previous text's
        // offset.
        activity.findViewById(R.id.scroll_text).scrollTo(0, 0);
    }

    public static void showPDFCate(String url, Activity activity) {
        showWebRaw(url, activity);
    }

    public static void showWebRaw(String url, Activity activity) {
        // Records page web, which has no branch in setList, so a settings change leaves the loaded
        // page in place.
        showPage(activity, R.id.webview, "web");
        ((WebView) activity.findViewById(R.id.webview)).loadUrl(url);
    }

    public static void showImgs(final Activity activity, String key) {
        // The list is loaded before showPage, and the same list backs both the grid and the click
        // handler, so a position maps to the same Scheme in both.
        final ArrayList<Scheme> list = schemes(activity);
        showPage(activity, R.id.grid_imgs, key);
        GridView grid = (GridView) activity.findViewById(R.id.grid_imgs);
        final int size = activity.getResources().getDimensionPixelOffset(R.dimen.img_dimen);
        // Layout resource 0 is never inflated, because getView is overridden. Each call makes a
        // new square ImageView of img_dimen pixels and does not reuse the recycled view.
        grid.setAdapter(new ArrayAdapter<Scheme>(activity, 0, list) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                ImageView img = new ImageView(activity);
                img.setLayoutParams(new AdapterView.LayoutParams(size, size));
                Glide.with(activity).load(list.get(position).file_name).placeholder(R.drawable.loading).into(img);
                return img;
            }
        });
        // The cast requires activity to be a DetailActivity.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((DetailActivity) activity).showDialogScheme(list.get(position), list);
            }
        });
    }

    /**
     * Closes any open dialog, then shows this diagram. Previous and Next call this method again
     * for the neighbour, so only one of these dialogs is up at a time. For example, with three
     * items pos 0 gets only Next and pos 2 only Previous.
     */
    public void showDialogScheme(Scheme scheme, final ArrayList<Scheme> list) {
        hideDialog();
        final int pos = list.indexOf(scheme);
        ImageView img = new ImageView(this);
        img.setAdjustViewBounds(true);
        Glide.with(this).load(scheme.file_name).placeholder(R.drawable.loading).into(img);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(scheme.name).setView(img);
        if (pos > 0) {
            builder.setNegativeButton(R.string.previous, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    showDialogScheme(list.get(pos - 1), list);
                }
            });
        }
        if (pos < list.size() - 1) {
            builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    showDialogScheme(list.get(pos + 1), list);
                }
            });
        }
        dialog = builder.show();
    }

    /**
     * Dismisses only a dialog that is still showing; a null or already closed one is left alone.
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reads the rows of the list now shown, which must be Video items, and keeps those with a
     * non-empty title, passing along each kept row's index in the full list. For example, rows 0
     * to 4 with titles only on 1 and 3 give two courses carrying 1 and 3.
     */
    public void showListCourses() {
        ListAdapter adapter = ((ListView) findViewById(R.id.list_items)).getAdapter();
        ArrayList<Video> courses = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Video v = (Video) adapter.getItem(i);
            if (v.title.length() > 0) {
                courses.add(new Video(v.type, v.youtube_id, v.name, v.title, i));
            }
        }
        ListView lv = new ListView(this);
        lv.setAdapter(new AdapterCourse(this, courses));
        final String page = sp.getString("curr_page", "");
        // While this dialog is open, curr_page reads dialog_<page>, for example dialog_videos; the
        // dismiss listener writes the old page back.
        sp.edit().putString("curr_page", "dialog_" + page).commit();
        hideDialog();
        dialog = new AlertDialog.Builder(this).setTitle(R.string.courses).setView(lv).show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                sp.edit().putString("curr_page", page).commit();
            }
        });
    }

    /**
     * Closes the dialog, then scrolls the list so the row at position, an index in its adapter, is
     * selected.
     */
    public void goto_list_position(int position) {
        hideDialog();
        ((ListView) findViewById(R.id.list_items)).setSelection(position);
    }

    public String getUserCountry(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Tries the SIM's country first, then the network's; a null or empty result becomes null
        // rather than an empty string.
        String country = tm.getSimCountryIso();
        if (country == null || country.length() == 0) {
            country = tm.getNetworkCountryIso();
        }
        return country == null || country.length() == 0 ? null : country;
    }

    public void goto_googleplay(String package_name, Activity activity) {
        // Tries the store app's market URL first; when no activity can handle it, opens the same
        // page on the web.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
        }
    }

    public void startYoutube(String id) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + id)));
    }

    public void hideAd() {
        findViewById(R.id.ad_banner).setVisibility(View.GONE);
    }

    public void show_notes(final String id, String name) {
        final EditText et = new EditText(this);
        // Each id has its own note under notes_<id>, which is empty when none was saved; Cancel
        // leaves the note unchanged.
        et.setText(sp.getString("notes_" + id, ""));
        dialog = new AlertDialog.Builder(this).setTitle(name).setView(et)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        sp.edit().putString("notes_" + id, et.getText().toString()).commit();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    public void showReport(final String id) {
        dialog = new AlertDialog.Builder(this).setMessage(R.string.report)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // dialog is read when the button is clicked, so it refers to this dialog
                        // unless another was opened since.
                        new AsynkTasks.reportBroken(DetailActivity.this, id, dialog).execute();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    public void share_vid(String id) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + id);
        // startActivity returns at once, so the task below runs whether or not the user goes on to
        // share.
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
        new AsynkTasks.NotifySharedDream(this).execute();
    }

    /** Asks for a YouTube id: a video's to check and save, or a playlist's to import. */
    void askId(int title, int hint, final boolean playlist) {
        final EditText et = new EditText(this);
        et.setHint(hint);
        dialog = new AlertDialog.Builder(this).setTitle(title).setView(et)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Leading and trailing spaces are trimmed; an empty id is still passed on
                        // to the task.
                        String id = et.getText().toString().trim();
                        if (playlist) {
                            new AsynkTasks.GetPlaylistItems(DetailActivity.this, id, true, "").execute();
                        } else {
                            new AsynkTasks.CheckValidVideo(DetailActivity.this, id).execute();
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    public void showDialogAddVideo(final String id, String title) {
        final EditText et = new EditText(this);
        et.setText(title);
        dialog = new AlertDialog.Builder(this).setTitle(R.string.add_video).setView(et)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Row id 0 is never stored, since addYVideo writes only v_id, v_name and
                        // playlist_id. playlist_id 0 files the video as saved on its own, and the
                        // list is rebuilt to show it.
                        new DbHandler(DetailActivity.this).addYVideo(new YVideo(0, id, et.getText().toString(), 0));
                        setList("videos_saved", DetailActivity.this);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    public void showDialogEditPL(Video video) {
        showDialogEdit(video, true);
    }

    public void showDialogEditVideoDB(Video video) {
        showDialogEdit(video, false);
    }

    /**
     * Rename and Delete act on video.db_id, which is a playlist row when playlist is true and a
     * video row otherwise. Both buttons share one handler: each of its calls reopens and closes
     * the database. The saved list is rebuilt after either change.
     */
    void showDialogEdit(final Video video, final boolean playlist) {
        final EditText et = new EditText(this);
        et.setText(video.name);
        final DbHandler db = new DbHandler(this);
        dialog = new AlertDialog.Builder(this).setTitle(video.name).setView(et)
                .setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (playlist) {
                            db.renamePlaylist(video.db_id, et.getText().toString());
                        } else {
                            db.renameVideo(video.db_id, et.getText().toString());
                        }
                        setList("videos_saved", DetailActivity.this);
                    }
                })
                .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (playlist) {
                            // Deleting a playlist also deletes its videos; see
                            // DbHandler.deletePlaylist.
                            db.deletePlaylist(video.db_id);
                        } else {
                            db.deleteVideo(video.db_id);
                        }
                        setList("videos_saved", DetailActivity.this);
                    }
                }).setNeutralButton(R.string.cancel, null).show();
    }

    /**
     * Keeps the progress dialog so that dismissProgressDialog can close it later.
     */
    public void setProgressDialog(ProgressDialogEx pd) {
        progressDialog = pd;
    }

    public void dismissProgressDialog() {
        // Dismisses only a registered dialog that is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both the item id and the order are the SETTINGS index, which onPrepareOptionsMenu and
        // onOptionsItemSelected rely on. Each title is the string resource named like its key.
        for (int i = 0; i < SETTINGS.length; i++) {
            menu.add(Menu.NONE, i, i, getResources().getIdentifier(SETTINGS[i], "string", getPackageName())).setCheckable(true);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < SETTINGS.length; i++) {
            // list_type is checked when its int is 1; the other two settings show their boolean
            // values.
            menu.getItem(i).setChecked(i == 2 ? sp.getInt(SETTINGS[i], 0) == 1 : sp.getBoolean(SETTINGS[i], false));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String key = SETTINGS[item.getItemId()];
        if (key.equals("list_type")) {
            // 1 - value flips list_type between 0 and 1.
            sp.edit().putInt(key, 1 - sp.getInt(key, 0)).commit();
        } else {
            sp.edit().putBoolean(key, !sp.getBoolean(key, false)).commit();
        }
        // Rebuilds the current page so the change shows. Home is rebuilt by showHome, and
        // img_scheme is shown as a grid when list_type is 0 and as a list when it is 1. Any other
        // page goes through setList, which leaves pages without a branch as they are.
        String page = sp.getString("curr_page", "home");
        if (page.equals("home")) {
            showHome();
        } else if (page.equals("img_scheme") && sp.getInt("list_type", 0) == 0) {
            showImgs(this, page);
        } else {
            setList(page, this);
        }
        return true;
    }
}
