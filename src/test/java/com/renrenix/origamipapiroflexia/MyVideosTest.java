/*
 * Exercises the saved-videos section ("videos_saved"): adding a single video by its id, importing
 * a playlist, browsing and searching it, renaming and deleting entries, and the rules of DbHandler
 * itself. Videos and playlists are kept in the DbHandler database, so a test can fill it before
 * launch and read it back after the UI acts. Steps that use dialogs go through answer, which fills
 * the latest dialog's EditText only when text is given, presses a button and idles so that queued
 * results arrive.
 */
package com.renrenix.origamipapiroflexia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenix.origamipapiroflexia.ads.DbHandler;
import com.renrenix.origamipapiroflexia.ads.Playlist;
import com.renrenix.origamipapiroflexia.ads.YVideo;
import com.renrenix.origamipapiroflexia.util.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest extends AppRun {

    void openMyVideos() {
        launch();
        openSection("videos_saved");
    }

    /** Types text into the latest dialog's field and presses one of its buttons. */
    static void answer(String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With null, the field keeps whatever the dialog put in it, as in the confirm dialog that
        // follows an id check.
        if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Taps one of the section's buttons and confirms the id dialog it opens with the given id.
     */
    void typeId(int button, String id) {
        activity.findViewById(button).performClick();
        answer(id, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Collects tv_letra from every adapter position through row(), whose tall layout is what lets
     * every row of these small lists be read.
     */
    List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.tv_letra)).getText().toString());
        }
        return names;
    }

    @Test
    public void emptyPageShowsItsButtons() {
        openMyVideos();
        assertEquals("videos_saved", sp.getString("curr_page", ""));
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_saved).getVisibility());
    }

    @Test
    public void addAVideoByItsId() {
        openMyVideos();
        typeId(R.id.btn_add_video, "kusudama001");
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Kusudama flower"), names());
        assertEquals("kusudama001", ((Video) list().getAdapter().getItem(0)).youtube_id);

        typeId(R.id.btn_add_video, "nosuchvideo");
        assertEquals(activity.getString(R.string.no_valid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void importAPlaylistOnceAndBrowseAndSearchIt() {
        openMyVideos();
        typeId(R.id.btn_import_pl, "PLfolds");
        typeId(R.id.btn_import_pl, "PLfolds");
        assertEquals(List.of("Paper Folds Channel"), names());
        assertEquals(R.drawable.ico_list, shadowOf(((ImageView) row(0).findViewById(R.id.img_prev)).getDrawable()).getCreatedFromResId());
        typeId(R.id.btn_import_pl, "PLnone");
        assertEquals(activity.getString(R.string.no_list), ShadowToast.getTextOfLatestToast());

        row(0).performClick();
        assertEquals(List.of("Kusudama flower", "Lily", "Lucky star", "Masu box", "Heart"), names());
        activity.findViewById(R.id.search_button).performClick();
        EditText search = activity.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("lu");
        assertEquals(List.of("Lucky star"), names());
        search.setText("l");
        assertEquals(5, list().getAdapter().getCount());
    }

    @Test
    public void renameAndDeleteLastAcrossARestart() {
        DbHandler db = new DbHandler(org.robolectric.RuntimeEnvironment.getApplication());
        db.addYVideo(new YVideo(0, "plane000001", "Paper plane", 0));
        db.addYVideo(new YVideo(0, "swan0000007", "Swan", 0));
        openMyVideos();

        View plane = row(0);
        plane.findViewById(R.id.img_prev).performClick();
        assertEquals(View.GONE, plane.findViewById(R.id.img_flag).getVisibility());
        plane.findViewById(R.id.img_edit).performClick();
        answer("Dart plane", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Dart plane", "Swan"), names());

        row(1).performLongClick();
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("Dart plane"), names());

        openMyVideos();
        assertEquals(List.of("Dart plane"), names());
    }

    @Test
    public void playlistRenamedAndDeletedWithItsVideos() {
        openMyVideos();
        typeId(R.id.btn_import_pl, "PLshort");
        row(0).performLongClick();
        answer("Planes", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Planes"), names());
        row(0).performLongClick();
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(0, new DbHandler(activity).getVideos("plane000001").size());
    }

    @Test
    public void dbHandlerRules() {
        DbHandler db = new DbHandler(org.robolectric.RuntimeEnvironment.getApplication());
        assertNull(db.getPlaylistById("PL1"));
        db.addPlaylist(new Playlist("PL1", "One"));
        db.addPlaylist(new Playlist("PL2", "Two"));
        Playlist one = db.getPlaylistById("PL1");
        Playlist two = db.getPlaylistById("PL2");
        assertNotNull(one);
        db.addYVideo(new YVideo(0, "a", "Crane base", one.id));
        db.addYVideo(new YVideo(0, "b", "Bird base", two.id));
        db.addYVideo(new YVideo(0, "c", "Waterbomb", 0));
        assertEquals(1, db.getPlaylistVids(one.id).size());
        assertEquals("a", db.getPlaylistVids(one.id).get(0).youtube_id);
        assertEquals(2, db.searchVids("base").size());
        db.deletePlaylist(two.id);
        assertEquals(0, db.getVideos("b").size());
        assertEquals(1, db.getVideos("a").size());
        assertEquals(1, db.getPlaylists().size());
    }
}
