/*
 * Checks that the first LAUNCHER activity the package manager finds for the package is
 * SplashScreenActivity. Once set up, that activity must show a "Sign in" button and the app name
 * "SGS".
 */
package com.brividex.abeysaale.stickers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.brividex.abeysaale.stickers.spashscreen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherActivityShowsItsLayout() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.brividex.abeysaale.stickers");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Only the first match is checked, so extra LAUNCHER entries would not fail this check.
        assertEquals(SplashScreenActivity.class.getName(), found.get(0).activityInfo.name);
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The button's text is read through TextView, so this check holds for any TextView
        // subclass at that id.
        assertEquals("Sign in", ((TextView) activity.findViewById(R.id.sign_in_button)).getText().toString());
        assertEquals("SGS", ((TextView) activity.findViewById(R.id.tvSplashAppName)).getText().toString());
    }
}
