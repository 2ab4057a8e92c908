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
import com.google.firebase.database.g_2;
import com.brividex.abeysaale.stickers.AppConstants;
import com.brividex.abeysaale.stickers.EntryActivity;
import com.brividex.abeysaale.stickers.R;

import j.d.b.b.i.i_2;
import j.e.a.h0.o_2;
import j.e.b.f0.e;
import j.e.b.f0.h_2;
import j.e.b.k_2;

import java.util.ArrayList;

/**
 * Splash that signs the user in with Google, registers them with the backend, then moves on to
 * EntryActivity.
 */
public class SplashScreen2 extends AppCompatActivity {
    private static final String TAG = AppConstants.LOG_TAG;

    GoogleSignInAccount account;
    GoogleSignInClient signInClient;
    TextView welcomeText;

    public SplashScreen2() {
        g_2.b();
    }

    private Context getContext() {
        return this;
    }

    private void goToEntryActivity() {
        // Waits 3000 ms before opening EntryActivity, then finishes so back does not return to the
        // splash.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(SplashScreen2.this, EntryActivity.class));
                finish();
            }
        }, 3000);
    }

    private void startSignIn() {
        Toast.makeText(this, "Please wait accounts are loading...", Toast.LENGTH_SHORT).show();
        // Request code 101 must match the check in onActivityResult.
        Intent signInIntent = signInClient.p();
        startActivityForResult(signInIntent, 101);
    }

    private void saveUserDetails() {
        try {
            h_2<j.e.b.f0.c> request = k_2.q(this);
            request.a("https://app-backend.example/appdata/APPSCRIPTS/insertAppUserDetails.php");
            // getAccountInfo is rebuilt three times and is empty when account is null, so get(0)
            // then throws and lands in the outer catch.
            e httpRequestBuilder = (e) ((e) ((j.e.b.f0.c) request).b("tablename", "AppUserDetails")).b("appname", AppConstants.APP_NAME)
                    .b("username", getAccountInfo().get(0)).b("emailid", getAccountInfo().get(1)).b("googleAcctId", getAccountInfo().get(2));

            httpRequestBuilder.d().f(new o_2<String>() {
                @Override
                public void a(Exception e, String result) {
                    // A null result, such as a failed request, is dropped silently and the user
                    // stays on the splash.
                    if (result != null) {
                        try {

                            // Any reply containing "Error" counts as failure; only a success reply
                            // moves on to EntryActivity.
                            if (!result.contains("Error")) {
                                Toast.makeText(SplashScreen2.this, "Login Successful!", Toast.LENGTH_SHORT).show();
                                goToEntryActivity();
                            } else {
                                Toast.makeText(SplashScreen2.this, "Unintended Behaviour!", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception err) {
                            Toast.makeText(SplashScreen2.this, "" + err.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });

        } catch (Exception e) {
            Log.e("Error - ", e.getMessage());
            Toast.makeText(this, "Error - " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void fetchAndSaveSocialLinks() {
        Context context = getContext();
        h_2<j.e.b.f0.c> request = k_2.q(this);
        request.a("https://app-backend.example/appdata/APPSCRIPTS/dbFetchDataSocialMedia.php");

        e httpRequestBuilder = (e) ((j.e.b.f0.c) request).b("tablename", "Requests");
        httpRequestBuilder.d().f(new o_2<String>() {
            @Override
            public void a(Exception e, String result) {
                if (result != null) {
                    try {
                        // The reply is expected to hold seven comma-separated links; with fewer,
                        // the first missing index throws, is swallowed, and only the earlier links
                        // are stored.
                        String[] urls = result.split(",");
                        j.f.a.g_2.b(getContext(), AppConstants.SOCIAL_LINK_1, urls[0]);
                        j.f.a.g_2.b(getContext(), AppConstants.SOCIAL_LINK_2, urls[1]);
                        j.f.a.g_2.b(getContext(), AppConstants.SOCIAL_LINK_3, urls[2]);
                        j.f.a.g_2.b(getContext(), AppConstants.SOCIAL_LINK_4, urls[3]);
                        j.f.a.g_2.b(getContext(), AppConstants.SOCIAL_LINK_5, urls[4]);
                        j.f.a.g_2.b(getContext(), AppConstants.SOCIAL_LINK_6, urls[5]);
                        j.f.a.g_2.b(getContext(), AppConstants.SOCIAL_LINK_7, urls[6]);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Returns name, email and id in that order, or an empty list when no account is signed in.
     */
    public ArrayList<String> getAccountInfo() {

        String personName, personEmail;
        String personId;
        ArrayList<String> accountInfo = new ArrayList<>();

        if (account != null) {
            personName = account.w();
            account.J();
            account.F();
            personEmail = account.x();
            personId = account.P();


            accountInfo.add(personName);
            accountInfo.add(personEmail);
            accountInfo.add(personId);
        }
        return accountInfo;
    }


    public void initSignIn() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.s);
        builder.b();
        GoogleSignInOptions signInOptions = builder.a();

        signInClient = GoogleSignIn.getClient(this, signInOptions);
        // A previously signed-in account skips the sign-in screen and goes straight to
        // EntryActivity.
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

    public void login(View view) {
        initSignIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the sign-in request started in startSignIn are handled.
        if (requestCode == 101) {

            i_2<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                account = task.l(ApiException.class);

                if (account != null) {
                    saveUserDetails();
                } else {
                    showMessage("Account details not fetched, please try with some other email id.");
                }

            } catch (ApiException e) {

                Log.w(TAG, "signInResult:failed code=" + e.b());
                String msg = e.b() + "\n" + e.getMessage();
                showMessage("There is some issue completing sign in, please try after some time.\n" + msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen2);
        // Runs before sign-in so the links are fetched whether or not the user signs in.
        fetchAndSaveSocialLinks();
        initSignIn();
    }

    /**
     * Toast is shown while the 3000 ms delay in goToEntryActivity runs.
     */
    public void skip(View view) {
        goToEntryActivity();
        showMessage("Please wait...");
    }
}
