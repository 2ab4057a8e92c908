// Stand-in for Google Play services sign-in: hands out the Intent that asks for sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Has no signOut, unlike the real client.
 */
public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
