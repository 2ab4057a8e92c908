/*
 * Covers push messages end to end. MyFirebaseMessagingService turns a data message into a
 * notification on the "Examplesoft" channel, and tapping it starts NotificationProcessorActivity
 * with the message fields as string extras. That activity shows the title, body and image. It
 * opens the link when Open is clicked, or at once when direct_open is "1", and shows an
 * interstitial first when open_ad is "1". NotificationActivity sends a push through the backend's
 * FCM endpoint.
 */
package com.brividex.abeysaale.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brividex.abeysaale.stickers.PushNotification.MyFirebaseMessagingService;
import com.brividex.abeysaale.stickers.PushNotification.NotificationProcessorActivity;
import com.brividex.abeysaale.stickers.notification.NotificationActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * IMAGE is loaded by the activity, so tests wait for its drawable. LINK is only compared as
     * the VIEW intent's data.
     */
    static final String IMAGE = "https://stickers-api.example/appdata/Qureka/creative/red.png";
    static final String LINK = "https://example.org/news";
    Context app;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the intent a tapped notification would carry. The title and body contain HTML tags,
     * which the screen is expected to show as plain text, for example "<b>Hello</b>" as "Hello".
     */
    Intent message(String directOpen, String openAd) {
        return new Intent(app, NotificationProcessorActivity.class).putExtra("title", "<b>Hello</b>")
                .putExtra("body", "New <i>stickers</i>").putExtra("link", LINK).putExtra("image", IMAGE)
                .putExtra("direct_open", directOpen).putExtra("open_ad", openAd);
    }

    /**
     * setup runs the whole create-to-resume sequence, so any direct open or interstitial has
     * already been triggered when this returns.
     */
    NotificationProcessorActivity open(Intent intent) {
        return Robolectric.buildActivity(NotificationProcessorActivity.class, intent).setup().get();
    }

    /**
     * The image loads asynchronously, so the main looper is run until the drawable is set.
     */
    void assertImageShown(NotificationProcessorActivity activity) throws Exception {
        ImageView image = activity.findViewById(R.id.imageViewNoti);
        AppHost.waitFor(() -> image.getDrawable() != null);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    void assertContentShown(NotificationProcessorActivity activity) throws Exception {
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("New stickers", ((TextView) activity.findViewById(R.id.textViewContent)).getText().toString());
        assertImageShown(activity);
    }

    /**
     * Takes the next started activity, so it can check only one opening per call.
     */
    void assertOpened(NotificationProcessorActivity activity) {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dataMessagePostsNotificationThatOpensProcessor() throws Exception {
        Map<String, String> extras = Map.of("title", "Hi", "body", "News", "link", LINK, "image", IMAGE,
                "direct_open", "0", "open_ad", "1");
        Bundle data = new Bundle();
        extras.forEach(data::putString);
        // An extra key sits beside the six fields; only the six are checked on the tap intent.
        data.putString("other", "x");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Ion serves a Service context only while the system lists it as running, as a phone does.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyFirebaseMessagingService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        // The method is called directly, and no wait follows, so the notification must already be
        // posted when it returns.
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Examplesoft", n.getChannelId());
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("News", n.extras.getString(Notification.EXTRA_TEXT));
        // The expanded text must be the title, not the body.
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(n.getLargeIcon());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationProcessorActivity.class.getName(), tap.getComponent().getClassName());
        // Every field, direct_open and open_ad included, must reach the tap intent unchanged.
        extras.forEach((k, v) -> assertEquals(v, tap.getStringExtra(k)));

        // A message with only a title and no image must still post a notification.
        Bundle noImage = new Bundle();
        noImage.putString("title", "Bye");
        service.onMessageReceived(new RemoteMessage(noImage));
        assertTrue(shadowOf(manager).getAllNotifications().stream()
                .anyMatch(shown -> "Bye".equals(shown.extras.getString(Notification.EXTRA_TITLE))));
    }

    @Test
    public void processorShowsMessageAndOpenOpensLink() throws Exception {
        NotificationProcessorActivity activity = open(message("0", "0"));
        assertContentShown(activity);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.buttonOpen).performClick();
        assertOpened(activity);
    }

    @Test
    public void processorOpensLinkAtOnceWhenDirectOpen() {
        // With direct_open "1" the link opens during setup, and the activity finishes without any
        // click.
        assertOpened(open(message("1", "0")));
    }

    @Test
    public void processorShowsInterstitialFirstAndBackGoesToEntry() throws Exception {
        // Only create runs, so the progress dialog and the still-empty title can be seen while the
        // ad loads.
        NotificationProcessorActivity activity = Robolectric.buildActivity(NotificationProcessorActivity.class,
                message("0", "1")).create().get();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("", ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString());
        // Idling lets the interstitial load and close. The progress dialog must then be gone and
        // the content shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertContentShown(activity);
        // Back must start EntryActivity and finish this screen.
        activity.onBackPressed();
        assertEquals(EntryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void processorWithoutTitleBodyOrLinkShowsImageAndOpenReportsProblem() throws Exception {
        // The title, body and link extras are put as explicit nulls. The image must still load,
        // and Open must show a toast and finish instead of starting a view.
        NotificationProcessorActivity activity = open(new Intent(app, NotificationProcessorActivity.class)
                .putExtra("title", (String) null).putExtra("body", (String) null)
                .putExtra("link", (String) null).putExtra("image", IMAGE));
        assertImageShown(activity);
        activity.findViewById(R.id.buttonOpen).performClick();
        assertEquals("There is some problem!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void processorShowsContentWhenTheInterstitialFailsToLoad() throws Exception {
        // The static flag makes InterstitialAd loads fail. It is reset in finally so later tests
        // load normally.
        InterstitialAd.failLoads = true;
        try {
            NotificationProcessorActivity activity = Robolectric.buildActivity(NotificationProcessorActivity.class,
                    message("0", "1")).create().get();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(progress.isShowing());
            assertContentShown(activity);
        } finally {
            InterstitialAd.failLoads = false;
        }
    }

    @Test
    public void showNotiPostsPushMessageToFcm() throws Exception {
        // Messages already recorded are counted first, so the new one is found at index before.
        int before = BackendServer.fcmMessages().size();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        activity.findViewById(R.id.showNoti).performClick();
        assertEquals("Sending Notification...", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor(() -> BackendServer.fcmMessages().size() > before);
        Map<String, String> row = BackendServer.rows("fcm").get(before);
        JSONObject sent = new JSONObject(row.get("body"));
        // The push must go to the PsychoFacts topic with high priority. Its title and body are
        // checked only by suffix and prefix.
        assertEquals("/topics/PsychoFacts", sent.getString("to"));
        assertEquals("high", sent.getString("priority"));
        JSONObject data = sent.getJSONObject("data");
        assertTrue(data.getString("title").endsWith("Sticker App Launched!!"));
        assertTrue(data.getString("body").startsWith("Try our all new sticker app"));
        assertEquals("YOUR_PROJECT_ID", row.get("project_id"));
    }
}
