/*
 * Runs the intro screen: it animates the logo and app name, then looks for a Google account that
 * is already signed in. If one is cached, the sign-in button is hidden and the user is greeted by
 * display name. Otherwise the Google sign-in chooser opens at once, and its result comes back to
 * onActivityResult under request code 101. After a sign-in, the account's name, email and id are
 * posted as form fields to a remote script through Ion, and the reply text picks the toast. The
 * account field is the shared state: setupSignIn or onActivityResult sets it, and getAccountInfo
 * reads it.
 */
package com.brividex.abeysaale.stickers.spashscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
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
import com.brividex.abeysaale.stickers.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView logoImage;
    TextView appNameText;
    TextView welcomeText;
    GoogleSignInAccount account;
    GoogleSignInClient signInClient;
    SignInButton signInButton;

    /**
     * Plays a two-stage animation. For 2 s the logo drops from 1000 px above its place and fades
     * from 0 to 1 alpha, while the name slides in from 200 px to the left. When that ends, a 1 s
     * pulse scales the logo to half size and back.
     */
    private void playIntroAnimation(final ImageView logoImage, TextView appNameText) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator logoAnimator = ObjectAnimator.ofFloat(logoImage, "translationY",
                -1_000, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(logoImage, "alpha",
                0, 1);
        ObjectAnimator textAnimator = ObjectAnimator.ofFloat(appNameText, "translationX",
                -200, 0);
        animatorSet.playTogether(logoAnimator, alphaAnimator, textAnimator);
        animatorSet.setDuration(2_000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This local set shadows the outer one; it is a new set started only after the
                // first finishes.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator logoAnimatorX = ObjectAnimator.ofFloat(logoImage, "scaleX",
                        1, 0.5f, 1);
                ObjectAnimator logoAnimatorY = ObjectAnimator.ofFloat(logoImage, "scaleY",
                        1, 0.5f, 1);
                animatorSet.playTogether(logoAnimatorX, logoAnimatorY);
                animatorSet.setInterpolator(new AccelerateInterpolator());
                animatorSet.setDuration(1000);
                animatorSet.start();
            }
        });
        animatorSet.start();
    }

    private void launchSignIn() {
        Toast.makeText(this, "Please wait accounts are loading...", Toast.LENGTH_SHORT).show();
        Intent signInIntent = signInClient.getSignInIntent();
        // Request code 101 must match the check in onActivityResult, or the sign-in result is
        // ignored.
        startActivityForResult(signInIntent, 101);
    }

    /**
     * Sends the signed-in user's details to the server. It is only reached from onActivityResult
     * after account is non-null, so indexes 0 to 2 of getAccountInfo exist.
     */
    private void registerUser() {

        try {

            Builders.Any.B builder = Ion.with(this).load("https://userdata.example/appdata/APPSCRIPTS/insertAppUserDetails.php");

            // getAccountInfo builds a new list on each of its three calls, and indexes 0, 1 and 2
            // are always name, email and id.
            builder.setBodyParameter("tablename", "AppUserDetails")
                    .setBodyParameter("appname", "SGS")
                    .setBodyParameter("username", getAccountInfo().get(0))
                    .setBodyParameter("emailid", getAccountInfo().get(1))
                    .setBodyParameter("googleAcctId", getAccountInfo().get(2))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(final Exception e, final String result) {

                            try {

                                // Any reply containing "Error" anywhere counts as a failure. When
                                // the request fails, Ion passes a null result, so contains throws
                                // and the catch below shows that exception's message.
                                Toast toast = !result.contains("Error") ?
                                        Toast.makeText(IntroActivity.this, "Login Successful!", Toast.LENGTH_SHORT) :
                                        Toast.makeText(IntroActivity.this, "Unintended Behaviour!", Toast.LENGTH_SHORT);

                                toast.show();

                            } catch (Exception exx) {

                                Toast.makeText(IntroActivity.this, "" + exx.getMessage(), Toast.LENGTH_SHORT).show();

                            }


                        }
                    });

        } catch (Exception e) {

            Log.e("Error - ", e.getMessage());
            Toast.makeText(IntroActivity.this, "Error - " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns display name, email and id in that fixed order, or an empty list when no account is
     * held. Entries can be null if the account lacks that value.
     */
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
     * Asks for email on top of the default sign-in scopes. getLastSignedInAccount returns the
     * cached account without a network call. onCreate assigns signInButton and welcomeText before
     * calling this, and this method needs them.
     */
    public void setupSignIn() {
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsoBuilder.requestEmail();
        GoogleSignInOptions gso = gsoBuilder.build();
        signInClient = GoogleSignIn.getClient(this, gso);
        account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            signInButton.setVisibility(View.GONE);
            // account is non-null here, so the list has three entries and index 0 is the display
            // name.
            welcomeText.setText("Welcome, " + getAccountInfo().get(0));
        } else {
            launchSignIn();
        }
    }

    public void showMessage(String infoMessage) {
        Toast.makeText(this, infoMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
                Log.w("SGS", "signInResult:failed code=" + e.getStatusCode());
                // The status code is put first so the message shows it even when the exception
                // text is empty.
                String errorLog = e.getStatusCode() + "\n" + e.getMessage();
                showMessage("There is some issue completing sign in, please try after some time.\n" + errorLog);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The sign-in button is the only view wired to this listener, so any other id falls
        // through.
        switch (view.getId()) {
            case R.id.sign_in_button:
                launchSignIn();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intro_screen);

        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // This is the same view just stored in signInButton, and tapping it reopens the chooser.
        findViewById(R.id.sign_in_button).setOnClickListener(this);

        logoImage = findViewById(R.id.ivSplash);
        appNameText = findViewById(R.id.tvSplashAppName);
        welcomeText = findViewById(R.id.tvSplash);
        // The animation and the sign-in check start together, so the chooser may open over the
        // screen while the animation still runs.
        playIntroAnimation(logoImage, appNameText);
        setupSignIn();
    }
}
