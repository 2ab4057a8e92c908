/*
 * Robolectric tests that drive the app's splash, intro, second splash and entry screens through
 * Google sign-in and check what follows. Each test builds an activity and moves the main looper
 * past its delayed steps with idleFor. It then answers the sign-in request with answerSignIn and
 * reads the backend rows, the latest toast or the next started activity. AppHost.start runs before
 * every test. A successful sign-in must add a row to the AppUserDetails table that BackendServer
 * keeps. Robolectric's getNext… calls remove the entry they return, so the order of the helper
 * calls matters.
 */
package com.brividex.abeysaale.stickers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brividex.abeysaale.stickers.activities.SplashScreen2;
import com.brividex.abeysaale.stickers.activities.ViewAllActivity;
import com.brividex.abeysaale.stickers.prefs.AppPrefs;
import com.brividex.abeysaale.stickers.spashscreen.IntroActivity;
import com.brividex.abeysaale.stickers.spashscreen.SplashScreenActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Takes the next activity started for a result and checks that it is the Google sign-in intent
     * with request code 101. A null id sends back RESULT_CANCELED with no data; any other id sends
     * RESULT_OK with AppHost.signInResult(name, email, id). If nothing was started for a result,
     * request is null and the test throws, so the activity must already have asked for sign-in.
     */
    private static void answerSignIn(Activity activity, String name, String email, String id) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.getAction());
        assertEquals(101, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                id == null ? null : AppHost.signInResult(name, email, id));
    }

    private static void waitForToast(String text) throws InterruptedException {
        // text.equals(...) is used rather than the reverse so that a null latest toast gives false
        // instead of throwing while AppHost.waitFor polls.
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Map<String, String> registered(String id) {
        // Takes the first stored AppUserDetails row whose googleAcctId matches. If no row matches,
        // orElseThrow fails the test with NoSuchElementException.
        return BackendServer.rows("AppUserDetails").stream().filter(row -> id.equals(row.get("googleAcctId")))
                .findFirst().orElseThrow();
    }

    private static void assertEnters(Activity activity) {
        // Moves the looper three seconds ahead so that posted delays fire, then requires that the
        // next started activity be EntryActivity. That entry is used up, so a second call needs a
        // second start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(EntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws IndexOutOfBoundsException when no view shows the text.
        found.get(0).performClick();
    }

    private static void remember(String name, String id) {
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The email is built as name + "@example.com". The welcome test relies on this leaving a
        // remembered account: a splash built afterwards greets by that name until the gms_signin
        // preferences are cleared.
        GoogleSignIn.getSignedInAccountFromIntent(AppHost.signInResult(name, name + "@example.com", id));
    }

    @Test
    public void splashSignsInRegistersAndEnters() throws Exception {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // After 1.5 seconds the splash's delayed step must already have asked for sign-in, which
        // the next line answers.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1_500));
        answerSignIn(activity, "Ann Lee", "ann@example.com", "splash-1");
        waitForToast("Login Successful!");
        // Map equality means the stored row must hold exactly these five fields, including the
        // fixed appname SGS.
        assertEquals(Map.of("tablename", "AppUserDetails", "appname", "SGS", "username", "Ann Lee",
                "emailid", "ann@example.com", "googleAcctId", "splash-1"), registered("splash-1"));
        assertEnters(activity);
    }

    @Test
    public void splashStaysWhenTheBackendRefusesOrSignInIsCancelled() throws Exception {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1_500));
        // The empty email makes the backend reply "Error: missing emailid" instead of its success
        // text, and the app must show this toast for that reply.
        answerSignIn(activity, "No Mail", "", "splash-2");
        waitForToast("Unintended Behaviour!");
        // Three more seconds later another sign-in intent must have been started, which is read
        // with getNextStartedActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.sign_in_button).performClick();
        answerSignIn(activity, null, null, null);
        // This time the cancelled result (null id) must produce a toast that carries the code
        // 12501 after the retry message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("sign in, please try after some time.\n12501"));
    }

    @Test
    public void splashSignInButtonWorksBeforeTheDelayedCheck() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        activity.findViewById(R.id.sign_in_button).performClick();
        // The button is clicked before the 1.5 s delay has run. After the cancel and the delay, no
        // new sign-in request may be waiting, so the delayed step must not ask again.
        answerSignIn(activity, null, null, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1_500));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void splashWelcomesARememberedAccountAndEntersWithoutOne() {
        remember("Bo", "splash-3");
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1_500));
        // With a remembered account the button is hidden and the greeting uses the account name
        // set by remember.
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals("Welcome, Bo", ((TextView) activity.findViewById(R.id.tvSplash)).getText().toString());
        assertEnters(activity);

        // commit writes synchronously, so the forgotten account takes effect before the next
        // splash is built. That splash then offers the guest Enter button.
        RuntimeEnvironment.getApplication().getSharedPreferences("gms_signin", 0).edit().clear().commit();
        SplashScreenActivity guest = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        click(guest, "Enter");
        assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
        assertEnters(guest);
    }

    @Test
    public void introAnimatesSignsInAndWelcomes() throws Exception {
        // The activity is only created, not started, so the logo still sits at its starting offset
        // of -1000 before the animation runs.
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).create();
        IntroActivity activity = controller.get();
        View logo = activity.findViewById(R.id.ivSplash);
        assertEquals(-1_000, logo.getTranslationY(), 0);
        controller.start().resume().visible();
        // Two seconds after the activity becomes visible the logo must be back at 0 and fully
        // opaque. The delta 0 demands exact values.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2_000));
        assertEquals(0, logo.getTranslationY(), 0);
        assertEquals(1, logo.getAlpha(), 0);
        answerSignIn(activity, "Cy", "cy@example.com", "intro-1");
        waitForToast("Login Successful!");
        assertEquals("SGS", registered("intro-1").get("appname"));
        // Clicking again and cancelling runs the cancel path, and nothing is asserted about it.
        activity.findViewById(R.id.sign_in_button).performClick();
        answerSignIn(activity, null, null, null);

        // A fresh IntroActivity greets Cy, so the sign-in above is remembered beyond the activity
        // that made it.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("Welcome, Cy", ((TextView) again.findViewById(R.id.tvSplash)).getText().toString());
    }

    @Test
    public void splash2StoresTheLinksSignsInAndEnters() throws Exception {
        SplashScreen2 activity = Robolectric.buildActivity(SplashScreen2.class).setup().get();
        // The seventh link key being stored is taken as a sign that the whole social-links fetch
        // has finished.
        AppHost.waitFor(() -> AppPrefs.getString(activity, AppConstants.SOCIAL_LINK_7) != null);
        // The test compares raw lines, while the backend trims them and drops blank ones. This
        // holds only while the file's first seven lines are non-blank and have no spaces at their
        // ends. The relative path must also match the backend's data folder.
        List<String> links = Files.readAllLines(Path.of("stubs/backend/data/social_links.txt"));
        String[] keys = {AppConstants.SOCIAL_LINK_1, AppConstants.SOCIAL_LINK_2, AppConstants.SOCIAL_LINK_3,
                AppConstants.SOCIAL_LINK_4, AppConstants.SOCIAL_LINK_5, AppConstants.SOCIAL_LINK_6, AppConstants.SOCIAL_LINK_7};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(links.get(i), AppPrefs.getString(activity, keys[i]));
        }
        answerSignIn(activity, "Di", "di@example.com", "splash2-1");
        waitForToast("Login Successful!");
        assertEquals("SGS", registered("splash2-1").get("appname"));
        // Each assertEnters below consumes one more EntryActivity start, so Login and Skip must
        // each start it again.
        assertEnters(activity);

        click(activity, "Login");
        // Only the start of the greeting is checked, because the rest is not fixed here.
        assertTrue(((TextView) activity.findViewById(R.id.tvSignIn)).getText().toString().startsWith("Welcome, Good"));
        assertEnters(activity);
        click(activity, "Skip");
        assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
        assertEnters(activity);
    }

    @Test
    public void entryButtonsOpenTheDialogsAndTheAdsList() {
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Feedback and Request both open a dialog with the same EdReq field, told apart only by
        // its hint.
        activity.findViewById(R.id.buttonFeedback).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your feedback", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.EdReq)).getHint());
        activity.findViewById(R.id.buttonRequest).performClick();
        assertEquals("Your request", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.EdReq)).getHint());
        activity.findViewById(R.id.buttonViewAll).performClick();
        assertEquals(ViewAllActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
