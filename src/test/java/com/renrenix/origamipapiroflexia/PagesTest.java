/*
 * Covers the pages reached from home other than the lessons: the diagrams as a grid or a list with
 * their viewer dialog, documents opening in the WebView or as text, Wikipedia links by language
 * and offline, the history text and the back key, the more-apps page, night mode, and the
 * background that depends on orientation. Small helpers read what the activity shows: whether a
 * view is visible, the WebView's last loaded URL, a TextView's text, and the latest dialog's
 * title. Glide loads pictures in the background, so dialogShows and background poll with waitFor
 * instead of idling once.
 */
package com.renrenix.origamipapiroflexia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends AppRun {

    void offline() {
        // Clearing the active network is what the offline tests use; it needs the activity's
        // ConnectivityManager, so it is called after launch.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    String web() {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    CharSequence schemeDialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
    }

    /** Waits until Glide has put the stand-in's picture of a diagram, not `loading`, in the latest dialog. */
    boolean dialogShows(int colour) throws InterruptedException {
        // The latest dialog's content view is its ImageView. The check polls until that view holds
        // a bitmap whose centre is near the colour, then returns one last check, so a timeout
        // gives false instead of passing.
        ImageView img = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        BooleanSupplier shows = () -> img.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) img.getDrawable()).getBitmap(), colour);
        waitFor(shows);
        return shows.getAsBoolean();
    }

    static boolean near(Bitmap bitmap, int colour) {
        // Only the centre pixel is compared: the absolute differences of red, green and blue are
        // summed, and a sum below 60 counts as a match, which allows for JPEG losses. For example,
        // 0xFFD32F2F is (211,47,47); a centre of (200,50,45) gives 11+3+2=16, which matches.
        int p = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                + Math.abs(Color.blue(p) - Color.blue(colour)) < 60;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void diagramsAsAGridOrAListOpenTheirDialog() throws Exception {
        launch();
        openSection("img_scheme");
        assertTrue(shown(R.id.grid_imgs));
        GridView grid = activity.findViewById(R.id.grid_imgs);
        assertEquals(3, grid.getAdapter().getCount());
        // Item 0 opens "Crane". On that first diagram the negative button is hidden; the positive
        // button moves to "Jumping frog", and the negative button goes back to "Crane".
        grid.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Crane", schemeDialogTitle());
        // diagram1.jpg and diagram2.jpg of stubs/origami/: a red square and a green circle
        assertTrue(dialogShows(0xFFD32F2F));
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Jumping frog", schemeDialogTitle());
        assertTrue(dialogShows(0xFF388E3C));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Crane", schemeDialogTitle());

        // the options menu's "list_type" switches the page to a list and back
        shadowOf(activity).clickMenuItem(2);
        assertEquals(1, sp.getInt("list_type", 0));
        assertTrue(shown(R.id.list_items));
        // In list form, row 2 opens the third diagram, "Pajarita".
        row(2).performClick();
        assertEquals("Pajarita", schemeDialogTitle());
        shadowOf(activity).clickMenuItem(2);
        assertEquals(0, sp.getInt("list_type", 1));
        assertTrue(shown(R.id.grid_imgs));
    }

    @Test
    public void diagramsOfflineShowTheMessage() {
        launch();
        offline();
        openSection("img_scheme");
        assertEquals(activity.getString(R.string.no_connection_message), ShadowToast.getTextOfLatestToast());
        assertEquals("home", sp.getString("curr_page", ""));
    }

    @Test
    public void documentsOpenTheirPageOrText() {
        launch();
        openSection("pdfs");
        row(0).findViewById(R.id.list_image).performClick();
        assertTrue(shown(R.id.webview));
        assertEquals("https://en.wikipedia.org/wiki/Origami", web());

        activity.onBackPressed();
        openSection("pdfs");
        row(2).findViewById(R.id.list_image).performClick();
        assertEquals("https://assets.example/origami/crane.pdf", web());
        assertEquals("https://assets.example/origami/crane.pdf", sp.getString("last_pdf_url", ""));
        assertEquals("Crane diagram (PDF)", sp.getString("last_pdf_title", ""));

        activity.onBackPressed();
        openSection("pdfs");
        row(3).findViewById(R.id.list_image).performClick();
        assertTrue(shown(R.id.scroll_text));
        assertEquals("Folding tips", text(R.id.tv_text_title));
        assertTrue(text(R.id.tv_text).startsWith("Fold on a hard") && text(R.id.tv_text).endsWith("aligned."));
    }

    @Test
    @Config(qualifiers = "es")
    public void wikiLinksFollowTheLanguage() {
        launch();
        openSection("pdfs");
        row(0).findViewById(R.id.list_image).performClick();
        assertEquals("https://es.wikipedia.org/wiki/Papiroflexia", web());
        activity.onBackPressed();
        openSection("pdfs");
        row(1).findViewById(R.id.list_image).performClick();
        assertEquals("https://en.wikipedia.org/wiki/Akira_Yoshizawa", web());
    }

    @Test
    public void wikiOfflineShowsItsStoredTextOrTheMessage() {
        launch();
        openSection("pdfs");
        offline();
        row(1).findViewById(R.id.list_image).performClick();
        assertEquals(activity.getString(R.string.no_connection_message), ShadowToast.getTextOfLatestToast());
        row(0).findViewById(R.id.list_image).performClick();
        assertTrue(shown(R.id.scroll_text));
        assertEquals("Origami", text(R.id.tv_text_title));
    }

    @Test
    public void historyTextAndTheBackKey() {
        launch();
        openSection("origin");
        assertTrue(shown(R.id.scroll_text));
        assertEquals(activity.getString(R.string.origin), text(R.id.tv_text));
        assertEquals("History of origami", activity.getTitle().toString());
        activity.onBackPressed();
        assertEquals("home", sp.getString("curr_page", ""));
        assertTrue(shown(R.id.list_items) && shown(R.id.layout_menu));
        assertFalse(shown(R.id.scroll_text));
    }

    @Test
    public void moreAppsTwoToARowOpenTheStoreAndBuildOnce() {
        launch();
        activity.findViewById(R.id.btn_apps).performClick();
        LinearLayout apps = activity.findViewById(R.id.layout_apps);
        assertTrue(shown(R.id.scroll_container3));
        assertEquals(12, apps.getChildCount());
        ViewGroup first = (ViewGroup) ((ViewGroup) apps.getChildAt(0)).getChildAt(0);
        assertEquals("Math tutorials", ((TextView) first.getChildAt(1)).getText().toString());
        first.performClick();
        assertEquals("market://details?id=com.renrenix.learnmathtutorials", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(shown(R.id.list_items));
        assertFalse(shown(R.id.scroll_container3));
        activity.findViewById(R.id.btn_apps).performClick();
        assertEquals(12, apps.getChildCount());
    }

    @Test
    @Config(qualifiers = "es")
    public void moreAppsNamedInSpanish() {
        launch();
        activity.findViewById(R.id.btn_apps).performClick();
        // Under "es" the same first tile shows the Spanish name.
        ViewGroup first = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_apps)).getChildAt(0)).getChildAt(0);
        assertEquals("Matemáticas - Lecciones", ((TextView) first.getChildAt(1)).getText().toString());
    }

    @Test
    public void nightModeSwitchesOnAndOff() {
        launch();
        openSection("pdfs");
        shadowOf(activity).clickMenuItem(0);
        assertEquals(activity.getColor(R.color.white), ((TextView) row(0).findViewById(R.id.tv_cate)).getCurrentTextColor());
        shadowOf(activity).clickMenuItem(0);
        assertFalse(sp.getBoolean("night_mode", true));
        assertEquals(activity.getColor(R.color.blue_grey), ((TextView) row(0).findViewById(R.id.tv_cate)).getCurrentTextColor());
    }

    /**
     * Launches and waits until relLayoutMain has a background, since the picture is set from the
     * background.
     */
    Drawable background() throws InterruptedException {
        launch();
        View main = activity.findViewById(R.id.relLayoutMain);
        waitFor(() -> main.getBackground() != null);
        return main.getBackground();
    }

    @Test
    public void portraitBackground() throws Exception {
        Drawable bg = background();
        assertTrue(bg.getIntrinsicWidth() < bg.getIntrinsicHeight());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeBackground() throws Exception {
        // The "land" qualifier gives a picture that is wider than it is tall.
        Drawable bg = background();
        assertTrue(bg.getIntrinsicWidth() > bg.getIntrinsicHeight());
    }
}
