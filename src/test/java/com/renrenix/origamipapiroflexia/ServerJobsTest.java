/*
 * Checks the app's server calls against StubServer: the settings stored at start, user
 * registration, an ad reply with an error, video id checks, playlist paging and its quota, and the
 * report, share and click calls. Tests either launch and read SharedPreferences, or run AsynkTasks
 * tasks and CallPhpServer methods directly, then look at what StubServer.recorded lists for each
 * script. AppRun runs AsyncTasks where they start, so one idle() after execute is enough to
 * deliver their results.
 */
package com.renrenix.origamipapiroflexia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.renrenix.origamipapiroflexia.ads.DbHandler;
import com.renrenix.origamipapiroflexia.ads.Playlist;
import com.renrenix.origamipapiroflexia.util.AsynkTasks;
import com.renrenix.origamipapiroflexia.util.CallPhpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends AppRun {

    @Test
    public void startStoresAdSettingsAndRegistersTheUserOnce() {
        launch();
        assertEquals(2, sp.getInt("first_pos_list", 0));
        assertEquals(3, sp.getInt("ad_position", 0));
        assertEquals(30, sp.getInt("max_quota", 0));
        assertEquals("house", sp.getString("ad_type_g", ""));
        assertEquals(60, sp.getInt("time_refresh_ad", 0));
        String uid = sp.getString("uid", "");
        assertTrue(StubServer.recorded("insertnewuser.php").contains(uid));
        assertTrue(sp.getBoolean("usersaved", false));
    }

    @Test
    public void withoutTheSettingNothingReachesTheStandIn() {
        sp.edit().remove("server_url").commit();
        launch();
        assertFalse(StubServer.recorded("insertnewuser.php").contains(sp.getString("uid", "")));
        assertFalse(sp.getBoolean("usersaved", false));
    }

    @Test
    public void adReplyWithAnErrorChangesNothing() {
        String ads = StubServer.data.getProperty("ads.origami");
        StubServer.data.setProperty("ads.origami", "{\"error\":3,\"first_pos_list\":7,\"ad_position\":8}");
        try {
            launch();
        } finally {
            StubServer.data.setProperty("ads.origami", ads);
        }
        assertFalse(sp.contains("first_pos_list"));
        assertFalse(sp.contains("ad_position"));
    }

    @Test
    public void checkValidVideoOpensTheAddDialogOnlyForAKnownId() {
        launch();
        new AsynkTasks.CheckValidVideo(activity, "kusudama001").execute();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kusudama flower", ((EditText) shadowOf(dialog).getView()).getText().toString());

        for (String id : Arrays.asList("nosuchvideo", "")) {
            ShadowToast.reset();
            new AsynkTasks.CheckValidVideo(activity, id).execute();
            idle();
            assertEquals(activity.getString(R.string.no_valid), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void playlistIsStoredWholePageByPageOnce() {
        launch();
        // asked counts the requests made during launch, so only this test's calls are compared.
        // Each run fetches three pages, recorded as PLfolds@0, @2 and @4. The second run fetches
        // them again but still leaves five videos, not ten, and the task ends on the videos_saved
        // page.
        int asked = StubServer.recorded("youtube_api.php").size();
        for (int i = 0; i < 2; i++) {
            new AsynkTasks.GetPlaylistItems(activity, "PLfolds", true, "").execute();
            idle();
        }
        Playlist pl = new DbHandler(activity).getPlaylistById("PLfolds");
        assertEquals("Paper Folds Channel", pl.channel);
        assertEquals(5, new DbHandler(activity).getPlaylistVids(pl.id).size());
        assertEquals(Arrays.asList("PLfolds@0", "PLfolds@2", "PLfolds@4", "PLfolds@0", "PLfolds@2", "PLfolds@4"),
                StubServer.recorded("youtube_api.php").subList(asked, asked + 6));
        assertEquals("videos_saved", sp.getString("curr_page", ""));

        new AsynkTasks.GetPlaylistItems(activity, "PLnone", true, "").execute();
        idle();
        assertEquals(activity.getString(R.string.no_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playlistPastTheQuotaAsksNothing() {
        launch();
        // With max_quota 1, num_queries_pl 2 and last_query_pl set to now, the task shows
        // exceded_pl, sends nothing to youtube_api.php and stores no playlist.
        sp.edit().putInt("max_quota", 1).putInt("num_queries_pl", 2).putLong("last_query_pl", System.currentTimeMillis()).commit();
        int asked = StubServer.recorded("youtube_api.php").size();
        new AsynkTasks.GetPlaylistItems(activity, "PLshort", true, "").execute();
        idle();
        assertEquals(activity.getString(R.string.exceded_pl), ShadowToast.getTextOfLatestToast());
        assertEquals(asked, StubServer.recorded("youtube_api.php").size());
        assertEquals(null, new DbHandler(activity).getPlaylistById("PLshort"));
    }

    @Test
    public void reportShareAndClickAreRecorded() {
        // reportBroken shows thanks_report and records the id. After one InsertClick,
        // checkUserClicks answers "1".
        launch();
        String uid = sp.getString("uid", "");
        new AsynkTasks.reportBroken(activity, "fox00000005", null).execute();
        idle();
        assertEquals(activity.getString(R.string.thanks_report), ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.recorded("notify_broken_vid.php").contains("fox00000005"));
        new AsynkTasks.NotifySharedDream(activity).execute();
        new AsynkTasks.InsertClick(activity).execute();
        assertTrue(StubServer.recorded("notifyshared.php").contains(uid));
        assertEquals("1", new CallPhpServer(activity).checkUserClicks());
    }

    @Test
    public void otherServerCallsAnswerFromTheStandIn() {
        launch();
        CallPhpServer server = new CallPhpServer(activity);
        assertEquals("ok", server.downloadVideos());
        assertEquals("crane000001--swan0000007", sp.getString("videosarray", ""));
        sp.edit().putString("videosarray", "xcrane000001").commit();
        server.downloadVideos();
        assertEquals("xcrane000001--crane000001--swan0000007", sp.getString("videosarray", ""));
        assertEquals("Golden venture swan", sp.getString("swan0000007", ""));
        assertTrue(server.checkUserOnline("origamilive"));
        assertFalse(server.checkUserOnline("someoneelse"));
        assertEquals("ok", server.connectServer());
    }
}
