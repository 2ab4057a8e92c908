/*
 * Decides whether the user may go on from the splash screen to EntryActivity. After 1.5 s it
 * checks for a cached Google account. If one exists, it greets the user and opens the entry screen
 * 3 s later; if not, it launches Google sign-in. A new sign-in is registered with a remote script
 * through Ion, and only a reply without "Error" leads on to the entry screen. All delayed steps go
 * through one Handler, which a sign-in tap and onDestroy clear so no pending step runs later.
 */
package com.brividex.abeysaale.stickers.spashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.brividex.abeysaale.stickers.AppConstants;
import com.brividex.abeysaale.stickers.EntryActivity;
import com.brividex.abeysaale.stickers.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

public class SplashScreenActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = AppConstants.TAG;

    TextView welcomeText;
    GoogleSignInAccount account;
    GoogleSignInClient signInClient;
    SignInButton signInButton;
    /**
     * A single handler holds both the delayed account check and the delayed navigation, so
     * removeCallbacksAndMessages(null) cancels both at once.
     */
    final Handler handler = new Handler();
    private boolean loggedIn = false;

    /**
     * Waits 3000 ms, then starts EntryActivity and finishes this one so Back does not return to
     * the splash screen. Each call posts its own runnable.
     */
    private void openEntryScreen() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, EntryActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3_000);
    }

    private void launchSignIn() {
        Toast.makeText(this, "Please wait accounts are loading...", Toast.LENGTH_SHORT).show();
        Intent signInIntent = signInClient.getSignInIntent();
        // Request code 101 must match the check in onActivityResult.
        startActivityForResult(signInIntent, 101);
    }

    /**
     * Posts name, email and id as form fields. It is only called once account is non-null, so
     * getAccountInfo has all three entries.
     */
    private void registerUser() {

        try {
            Builders.Any.B builder = Ion.with(this).load("https://userdata.example/appdata/APPSCRIPTS/insertAppUserDetails.php");
            builder.setBodyParameter("tablename", "AppUserDetails")
                    .setBodyParameter("appname", AppConstants.APP_NAME)
                    .setBodyParameter("username", getAccountInfo().get(0))
                    .setBodyParameter("emailid", getAccountInfo().get(1))
                    .setBodyParameter("googleAcctId", getAccountInfo().get(2))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(final Exception e, final String result) {
                            // Ion calls back with a null result when the request fails; the user
                            // is told and stays on the splash screen.
                            if (result != null) {
                                try {
                                    Toast toast = !result.contains("Error") ?
                                            Toast.makeText(SplashScreenActivity.this, "Login Successful!", Toast.LENGTH_SHORT) :
                                            Toast.makeText(SplashScreenActivity.this, "Unintended Behaviour!", Toast.LENGTH_SHORT);
                                    toast.show();
                                    // Only a reply free of "Error" moves on. Otherwise the user
                                    // stays here and can tap the sign-in button again.
                                    if (!result.contains("Error")) {
                                        openEntryScreen();
                                    }
                                } catch (Exception exx) {
                                    Toast.makeText(SplashScreenActivity.this, "" + exx.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // On the failure path Ion passes its exception in e, and its
                                // message is shown.
                                showMessage("Error - " + e.getMessage());
                            }

                        }
                    });

        } catch (Exception e) {
            Log.e("Error - ", e.getMessage());
            Toast.makeText(SplashScreenActivity.this, "Error - " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public ArrayList<String> getAccountInfo() {
        ArrayList<String> accountData = new ArrayList<>();
        if (account != null) {
            String personName = account.getDisplayName();
            String personEmail = account.getEmail();
            String personId = account.getId();
            accountData.add(personName);
            accountData.add(personEmail);
            accountData.add(personId);
        }
        return accountData;
    }

    /**
     * Rebuilds signInClient with the same options and reads the cached account without a network
     * call. It runs 1.5 s after onCreate unless a tap or onDestroy has cleared the handler first.
     */
    public void checkSignedInAccount() {
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsoBuilder.requestEmail();
        GoogleSignInOptions gso = gsoBuilder.build();
        signInClient = GoogleSignIn.getClient(this, gso);
        account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            signInButton.setVisibility(View.GONE);
            // account is non-null, so index 0 of the list is the display name.
            welcomeText.setText("Welcome, " + getAccountInfo().get(0));
            openEntryScreen();
//      account exists, allow to enter application
        } else {
//            account does not exist, launch sign in
            launchSignIn();
        }
    }

    public void showMessage(String infoMessage) {
        Toast.makeText(this, infoMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A cancelled chooser gives a failed task, so getResult throws
        // ApiException and the catch below handles it.
        if (requestCode == 101) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                account = task.getResult(ApiException.class);
                if (account != null) {
                    registerUser();
                } else {
                    showMessage("Account details not fetched, please try with some other email id.");
                }
            } catch (ApiException e) {
                Log.w(LOG_TAG, "signInResult:failed code=" + e.getStatusCode());
                String errorLog = e.getStatusCode() + "\n" + e.getMessage();
                showMessage("There is some issue completing sign in, please try after some time.\n" + errorLog);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in_button:
                // A tap before the delayed check replaces it.
                handler.removeCallbacksAndMessages(null);
                launchSignIn();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        ImageView logoImage = findViewById(R.id.ivSplash);
        TextView appNameText = findViewById(R.id.tvSplashAppName);
        welcomeText = findViewById(R.id.tvSplash);
        // The client is built here and not only in the delayed check, because a tap on the sign-in
        // button during the 1.5 s wait calls launchSignIn, which reads signInClient.
        signInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        if (loggedIn) {
            Intent intent = new Intent(this, EntryActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Delays the account check by 1.5 s. Clearing the handler in onClick or onDestroy
            // cancels it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkSignedInAccount();
                }
            }, 1_500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending check or navigation so it cannot start activities after this one is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Acts only when no account is held: it schedules the entry screen 3 s later and shows a wait
     * message, so the user enters without signing in.
     */
    public void showdialog(View view) {
        if (account == null) {
            openEntryScreen();
            showMessage("Please wait...");
        }
    }
}
