package com.brividex.abeysaale.stickers;

/**
 * App-wide names: the log tag, the app name sent to the backend, and the AppPrefs keys of the
 * social links.
 */
public class AppConstants {
    public static final String TAG = "SGS";
    public static final String APP_NAME = "SGS";
    /**
     * LOG_TAG is the same string as TAG, so renaming TAG changes both.
     */
    public static final String LOG_TAG = TAG;

    public static final String facebook = "facebook";
    public static final String youtube = "youtube";
    public static final String telegram = "telegram";
    public static final String other_link_1 = "other_link_1";
    public static final String other_link_2 = "other_link_2";
    public static final String other_link_3 = "other_link_3";

    // The first six are the keys above, in the order the backend sends the links.
    public static final String SOCIAL_LINK_1 = facebook;
    public static final String SOCIAL_LINK_2 = youtube;
    public static final String SOCIAL_LINK_3 = telegram;
    public static final String SOCIAL_LINK_4 = other_link_1;
    public static final String SOCIAL_LINK_5 = other_link_2;
    public static final String SOCIAL_LINK_6 = other_link_3;
    /**
     * Unlike the first six, this key is its own string and is not a social link key defined above.
     */
    public static final String SOCIAL_LINK_7 = "social_link_7";

    /**
     * Wraps an ad snippet in a plain HTML page for the WebViews.
     */
    public static String toHtml(String snippet) {
        // The viewport tag makes the WebView lay the page out at device width. The snippet goes in
        // as given, so any markup in it is kept.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + snippet + "</body></html>";
    }
}
