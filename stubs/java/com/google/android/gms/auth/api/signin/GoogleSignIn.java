// Stand-in for Google Play services sign-in: entry point for sign-in clients and results.
//
// No sign-in screen runs here. The app starts an Intent with action ACTION_SIGN_IN
// ("com.google.android.gms.auth.SIGN_IN"); whoever plays the user answers it with a
// result Intent carrying the chosen account as String extras:
//   "displayName", "email", "id" (constants EXTRA_DISPLAY_NAME, EXTRA_EMAIL, EXTRA_ID).
// A result without the "id" extra (or no result Intent at all) means sign-in was cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID = "id";

    private static final String PREFS_NAME = "gms_signin";
    private static final int SIGN_IN_CANCELLED = 12501;

    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(EXTRA_ID, null);
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(prefs.getString(EXTRA_DISPLAY_NAME, null),
                prefs.getString(EXTRA_EMAIL, null), id);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID));
        Context app = appContext;
        // Only remembered if getClient ran first; otherwise getLastSignedInAccount stays null,
        // unlike Play services, which keeps the account either way.
        if (app != null) {
            app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(EXTRA_DISPLAY_NAME, account.getDisplayName())
                    .putString(EXTRA_EMAIL, account.getEmail())
                    .putString(EXTRA_ID, account.getId())
                    .apply();
        }
        return Task.forResult(account);
    }
}
