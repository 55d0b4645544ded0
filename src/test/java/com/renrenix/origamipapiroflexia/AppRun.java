package com.renrenix.origamipapiroflexia;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Starts the app as a user does, against the stand-in server (stubs/StubServer.java). */
public abstract class AppRun {
    /**
     * Kept static so it is started only once and reused by later tests; port 0 lets the system
     * pick a free port, read back below.
     */
    static HttpServer server;
    protected SharedPreferences sp;
    protected DetailActivity activity;

    @Before
    public void pointAtStandIn() throws Exception {
        if (server == null) {
            server = StubServer.start(0, "stubs/stub-data.properties");
        }
        // AsyncTasks run where they are started; their results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() rather than apply() so the URL is stored before launch() starts the activity
        // that reads it.
        sp.edit().putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    protected DetailActivity launch() {
        activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work such as Glide's that runs in the background. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 tries of 20 ms, about 5 seconds. It returns quietly on timeout, so callers
        // check the condition again themselves.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    protected ListView list() {
        return activity.findViewById(R.id.list_items);
    }

    /** The row at a position of list_items, as the list shows it. */
    protected View row(int position) {
        ListView lv = list();
        // Measure and layout make the ListView create its child rows. Without them getChildAt
        // returns null, and a position beyond 4000 px still does.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Taps the home section with that key. */
    protected void openSection(String key) {
        // Home rows in list order. A key not in this array gives -1, and row(-1) then has no child
        // to click.
        String[] keys = {"videos", "img_scheme", "pdfs", "origin", "videos_saved"};
        row(java.util.Arrays.asList(keys).indexOf(key)).findViewById(R.id.list_image).performClick();
        idle();
    }
}
