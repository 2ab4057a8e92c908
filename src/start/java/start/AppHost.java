package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsService;

import com.android.chrome.CustomTabsServiceStandIn;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app's code under Robolectric as a phone would: the backend stand-in up, Retrofit
 * delivering its callbacks on the main looper, and the Custom Tabs stand-in bound for Chrome.
 * The start command and the tests share it.
 */
public final class AppHost {
    /**
     * Set by start(). Tests read its warm-up count and send navigation events through it.
     */
    public static CustomTabsServiceStandIn chrome;

    public static void start() throws ClassNotFoundException {
        BackendServer.start();
        // Retrofit picks the phone's main-thread delivery only on a "Dalvik" VM; OkHttp, which
        // looks at the same name, settles its own platform first.
        okhttp3.internal.platform.Platform.get();
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Initialising the class now makes Retrofit read the faked name once and keep the
            // result for later calls.
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } finally {
            // Restored even when loading fails, so other code sees the real VM name.
            System.setProperty("java.vm.name", vmName);
        }
        chrome = Robolectric.setupService(CustomTabsServiceStandIn.class);
        Intent bind = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.android.chrome");
        // Binding to the com.android.chrome Custom Tabs action returns this service's binder, so a
        // CustomTabsClient connects as if that browser were installed.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.chrome", CustomTabsServiceStandIn.class.getName()), chrome.onBind(bind));
    }

    /**
     * Runs the main looper until the condition holds; network replies come from other threads.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Twenty seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // A short sleep lets network threads post their replies before the next idle.
            Thread.sleep(10);
        }
    }

    /**
     * The answer to a sign-in request when the user picks this account.
     */
    public static Intent signInResult(String name, String email, String id) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_ID, id);
    }
}
