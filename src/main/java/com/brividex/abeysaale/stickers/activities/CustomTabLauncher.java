package com.brividex.abeysaale.stickers.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.brividex.abeysaale.stickers.R;

import h.c.b.b;
import h.c.b.c;
import h.c.b.d;
import h.c.b.e;
import h.c.b.f;

/**
 * Opens a URL in a Chrome Custom Tab and forwards its events to a CustomTabCallback.
 */
public class CustomTabLauncher {
    static String chromePackage = "com.android.chrome";
    /**
     * Static, so one session is shared across all launchers.
     */
    static c session;
    Activity activity;

    public static CustomTabLauncher forActivity(Activity activity) {
        CustomTabLauncher launcher = new CustomTabLauncher();
        launcher.activity = activity;
        return launcher;
    }


    public c openUrl(String url, final CustomTabCallback callback) {
        d.a builder = new d.a();
        builder.d(ContextCompat.d(activity, R.color.AliceBlue));
        Uri uri = Uri.parse(url);

        try {

            // Binding is asynchronous; the tab opens only once the service connects.
            c.a(activity, chromePackage, new e() {
                @Override
                public void a(ComponentName componentName, c customTabsClient) {
                    session = customTabsClient;

                    // Warms up the browser before the session is created.
                    customTabsClient.e(0L);
                    f customTabsSession = session.c(new b() {

                        @Override
                        public void d(int navigationEvent, Bundle extras) {
                            super.d(navigationEvent, extras);
                            // Navigation event codes map to callback methods; unknown codes are
                            // ignored.
                            switch (navigationEvent) {
                                case 5:
                                    callback.onTabShown();
                                    break;
                                case 1:
                                    callback.onNavigationStarted();
                                    break;
                                case 2:
                                    callback.onNavigationFinished();
                                    break;
                                case 3:
                                    callback.onNavigationFailed();
                                    break;
                                case 4:
                                    callback.onNavigationAborted();
                                    break;
                                case 6:
                                    callback.onSessionReady(session);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    builder.b(customTabsSession);
                    callback.onSessionConnected();
                    d intent = builder.a();
                    intent.a(activity, uri);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    session = null;
                    j.f.a.a.c(activity, "Service Disconnected");
                }
            });
        } catch (Exception ex) {
        }
        // Returns the session from an earlier connection, or null on the first call, because
        // binding has not finished yet.
        return session;
    }
}
