/*
 * Listener for a custom tab's lifecycle; CustomTabLauncher forwards each navigation event it
 * handles to one of these methods.
 */
package com.brividex.abeysaale.stickers.activities;

import androidx.browser.customtabs.CustomTabsClient;

public interface CustomTabCallback {

    void onTabShown();

    void onNavigationFailed();

    void onNavigationAborted();

    void onSessionConnected();

    void onSessionReady(CustomTabsClient session);

    void onNavigationFinished();

    void onNavigationStarted();
}
