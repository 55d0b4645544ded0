/*
 * Robolectric tests that start the app with launch() and read back the preferences sp and the list
 * it shows. The first test fakes a SIM country of "ES", checks the facts stored at start and the
 * five section rows, then opens "videos". The second requires the uid to survive a second start.
 */
package com.renrenix.origamipapiroflexia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.renrenix.origamipapiroflexia.util.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void startStoresDeviceFactsAndShowsTheSections() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Set before launch() so that start-up can read it; the test expects it stored lower-cased
        // as "es".
        shadowOf(tm).setSimCountryIso("ES");
        launch();

        assertEquals("en", sp.getString("language", ""));
        // A default of true makes this pass only when false was actually stored.
        assertFalse(sp.getBoolean("installed_by_gp", true));
        assertEquals("es", sp.getString("curr_country", ""));
        assertEquals(35, sp.getInt("user_version", 0));
        // Only the key's presence is checked, not its value.
        assertTrue(sp.contains("show_ad_random"));
        // The empty default makes a missing uid fail as well; only a non-empty value is required,
        // not any particular form.
        assertTrue(sp.getString("uid", "").length() > 0);

        String[] names = {"Origami lessons", "Diagrams", "Documents", "History of origami", "My videos"};
        // Checking the count first means an extra or missing section fails even when the first
        // five titles match.
        assertEquals(names.length, list().getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(i).findViewById(R.id.tv_cate)).getText().toString());
        }

        openSection("videos");
        assertEquals("videos", sp.getString("curr_page", ""));
        assertEquals(10, list().getAdapter().getCount());
        assertEquals("crane000001", ((Video) list().getAdapter().getItem(0)).youtube_id);
        assertEquals("Origami lessons", activity.getTitle().toString());
    }

    @Test
    public void uidStaysAcrossStarts() {
        launch();
        String uid = sp.getString("uid", "");
        // The second launch() must leave the uid from the first launch unchanged.
        launch();
        assertEquals(uid, sp.getString("uid", ""));
    }
}
