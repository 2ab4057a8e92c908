/*
 * Static helpers that show a short toast, an alert with only an OK button, or a "Please wait..."
 * progress dialog.
 */
package helpers.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Short ways to tell the user something: a toast, an alert with OK, a progress dialog.
 */
public class MessageUtils {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showDialog(Activity activity, String message) {
        // A null listener on OK means the button only closes the alert.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * Returns the dialog already showing, so the caller must keep it in order to dismiss it later.
     */
    public static ProgressDialog showProgress(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        return progressDialog;
    }
}
