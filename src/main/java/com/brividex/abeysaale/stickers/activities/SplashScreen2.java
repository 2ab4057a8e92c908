/*
 * Splash activity that handles a returning and a new Google account differently. On create it
 * fetches social links into preferences and checks for a last signed-in account. If one exists, it
 * shows a welcome and opens EntryActivity after a delay; otherwise it launches the Google sign-in
 * screen. A successful sign-in posts the account's name, email and id to the backend, and only a
 * reply without "Error" moves on to EntryActivity. Every move goes through one shared Handler,
 * which onDestroy clears.
 */
package com.brividex.abeysaale.stickers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.database.FirebaseDatabase;
import com.brividex.abeysaale.stickers.AppConstants;
import com.brividex.abeysaale.stickers.EntryActivity;
import com.brividex.abeysaale.stickers.R;

import com.brividex.abeysaale.stickers.prefs.AppPrefs;
import com.google.android.gms.tasks.Task;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

public class SplashScreen2 extends AppCompatActivity {
    private static final String TAG = AppConstants.LOG_TAG;

    GoogleSignInAccount account;
    GoogleSignInClient signInClient;
    TextView welcomeText;
    /**
     * Shared by goToEntryActivity and onDestroy; at most one delayed navigation is pending at a
     * time.
     */
    final Handler handler = new Handler();

    public SplashScreen2() {
        // Obtains the default Firebase database instance when the activity object is created; the
        // returned value is not kept.
        FirebaseDatabase.getInstance();
    }

    private Context getContext() {
        return this;
    }

    private void goToEntryActivity() {
        // Waits 3000 ms before opening EntryActivity, then finishes so back does not return to the
        // splash.
        // A later call restarts the wait instead of opening it twice.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(SplashScreen2.this, EntryActivity.class));
                finish();
            }
        }, 3000);
    }

    /**
     * Shows a toast and opens Google's sign-in screen; its result comes back to onActivityResult
     * under request code 101.
     */
    private void startSignIn() {
        Toast.makeText(this, "Please wait accounts are loading...", Toast.LENGTH_SHORT).show();
        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, 101);
    }

    private void saveUserDetails() {
        try {
            Builders.Any.B request = Ion.with(this).load("https://app-backend.example/appdata/APPSCRIPTS/insertAppUserDetails.php");
            // getAccountInfo is rebuilt for each field, with index 0 the name, 1 the email and 2
            // the id. With no account the list is empty, so get(0) throws, and the catch below
            // handles it.
            Builders.Any.U httpRequestBuilder = request.setBodyParameter("tablename", "AppUserDetails").setBodyParameter("appname", AppConstants.APP_NAME)
                    .setBodyParameter("username", getAccountInfo().get(0)).setBodyParameter("emailid", getAccountInfo().get(1)).setBodyParameter("googleAcctId", getAccountInfo().get(2));

            httpRequestBuilder.asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    // A null result, such as a failed request, is reported and the user stays on
                    // the splash.
                    if (result != null) {
                        try {

                            // Any reply containing the text Error anywhere counts as a failure and
                            // keeps the user on this screen.
                            if (!result.contains("Error")) {
                                Toast.makeText(SplashScreen2.this, "Login Successful!", Toast.LENGTH_SHORT).show();
                                goToEntryActivity();
                            } else {
                                Toast.makeText(SplashScreen2.this, "Unintended Behaviour!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception err) {
                            Toast.makeText(SplashScreen2.this, "" + err.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        showMessage("Error - " + e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            Log.e("Error - ", e.getMessage());
            Toast.makeText(this, "Error - " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches a comma-separated list of links and stores it in preferences; it runs without
     * waiting for sign-in, and its failures are silent.
     */
    public void fetchAndSaveSocialLinks() {
        Builders.Any.B request = Ion.with(this).load("https://app-backend.example/appdata/APPSCRIPTS/dbFetchDataSocialMedia.php");

        Builders.Any.U httpRequestBuilder = request.setBodyParameter("tablename", "Requests");
        httpRequestBuilder.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result != null) {
                    try {
                        // For example, a reply a,b,c splits into three strings, which are passed
                        // with the seven link keys to AppPrefs.putStrings; any exception there is
                        // swallowed.
                        String[] urls = result.split(",");
                        AppPrefs.putStrings(getContext(), urls, AppConstants.SOCIAL_LINK_1, AppConstants.SOCIAL_LINK_2,
                                AppConstants.SOCIAL_LINK_3, AppConstants.SOCIAL_LINK_4, AppConstants.SOCIAL_LINK_5,
                                AppConstants.SOCIAL_LINK_6, AppConstants.SOCIAL_LINK_7);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Returns the current account's name, email and id in that order, or an empty list when no
     * account is set.
     */
    public ArrayList<String> getAccountInfo() {

        String personName, personEmail;
        String personId;
        ArrayList<String> accountInfo = new ArrayList<>();

        if (account != null) {
            personName = account.getDisplayName();
            personEmail = account.getEmail();
            personId = account.getId();


            accountInfo.add(personName);
            accountInfo.add(personEmail);
            accountInfo.add(personId);
        }
        return accountInfo;
    }


    /**
     * Builds a client that also requests the email, then checks for a cached account: a returning
     * user gets a welcome and the timed move, otherwise sign-in starts.
     */
    public void initSignIn() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestEmail();
        GoogleSignInOptions signInOptions = builder.build();

        signInClient = GoogleSignIn.getClient(this, signInOptions);
        account = GoogleSignIn.getLastSignedInAccount(SplashScreen2.this);
        welcomeText = findViewById(R.id.tvSignIn);
        if (account != null) {
            try {
                welcomeText.setText("Welcome, Good to See You Again \uD83D\uDE07");
            } catch (Exception ignored) {
            }
            goToEntryActivity();
        } else {
            welcomeText.setEnabled(true);
            startSignIn();
        }
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * View handler that reruns the same account check, so a user who left the sign-in screen can
     * try again.
     */
    public void login(View view) {
        initSignIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 matches the code used by startSignIn; other results are ignored.
        if (requestCode == 101) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed, and the handler below shows
                // its status code to the user.
                account = task.getResult(ApiException.class);

                if (account != null) {
                    saveUserDetails();
                } else {
                    showMessage("Account details not fetched, please try with some other email id.");
                }

            } catch (ApiException e) {

                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                String msg = e.getStatusCode() + "\n" + e.getMessage();
                showMessage("There is some issue completing sign in, please try after some time.\n" + msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, so the layout is inflated without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen2);
        // The link fetch starts first; it neither waits for nor blocks the sign-in check that
        // follows.
        fetchAndSaveSocialLinks();
        initSignIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending navigation, so EntryActivity is not started after this activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Skips sign-in and the backend post, going to EntryActivity through the same delayed path.
     */
    public void skip(View view) {
        goToEntryActivity();
        showMessage("Please wait...");
    }
}
