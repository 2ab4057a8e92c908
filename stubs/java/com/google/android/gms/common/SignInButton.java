// Stand-in for Google Play services' sign-in button: a plain Button reading "Sign in".
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Extends Button here; the real button is a FrameLayout.
 */
public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context) {
        super(context);
        setText("Sign in");
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }

    // One size only: the stand-in's look does not change.
    public void setSize(int size) {
    }
}
