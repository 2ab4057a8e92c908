// Stand-in for Chrome's Custom Tabs service: accepts warmup and sessions, and lets a test
// send navigation events to every connected session.
package com.android.chrome;

import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CustomTabsServiceStandIn extends CustomTabsService {
    private final List<CustomTabsSessionToken> sessions =
            new CopyOnWriteArrayList<CustomTabsSessionToken>();
    private volatile int warmupCount;

    public int getWarmupCount() {
        return warmupCount;
    }

    public void sendNavigationEvent(int navigationEvent, Bundle extras) {
        for (CustomTabsSessionToken token : sessions) {
            token.getCallback().onNavigationEvent(navigationEvent, extras);
        }
    }

    /**
     * This only counts the call and returns true, while Chrome's own service uses warmup to start
     * its browser process ahead of a launch.
     */
    @Override
    protected boolean warmup(long flags) {
        warmupCount++;
        return true;
    }

    @Override
    protected boolean newSession(CustomTabsSessionToken sessionToken) {
        sessions.add(sessionToken);
        return true;
    }

    /**
     * This always declines the hint and preloads nothing, unlike Chrome, which can accept such
     * hints to prepare the page.
     */
    @Override
    protected boolean mayLaunchUrl(CustomTabsSessionToken sessionToken, Uri url, Bundle extras,
            List<Bundle> otherLikelyBundles) {
        return false;
    }

    @Override
    protected Bundle extraCommand(String commandName, Bundle args) {
        return null;
    }

    @Override
    protected boolean updateVisuals(CustomTabsSessionToken sessionToken, Bundle bundle) {
        return false;
    }

    @Override
    protected boolean requestPostMessageChannel(CustomTabsSessionToken sessionToken,
            Uri postMessageOrigin) {
        return false;
    }

    @Override
    protected int postMessage(CustomTabsSessionToken sessionToken, String message, Bundle extras) {
        return RESULT_FAILURE_DISALLOWED;
    }

    @Override
    protected boolean validateRelationship(CustomTabsSessionToken sessionToken, int relation,
            Uri origin, Bundle extras) {
        return false;
    }

    @Override
    protected boolean receiveFile(CustomTabsSessionToken sessionToken, Uri uri, int purpose,
            Bundle extras) {
        return false;
    }
}
