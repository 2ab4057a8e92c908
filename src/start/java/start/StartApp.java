/*
 * Drives the launcher activity under Robolectric and prints what a user would see. run resolves
 * the LAUNCHER activity for the app's package and shows it, then advances the main looper in 100
 * ms slices. After each slice it prints any new toast and takes the next activity the current
 * screen started. A sign-in request goes to answerSignIn, an intent with a component is built and
 * becomes the current screen, and any other intent is only printed. show and printTexts print each
 * screen's visible texts.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start command (see README): brings the backend stand-in up, starts the manifest's LAUNCHER
 * activity and, for 15 s of app time, prints each screen it shows (its texts), its toasts and the
 * screen it moves to. A sign-in request is answered with -Daccount=name,email,id, or cancelled
 * when none is given.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // AppHost.start brings up the backend and the Chrome binding before the first screen is
        // built.
        AppHost.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns one match. Its activityInfo.name is the class name that show
        // loads by reflection.
        Activity activity = show(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name, launcher);
        int toastsShown = 0;
        // 150 steps of 100 ms each make the 15 s of looper time, and the loop never ends early.
        for (int step = 0; step < 150; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real-time pause gives replies from network threads time to arrive before the
            // next slice.
            Thread.sleep(20);
            // ShadowToast keeps a running count, so comparing it with toastsShown prints only the
            // newest toast of each step. If two toasts appear in one slice, only the latest is
            // printed.
            if (ShadowToast.shownToastCount() > toastsShown) {
                toastsShown = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Only one started activity is taken per step; any others wait for later steps.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started == null) {
                continue;
            }
            // Sign-in is matched by its action, because its intent has no component to build.
            if (GoogleSignIn.ACTION_SIGN_IN.equals(started.intent.getAction())) {
                answerSignIn(activity, started);
            } else if (started.intent.getComponent() != null) {
                System.out.println("Moves to " + started.intent.getComponent().getShortClassName());
                // The new screen replaces activity, so later toasts and started intents are read
                // from it. The previous screen is not finished here.
                activity = show(started.intent.getComponent().getClassName(), started.intent);
            } else {
                // An intent without a component, such as a plain VIEW intent, is printed but not
                // followed.
                System.out.println("Opens " + started.intent);
            }
        }
    }

    /**
     * Reads the account from a system property. An empty or missing value cancels the request.
     */
    private static void answerSignIn(Activity activity, ShadowActivity.IntentForResult request) {
        String account = System.getProperty("account", "");
        System.out.println("Sign-in requested: " + (account.isEmpty() ? "cancelled" : "answered with " + account));
        String[] fields = (account + ",,").split(",", -1);
        Intent result = account.isEmpty() ? null : AppHost.signInResult(fields[0], fields[1], fields[2]);
        // Delivers the result to the requesting activity, matched by the request's own intent. A
        // cancelled result carries no data.
        shadowOf(activity).receiveResult(request.intent,
                account.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    /**
     * setup runs create, start, resume and visible, so the decor view holds the laid-out texts
     * when they are printed.
     */
    private static Activity show(String className, Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
                .setup().get();
        System.out.println("Screen " + activity.getLocalClassName() + ":");
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so they are printed in brackets. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "  [" : "  ") + ((TextView) view).getText()
                    + (view instanceof Button ? "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
