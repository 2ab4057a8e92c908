/*
 * Exercises the entry screen's ads list, its feedback and request dialogs, and the interstitial
 * manager against the backend. Each test starts AppHost and builds a new EntryActivity. Ad tests
 * can point the backend at a temporary data directory through the backend.data property, then
 * click view-all and build the ViewAllActivity that was started. The dialog tests type into a
 * dialog and wait until the backend has stored the row.
 */
package com.brividex.abeysaale.stickers;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.abeysaale.stickers.Advertisement.AdvertiseModel;
import com.brividex.abeysaale.stickers.Advertisement.RVAdapterAdvertisement;
import com.brividex.abeysaale.stickers.Advertisement.RVAdapterAdvertisement2;
import com.brividex.abeysaale.stickers.activities.ViewAllActivity;
import com.brividex.abeysaale.stickers.ads.InterstitialAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import backend.BackendServer;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AdsAndFeedbackTest {
    /**
     * The property's value before the test. tearDown puts it back, so a temporary directory set by
     * openAds does not carry over to later tests.
     */
    private final String backendData = System.getProperty("backend.data");
    private EntryActivity entry;
    /**
     * Positions reported by the adapters' item click listeners, in click order.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (backendData == null) {
            System.clearProperty("backend.data");
        } else {
            System.setProperty("backend.data", backendData);
        }
    }

    /**
     * A null json leaves the backend data unchanged. An empty string creates a directory with no
     * advertisements.json, and any other text becomes that file. The property is set before the
     * screen is built.
     */
    private ViewAllActivity openAds(String json) throws Exception {
        if (json != null) {
            Path dir = Files.createTempDirectory("ads");
            if (!json.isEmpty()) {
                Files.writeString(dir.resolve("advertisements.json"), json);
            }
            System.setProperty("backend.data", dir.toString());
        }
        // Under Robolectric the click only records the started intent, so the activity is built
        // from that intent by hand.
        entry.findViewById(R.id.buttonViewAll).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        return Robolectric.buildActivity(ViewAllActivity.class, next).setup().get();
    }

    /**
     * Measures and lays out the list on a 1080 by 5000 pixel area, so rows are bound and
     * findViewHolderForAdapterPosition can return them.
     */
    private static void layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL on that row's WebView.
     */
    private static String loaded(View row, int id) {
        return shadowOf((WebView) row.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static String ad(String c, String path, int n) {
        return AppConstants.toHtml("<a href=\"https://shop.example/" + c + path + "\">Ad " + c.toUpperCase() + n + "</a>");
    }

    @Test
    public void adsListShowsEachAdInThreeWebViews() throws Exception {
        ViewAllActivity ads = openAds(null);
        RecyclerView rv = ads.findViewById(R.id.recyclerViewDialog);
        // The adapter is set only after the fetch returns, so waiting for it also waits for the
        // network reply.
        AppHost.waitFor(() -> rv.getAdapter() != null);
        layOut(rv);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Sets compare the three rows without depending on the order in which the adapter lists
        // ads a, b and c.
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < 3; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            shown.add(loaded(row, R.id.webview1) + loaded(row, R.id.webview2) + loaded(row, R.id.webview3));
        }
        Set<String> expected = new TreeSet<>();
        for (String c : List.of("a", "b", "c")) {
            // Each ad's three WebViews hold links 1 to 3, and the first link has no path suffix.
            expected.add(ad(c, "", 1) + ad(c, "2", 2) + ad(c, "3", 3));
        }
        assertEquals(expected, shown);
        RVAdapterAdvertisement adapter = (RVAdapterAdvertisement) rv.getAdapter();
        // Clicking row 2 must report position 2. Deleting row 0 afterwards must leave two items
        // and must not fire the listener.
        adapter.setItemClickListener((v, i) -> clicks.add(i));
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        adapter.delete(0);
        assertEquals(List.of(2), clicks);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void imageAdapterShowsImageAndCaption() throws Exception {
        ArrayList<AdvertiseModel> data = new ArrayList<>();
        String image = "https://stickers-api.example/appdata/Qureka/creative/red.png";
        data.add(new AdvertiseModel(1, image, "Caption", "", "", "0", "0"));
        data.add(new AdvertiseModel(2, image, "", "", "", "0", "0"));
        RVAdapterAdvertisement2 adapter = new RVAdapterAdvertisement2(entry, data);
        adapter.setItemClickListener((v, i) -> clicks.add(i));
        RecyclerView rv = new RecyclerView(entry);
        rv.setLayoutManager(new LinearLayoutManager(entry));
        rv.setAdapter(adapter);
        entry.setContentView(rv);
        layOut(rv);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        TextView caption = first.findViewById(R.id.textView5);
        assertEquals("Caption", caption.getText().toString());
        assertEquals(VISIBLE, caption.getVisibility());
        assertEquals(GONE, second.findViewById(R.id.textView5).getVisibility());
        ImageView imageView = second.findViewById(R.id.imageView7);
        AppHost.waitFor(() -> imageView.getDrawable() != null);
        second.performClick();
        assertEquals(List.of(1), clicks);
    }

    @Test
    public void failedAdsFetchShowsItsMessage() throws Exception {
        // With no advertisements.json in the data directory the fetch fails, and the screen is
        // expected to report the failure in an alert.
        openAds("");
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Internal Server Error", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void emptyAdsListLeavesNoAdapter() throws Exception {
        // An empty array must still make the screen set a layout manager, but no adapter.
        RecyclerView rv = openAds("[]").findViewById(R.id.recyclerViewDialog);
        AppHost.waitFor(() -> rv.getLayoutManager() != null);
        assertNull(rv.getAdapter());
    }

    /**
     * Clicks an entry button and returns the dialog it opened, failing if that dialog is not
     * showing.
     */
    private Dialog open(int button) {
        entry.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Both dialogs share the EdReq field and the text_view_go_pro submit button.
     */
    private void submit(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.EdReq)).setText(text);
        dialog.findViewById(R.id.text_view_go_pro).performClick();
    }

    @Test
    public void feedbackAndRequestDialogsPostToBackend() throws Exception {
        Dialog feedback = open(R.id.buttonFeedback);
        // Empty text must keep the dialog open and show a toast. A non-empty note closes it.
        submit(feedback, "");
        assertEquals("Enter some text!", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        // nanoTime makes the note unique, so a row stored by an earlier run cannot satisfy the
        // wait.
        String note = "Nice app " + System.nanoTime();
        submit(feedback, note);
        assertFalse(feedback.isShowing());
        assertEquals("Feedback Submitted!", ShadowToast.getTextOfLatestToast());
        // The stored row must also carry a non-empty appname along with the comment.
        AppHost.waitFor(() -> BackendServer.rows("Feedbacks").stream().anyMatch(r -> note.equals(r.get("comment")) && !r.get("appname").isEmpty()));

        Dialog request = open(R.id.buttonRequest);
        // Back closes the request dialog without submitting, and the next open shows the dialog
        // again.
        request.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(request.isShowing());
        request = open(R.id.buttonRequest);
        String wish = "More packs " + System.nanoTime();
        submit(request, wish);
        assertFalse(request.isShowing());
        assertEquals("Request Submitted!", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor(() -> BackendServer.rows("Requests").stream().anyMatch(r -> wish.equals(r.get("comment"))));
    }

    /**
     * The expected states alternate. After the first showAd only the secondary is loaded, after
     * the second only the primary, after the third the primary is again not loaded, and after the
     * fourth both are loaded.
     */
    @Test
    public void interstitialManagerShowsWhicheverAdIsLoaded() {
        InterstitialAdManager ads = new InterstitialAdManager(entry);
        ads.showAd();
        assertFalse(ads.primaryAd.isLoaded());
        assertTrue(ads.secondaryAd.isLoaded());
        ads.showAd();
        assertTrue(ads.primaryAd.isLoaded());
        assertFalse(ads.secondaryAd.isLoaded());
        ads.showAd();
        assertFalse(ads.primaryAd.isLoaded());
        ads.showAd();
        assertTrue(ads.primaryAd.isLoaded());
        assertTrue(ads.secondaryAd.isLoaded());
    }
}
