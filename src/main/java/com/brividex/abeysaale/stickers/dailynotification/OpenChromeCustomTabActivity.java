/*
 * Runs briefly when the notification is opened: it looks up the link stored in AppPrefs under
 * other_link_3, opens it in a custom tab and finishes. If no link is stored, it fetches six links
 * from the server, stores them under their AppConstants keys and launches from the callback.
 */
package com.brividex.abeysaale.stickers.dailynotification;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.brividex.abeysaale.stickers.AppConstants;
import com.brividex.abeysaale.stickers.R;
import com.brividex.abeysaale.stickers.activities.CustomTabCallback;
import com.brividex.abeysaale.stickers.activities.CustomTabLauncher;
import com.brividex.abeysaale.stickers.prefs.AppPrefs;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import androidx.browser.customtabs.CustomTabsClient;

public class OpenChromeCustomTabActivity extends AppCompatActivity {
    /**
     * tabName is an AppPrefs key; the cached path launches at once, and the uncached path launches
     * only after the network callback.
     */
    void loadCustomTabUrl(String tabName) {

        cachedUrl = AppPrefs.getString(getActivity(),tabName);
        // A null from AppPrefs triggers the fetch; any other stored value is launched directly.
        if (cachedUrl == null) {
            Builders.Any.B builder = Ion.with(getApplicationContext()).load("https://stickers-api.example/appdata/APPSCRIPTS/dbFetchDataSocialMedia.php");

            // Only tablename=Requests is sent, not tabName, so the same links come back whatever
            // key is asked for.
            builder.setBodyParameter("tablename", "Requests").asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    // Store the links returned by the server, then open the requested one
                    if (result != null) {
                        // The server is expected to return six comma-separated links in a fixed
                        // order: facebook, youtube, telegram, then other links 1 to 3. With fewer
                        // fields only the earlier links are stored and nothing is launched.
                        try {
                            String[] resultStrings = result.split(",");
                            AppPrefs.putStrings(getActivity(), resultStrings, AppConstants.facebook, AppConstants.youtube,
                                    AppConstants.telegram, AppConstants.other_link_1, AppConstants.other_link_2,
                                    AppConstants.other_link_3);

                            // Reread after storing, so the key maps to its position in the
                            // response; for example, other_link_3 takes the sixth field.
                            cachedUrl = AppPrefs.getString(getActivity(),tabName);

                            launchCustomTab(cachedUrl);


                        } catch (Exception ignored) {
                        }
                    }
                }
            });

        } else {
            try {
                launchCustomTab(cachedUrl);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens url through CustomTabLauncher bound to this activity; every callback is empty, so the
     * outcome of the launch is not acted on.
     */
    public void launchCustomTab(String url) {

        CustomTabLauncher.forActivity(getActivity()).openUrl(url, new CustomTabCallback() {

            @Override
            public void onSessionConnected() {

            }

            @Override
            public void onNavigationStarted() {

            }

            @Override
            public void onNavigationFinished() {

            }

            @Override
            public void onNavigationFailed() {

            }

            @Override
            public void onNavigationAborted() {

            }

            @Override
            public void onTabShown() {

            }

            @Override
            public void onSessionReady(CustomTabsClient session) {

            }
        });

    }

    /**
     * Shared between loadCustomTabUrl and its network callback; null means no link has been found
     * yet.
     */
    String cachedUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_open_chrome_custom_tab);
        // finish() runs before the network callback returns, so a later launchCustomTab uses an
        // activity already finishing (Ion, given the application context, still delivers it).
        loadCustomTabUrl(AppConstants.other_link_3);
        finish();

    }

    /**
     * Returns this, so AppPrefs and CustomTabLauncher get the activity itself, including from
     * inside the anonymous callback.
     */
    private Activity getActivity(){
        return this;
    }
}
