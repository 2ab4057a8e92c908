/*
 * Opens a URL in a Chrome custom tab and reports tab events to a CustomTabCallback. openUrl binds
 * to Chrome's custom tabs service. When the connection arrives, it warms up the browser and
 * creates a session whose navigation events go to the callback. It then attaches that session to
 * the intent builder and only then launches the URL. The connected client is kept in a static
 * field shared by every launcher and cleared when the service disconnects.
 */
package com.brividex.abeysaale.stickers.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.brividex.abeysaale.stickers.R;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import helpers.common.utils.MessageUtils;

public class CustomTabLauncher {
    /**
     * Package whose custom tabs service is bound; openUrl launches nothing unless this service
     * connects.
     */
    static String chromePackage = "com.android.chrome";
    static CustomTabsClient session;
    Activity activity;

    /**
     * Factory; the activity is used for the toolbar color, the service binding, launching the URL
     * and messages.
     */
    public static CustomTabLauncher forActivity(Activity activity) {
        CustomTabLauncher launcher = new CustomTabLauncher();
        launcher.activity = activity;
        return launcher;
    }


    public CustomTabsClient openUrl(String url, final CustomTabCallback callback) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.AliceBlue));
        Uri uri = Uri.parse(url);

        try {

            // Binding is asynchronous: this call returns before the connection callback runs, and
            // its boolean result is not checked.
            CustomTabsClient.bindCustomTabsService(activity, chromePackage, new CustomTabsServiceConnection() {
                @Override
                public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                    session = customTabsClient;

                    // Asks the browser to warm up before the session is created and the URL is
                    // launched.
                    customTabsClient.warmup(0L);
                    CustomTabsSession customTabsSession = session.newSession(new CustomTabsCallback() {

                        @Override
                        public void onNavigationEvent(int navigationEvent, Bundle extras) {
                            super.onNavigationEvent(navigationEvent, extras);
                            switch (navigationEvent) {
                                case CustomTabsCallback.TAB_SHOWN:
                                    callback.onTabShown();
                                    break;
                                case CustomTabsCallback.NAVIGATION_STARTED:
                                    callback.onNavigationStarted();
                                    break;
                                case CustomTabsCallback.NAVIGATION_FINISHED:
                                    callback.onNavigationFinished();
                                    break;
                                case CustomTabsCallback.NAVIGATION_FAILED:
                                    callback.onNavigationFailed();
                                    break;
                                case CustomTabsCallback.NAVIGATION_ABORTED:
                                    callback.onNavigationAborted();
                                    break;
                                // A hidden tab is reported as onSessionReady with the stored
                                // client, not as a separate hidden event.
                                case CustomTabsCallback.TAB_HIDDEN:
                                    callback.onSessionReady(session);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // The session must be set on the builder before build(); otherwise the
                    // launched tab would not report its events to the callback above.
                    builder.setSession(customTabsSession);
                    callback.onSessionConnected();
                    CustomTabsIntent intent = builder.build();
                    intent.launchUrl(activity, uri);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    session = null;
                    MessageUtils.showMessage(activity, "Service Disconnected");
                }
            });
        } catch (Exception ex) {
        }
        // Because the connection arrives later, this returns the client stored by an earlier
        // connection, or null before the first one or after a disconnect.
        return session;
    }
}
