/*
 * Drives the lessons section ("videos") through the real activity, with server_url pointed at
 * StubServer by AppRun's setup, and checks what its rows show and what taps on them do: course
 * titles and separators, Spanish names, the course index, playing and counting a lesson, the
 * recent list, offline handling, the preview options, favourites, house ads and display settings.
 * Each test begins with openLessons, and reads rows through row(), which lays the list out first
 * so its children exist. Assertions read both the views and the SharedPreferences keys the app
 * writes, so key names and stored formats are part of what these tests hold fixed.
 */
package com.renrenix.origamipapiroflexia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest extends AppRun {

    /**
     * launch must come first, because openSection taps a row of the home list, and that row exists
     * only once the activity is set up and the looper has idled.
     */
    void openLessons() {
        launch();
        openSection("videos");
    }

    /**
     * The row is fetched again on each call, so the name stays current after a tap that changes
     * the adapter.
     */
    String name(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_letra)).getText().toString();
    }

    /**
     * Row 0 opens the "Basic folds" course, so its title bar shows; row 1 belongs to the same
     * course, so its title bar is hidden.
     */
    @Test
    public void lessonsShowWithCourseTitlesAndSeparators() {
        openLessons();
        assertEquals("The traditional crane", name(0));
        View first = row(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.linear_title).getVisibility());
        assertEquals("Basic folds", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, row(1).findViewById(R.id.linear_title).getVisibility());
        // the separator closes a course: the layout's four children and one more
        assertEquals(4, ((ViewGroup) row(1).findViewById(R.id.layout_container)).getChildCount());
        // Row 2 has five children against row 1's four, which puts the end of the first course
        // after its third lesson; the index test below confirms this, since the next course starts
        // at position 3.
        assertEquals(5, ((ViewGroup) row(2).findViewById(R.id.layout_container)).getChildCount());
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishNamesShowWhenTheyExist() {
        // Under the "es" qualifier the app stores "es" as the language and uses a Spanish name
        // where the data has one; row 4 has none and keeps its English name.
        openLessons();
        assertEquals("es", sp.getString("language", ""));
        assertEquals("La grulla tradicional", name(0));
        assertEquals("A fox face", name(4));
    }

    @Test
    public void courseIndexJumpsToTheCourse() {
        openLessons();
        row(0).findViewById(R.id.linear_title).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("dialog_videos", sp.getString("curr_page", ""));
        ListView courses = (ListView) shadowOf(dialog).getView();
        assertEquals(3, courses.getAdapter().getCount());
        View animals = courses.getAdapter().getView(1, null, courses);
        assertEquals("Animals", ((TextView) animals.findViewById(R.id.tv_letra)).getText().toString());
        animals.findViewById(R.id.list_image).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(3, list().getSelectedItemPosition());
        assertEquals("videos", sp.getString("curr_page", ""));
    }

    @Test
    public void tappingALessonPlaysItCountsItAndHidesTheBanner() {
        openLessons();
        View row = row(1);
        row.findViewById(R.id.list_image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=boat0000002", intent.getDataString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_letra_views)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_banner).getVisibility());
        row.findViewById(R.id.list_image).performClick();
        assertEquals(2, sp.getInt("views_boat0000002", 0));
        row(0).findViewById(R.id.list_image).performClick();
        assertEquals("crane000001---boat0000002", sp.getString("recent_vids", ""));
        row(1).findViewById(R.id.list_image).performClick();
        assertEquals("boat0000002---crane000001", sp.getString("recent_vids", ""));
    }

    @Test
    public void recentListStaysBounded() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 26; i++) ids.add("old" + i);
        openLessons();
        sp.edit().putString("recent_vids", String.join("---", ids)).commit();
        row(0).findViewById(R.id.list_image).performClick();
        String[] recent = sp.getString("recent_vids", "").split("---");
        assertEquals(26, recent.length);
        assertEquals("crane000001", recent[0]);
        assertEquals("old24", recent[25]);
    }

    @Test
    public void offlineALessonDoesNotStart() {
        openLessons();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(0).findViewById(R.id.list_image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_connection_message), ShadowToast.getTextOfLatestToast());
        assertFalse(sp.contains("recent_vids"));
    }

    @Test
    public void previewOptionsNotesReportAndShare() {
        openLessons();
        View row = row(4);
        row.findViewById(R.id.img_prev).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear_options).getVisibility());

        row.findViewById(R.id.img_notes).performClick();
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(notes).getView()).setText("use thin paper");
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        row.findViewById(R.id.img_notes).performClick();
        assertEquals("use thin paper", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());

        row.findViewById(R.id.img_flag).performClick();
        // Confirming the report sends fox00000005 to notify_broken_vid.php; the idle that follows
        // lets the task's result run, which shows the thanks toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(StubServer.recorded("notify_broken_vid.php").contains("fox00000005"));
        assertEquals(activity.getString(R.string.thanks_report), ShadowToast.getTextOfLatestToast());

        // Share starts a chooser; the ACTION_SEND inside it, read from EXTRA_INTENT, carries the
        // lesson's YouTube link as text, and the user's uid is recorded at notifyshared.php.
        row.findViewById(R.id.img_share).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("https://www.youtube.com/watch?v=fox00000005", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(StubServer.recorded("notifyshared.php").contains(sp.getString("uid", "")));
    }

    @Test
    public void favouriteTogglesInAndOut() {
        openLessons();
        View row = row(0);
        ImageView fav = row.findViewById(R.id.img_icon);
        fav.performClick();
        assertEquals("crane000001--", sp.getString("favs", ""));
        assertEquals(R.drawable.fav2, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        assertEquals("", sp.getString("favs", ""));
        assertEquals(R.drawable.fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        // another stored id that holds this one is neither taken for it nor cut
        sp.edit().putString("favs", "xcrane000001--").commit();
        fav.performClick();
        assertEquals("xcrane000001--crane000001--", sp.getString("favs", ""));
        fav.performClick();
        assertEquals("xcrane000001--", sp.getString("favs", ""));
    }

    @Test
    public void houseAdFillsItsRowsAndATapOpensTheStore() {
        openLessons();
        List<Integer> withAd = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            if (((ViewGroup) row(i).findViewById(R.id.ad_container)).getChildCount() > 0) withAd.add(i);
        }
        // first_pos_list 2, then every ad_position (3) that leaves four rows below it
        assertEquals(Arrays.asList(2, 3), withAd);
        ((ViewGroup) row(2).findViewById(R.id.ad_container)).getChildAt(0).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        assertTrue(StubServer.recorded("insertclick.php").contains(sp.getString("uid", "")));
    }

    @Test
    public void nightModeAndLargerFontChangeTheRows() {
        openLessons();
        float normal = ((TextView) row(0).findViewById(R.id.tv_letra)).getTextSize();
        // the options menu's first two items: night mode and the larger font
        shadowOf(activity).clickMenuItem(0);
        shadowOf(activity).clickMenuItem(1);
        assertTrue(sp.getBoolean("night_mode", false) && sp.getBoolean("use_higher_font", false));
        View row = row(0);
        assertEquals(activity.getColor(R.color.grey_high), ((ColorDrawable) row.findViewById(R.id.layout_main).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.white), ((TextView) row.findViewById(R.id.tv_letra)).getCurrentTextColor());
        assertTrue(((TextView) row.findViewById(R.id.tv_letra)).getTextSize() > normal);
    }
}
