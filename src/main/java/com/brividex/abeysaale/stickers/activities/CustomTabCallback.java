package com.brividex.abeysaale.stickers.activities;

import h.c.b.c;

/**
 * Receives Custom Tab navigation and session events from CustomTabLauncher.
 */
public interface CustomTabCallback {

    void onTabShown();

    void onNavigationFailed();

    void onNavigationAborted();

    void onSessionConnected();

    void onSessionReady(c session);

    void onNavigationFinished();

    void onNavigationStarted();
}
