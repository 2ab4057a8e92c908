// Stand-in for Google Play services sign-in: the signed-in user's account details.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final String email;
    private final String id;

    GoogleSignInAccount(String displayName, String givenName, String familyName,
            String email, String id) {
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.email = email;
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }
}
