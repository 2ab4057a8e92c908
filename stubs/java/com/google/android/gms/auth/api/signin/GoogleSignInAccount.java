// Stand-in for Google Play services sign-in: the signed-in user's account details.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only name, email and id; the real class also gives tokens and a photo URL.
 */
public class GoogleSignInAccount {
    private final String displayName;
    private final String email;
    private final String id;

    GoogleSignInAccount(String displayName, String email, String id) {
        this.displayName = displayName;
        this.email = email;
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }
}
