/*
 * Screen opened from a push notification that decides how to present the notification's payload.
 * onCreate copies the six intent extras into fields. It then either loads an interstitial ad
 * first, when open_ad is "1", or goes straight to showContent. showContent opens the link at once
 * when direct_open is "1". Otherwise it fills the layout with the HTML title and body, wires the
 * button to the link and loads the image in the background. Opening a link finishes the activity,
 * and Back returns to EntryActivity instead of the previous screen.
 */
package com.brividex.abeysaale.stickers.PushNotification;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.brividex.abeysaale.stickers.EntryActivity;
import com.brividex.abeysaale.stickers.R;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import helpers.common.utils.MessageUtils;

public class NotificationProcessorActivity extends AppCompatActivity {
    /**
     * The field defaults are empty strings. onCreate replaces one only when its extra exists, and
     * the new value may then be null.
     */
    Intent intent;
    String title = "";
    String body = "";
    String link = "";
    String directOpen = "";
    String image = "";
    String openAd = "";
    TextView titleView;
    TextView contentView;
    Button openButton;
    ImageView imageView;
    public InterstitialAd interstitialAd;

    /**
     * Lets anonymous callbacks reach the activity as a Context, since this inside them refers to
     * the callback object.
     */
    private Context asContext() {
        return this;
    }

    private void openLink(String link) {
        openUrl(link);
    }

    private void showContent() {
        try {
            // The constant comes first, so a null directOpen counts as "not 1" and the layout is
            // filled.
            if (!"1".equals(this.directOpen)) {
                titleView = (TextView) findViewById(R.id.textViewTitle);
                contentView = (TextView) findViewById(R.id.textViewContent);
                openButton = (Button) findViewById(R.id.buttonOpen);
                imageView = (ImageView) findViewById(R.id.imageViewNoti);
                try {
                    // Html.fromHtml renders markup in the text. A null or empty value leaves the
                    // layout's own text in place.
                    if (this.title != null && !this.title.isEmpty()) {
                        titleView.setText(Html.fromHtml(this.title));
                    }
                    if (this.body != null && !this.body.isEmpty()) {
                        contentView.setText(Html.fromHtml(this.body));
                    }
                    openButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The link is read from the field at click time, not when the listener
                            // is created.
                            openLink(link);
                        }
                    });
                    if (this.image != null && !this.image.isEmpty()) {
                        Builders.Any.B request = Ion.with(this).load(this.image);
                        request.withBitmap().asBitmap().setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception e, Bitmap bitmap) {
                                // On an error the message is shown, and then the bitmap, which may
                                // be null, is set anyway, leaving the image empty.
                                if (e != null) {
                                    MessageUtils.showMessage(asContext(), e.getMessage());
                                }
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    MessageUtils.showMessage(asContext(), e.getMessage());
                }
            } else if (this.link != null && !this.link.isEmpty()) {
                openLink(this.link);
            }
        } catch (Exception e2) {
            MessageUtils.showMessage(asContext(), e2.getMessage());
        }
    }

    // Loads an interstitial ad; the notification content is shown once the ad is closed or fails to load.
    private void showInterstitialAd() {
        // The dialog cannot be cancelled, so the user waits until the ad loads or fails.
        ProgressDialog pd = MessageUtils.showProgress(this);
        pd.setCancelable(false);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                showContent();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                pd.dismiss();
                showContent();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The dialog is dismissed before the ad is shown so it does not stay behind the
                // ad.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
    }

    /**
     * A null or unopenable URL ends in a toast. Either way the activity finishes, so the user does
     * not come back to it after the link opens.
     */
    public void openUrl(String url) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception e2) {
                Toast.makeText(this, "There is some problem!", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Instead of the default Back behaviour, this starts the entry screen and closes this one.
        startActivity(new Intent(this, EntryActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The full-screen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_notification_processor);
        try {
            this.intent = getIntent();
            if (this.intent != null) {
                if (this.intent.hasExtra("title")) {
                    this.title = this.intent.getStringExtra("title");
                }
                if (this.intent.hasExtra("body")) {
                    this.body = this.intent.getStringExtra("body");
                }
                if (this.intent.hasExtra("link")) {
                    this.link = this.intent.getStringExtra("link");
                }
                if (this.intent.hasExtra("direct_open")) {
                    this.directOpen = this.intent.getStringExtra("direct_open");
                }
                if (this.intent.hasExtra("image")) {
                    this.image = this.intent.getStringExtra("image");
                }
                if (this.intent.hasExtra("open_ad")) {
                    this.openAd = this.intent.getStringExtra("open_ad");
                }
                // The constant comes first so a null openAd is handled. With "1" the content waits
                // for the ad to close or fail; otherwise it is shown immediately.
                if ("1".equals(this.openAd)) {
                    showInterstitialAd();
                } else {
                    showContent();
                }
            }
        } catch (Exception e) {
            // Any failure while reading extras or starting the flow is shown as a message with an
            // "error: " prefix.
            MessageUtils.showMessage(asContext(), "error: " + e.getMessage());
        }
    }
}
