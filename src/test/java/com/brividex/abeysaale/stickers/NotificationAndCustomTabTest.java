/*
 * Covers the daily notification path and the Chrome Custom Tab it opens. A boot broadcast
 * schedules an inexact daily alarm for AlarmRec. AlarmRec posts a notification built from one
 * entry of the qureka.json asset, and tapping it starts OpenChromeCustomTabActivity. That activity
 * finishes and opens a Custom Tab on the link stored under other_link_3; when none is stored, it
 * first fetches the social links from the backend. AppHost binds the Chrome service, so warmup
 * counts and navigation events can be checked.
 */
package com.brividex.abeysaale.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

import com.brividex.abeysaale.stickers.activities.CustomTabCallback;
import com.brividex.abeysaale.stickers.activities.CustomTabLauncher;
import com.brividex.abeysaale.stickers.activities.TestActivity;
import com.brividex.abeysaale.stickers.dailynotification.AlarmRec;
import com.brividex.abeysaale.stickers.dailynotification.OpenChromeCustomTabActivity;
import com.brividex.abeysaale.stickers.prefs.AppPrefs;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndCustomTabTest {
    private Application app;
    private NotificationManager notifications;
    /**
     * The last OpenChromeCustomTabActivity built by openTab. It is reused to launch another tab
     * with a callback.
     */
    private Activity tabActivity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
    }

    /**
     * Waits for the first posted notification and checks what every path here shares: the "Sticker
     * Studio" channel, a big-picture bitmap, and a tap that starts OpenChromeCustomTabActivity.
     */
    private Notification awaitNotification() throws InterruptedException {
        AppHost.waitFor(() -> shadowOf(notifications).size() > 0);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sticker Studio", n.getChannelId());
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class));
        assertEquals(OpenChromeCustomTabActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        return n;
    }

    /**
     * A non-null link is stored first. A null link leaves prefs unchanged, so the activity has to
     * fetch the links. Returns the started VIEW intent after checking its toolbar color, its
     * session binder and that Chrome was warmed up.
     */
    private Intent openTab(String storedLink) throws InterruptedException {
        if (storedLink != null) {
            AppPrefs.putString(app, AppConstants.other_link_3, storedLink);
        }
        Activity activity = tabActivity = Robolectric.buildActivity(OpenChromeCustomTabActivity.class).setup().get();
        // The activity is already finishing after setup, but the tab intent may be started later,
        // so the test waits for it.
        assertTrue(activity.isFinishing());
        AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The toolbar color the activity sets. The default of 0 makes a missing extra fail the
        // check.
        assertEquals(0xFFF0F8FF, view.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        // The session binder shows the intent was built for a bound Custom Tabs session, not as a
        // plain browser intent.
        assertNotNull(view.getExtras().getBinder(CustomTabsIntent.EXTRA_SESSION));
        assertTrue(AppHost.chrome.getWarmupCount() > 0);
        return view;
    }

    @Test
    public void bootSchedulesDailyAlarmForAlarmRec() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper lets the receiver run and schedule the alarm before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(-1, alarm.getWindowLengthMs()); // inexact
        assertEquals(AlarmRec.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The boot path must also record the not_first_time4 flag in prefs.
        assertTrue(AppPrefs.getBoolean(app, "not_first_time4"));
    }

    @Test
    public void alarmPostsNotificationOfAnAssetEntry() throws Exception {
        app.sendBroadcast(new Intent(app, AlarmRec.class));
        Notification n = awaitNotification();
        String json = new String(app.getAssets().open("qureka.json").readAllBytes(), StandardCharsets.UTF_8);
        // The title and body must match the Header and Body of a single asset entry, so the check
        // passes whichever entry is chosen.
        assertTrue(new Gson().fromJson(json, List.class).contains(Map.of("Header", n.extras.getString(Notification.EXTRA_TITLE),
                "Body", n.extras.getString(Notification.EXTRA_TEXT))));
    }

    @Test
    public void emptyOrUnreadableListToastsAndPostsNothing() {
        // An empty list and a null result from loadQurekaJson must each end in a toast with no
        // notification. Overriding loadQurekaJson skips reading the asset.
        for (String json : new String[] {"[]", null}) {
            new AlarmRec() {
                @Override
                public String loadQurekaJson(Context context) {
                    return json;
                }
            }.onReceive(app, new Intent(app, AlarmRec.class));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One toast per call: two calls give two toasts.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void testActivityOpenPostsNotificationAndReportsClosed() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.findViewById(R.id.open).performClick();
        Notification n = awaitNotification();
        assertEquals("Quiz time!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Answer 5 quick questions and test your general knowledge.", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tab = new Intent(activity, OpenChromeCustomTabActivity.class);
        // The tab activity is reported as closed with RESULT_CANCELED and no data, and
        // TestActivity must answer with a "Closed" toast.
        activity.startActivityForResult(tab, 100);
        shadowOf(activity).receiveResult(tab, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedLinkOpensInCustomTabAndEventsReachCallback() throws Exception {
        assertEquals("https://www.example.com/stored", openTab("https://www.example.com/stored").getDataString());
        // Opening a stored link must not trigger the links fetch, so the facebook key stays unset.
        assertNull(AppPrefs.getString(app, AppConstants.facebook));
        List<String> events = new ArrayList<>();
        // Opens a second tab from the finished activity so that a callback can observe events. The
        // test waits for "connected" before sending any navigation event.
        CustomTabLauncher.forActivity(tabActivity)
                .openUrl("https://www.example.com/stored", new CustomTabCallback() {
                    public void onTabShown() { events.add("shown"); }
                    public void onNavigationFailed() { events.add("failed"); }
                    public void onNavigationAborted() { events.add("aborted"); }
                    public void onSessionConnected() { events.add("connected"); }
                    public void onSessionReady(CustomTabsClient session) { events.add("ready " + (session != null)); }
                    public void onNavigationFinished() { events.add("finished"); }
                    public void onNavigationStarted() { events.add("started"); }
                });
        AppHost.waitFor(() -> events.contains("connected"));
        // Events 1 to 6 are sent in order. The expected list pairs events 1 to 5 with started,
        // finished, failed, aborted and shown, and ends with onSessionReady receiving a client.
        for (int event = 1; event <= 6; event++) {
            AppHost.chrome.sendNavigationEvent(event, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected", "started", "finished", "failed", "aborted", "shown", "ready true"), events);
    }

    @Test
    public void noStoredLinkFetchesAndStoresLinksThenOpensOtherLink3() throws Exception {
        assertEquals("https://www.example.com/other3", openTab(null).getDataString());
        // The path is relative to the working directory. The first six lines of the backend's data
        // file must land in prefs under the six keys, in the same order.
        List<String> links = Files.readAllLines(Path.of("stubs/backend/data/social_links.txt"));
        String[] keys = {AppConstants.facebook, AppConstants.youtube, AppConstants.telegram,
                AppConstants.other_link_1, AppConstants.other_link_2, AppConstants.other_link_3};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(links.get(i), AppPrefs.getString(app, keys[i]));
        }
    }
}
