/*
 * Shows a bottom-anchored, undimmed dialog for either a free-text request or feedback, and posts
 * non-empty text to a single server script with tablename set to Requests or Feedbacks. The show
 * methods store the dialog and its views in fields that the validate and post methods read later,
 * so a show call must come first. The dialog is dismissed and a toast is shown as soon as the post
 * starts, without waiting for the server.
 */
package com.brividex.abeysaale.stickers.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brividex.abeysaale.stickers.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

public class FeedbackDialog {
    /**
     * Set by each show call and read by the post methods; if two dialogs are open, both submit
     * buttons act on the newer dialog's text and dismiss the newer dialog.
     */
    private Dialog dialog;
    EditText inputField;
    private TextView submitButton;



    /**
     * Sends the text as comment with appname "as" and returns at once; the dismissal and toast
     * happen whether or not the request later succeeds.
     */
    private void postFeedback(Activity activity, String feedback) {
        Builders.Any.B builder = Ion.with(activity).load("https://stickers-api.example/appdata/APPSCRIPTS/FeedReqInsert.php");

        builder.setBodyParameter("tablename", "Feedbacks")
                .setBodyParameter("comment", feedback)
                .setBodyParameter("appname", "as").asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The response is not used
            }
        });

        dialog.dismiss();
        Toast.makeText(activity, "Feedback Submitted!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as postFeedback except for tablename Requests and the toast text.
     */
    private void postRequest(Activity activity, String feedback) {
        Builders.Any.B builder = Ion.with(activity).load("https://stickers-api.example/appdata/APPSCRIPTS/FeedReqInsert.php");

        builder.setBodyParameter("tablename", "Requests")
                .setBodyParameter("comment", feedback)
                .setBodyParameter("appname", "as").asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The response is not used
            }
        });

        dialog.dismiss();
        Toast.makeText(activity, "Request Submitted!", Toast.LENGTH_SHORT).show();
    }

    private void validateAndSendRequest(Activity activity) {
        String req = inputField.getText().toString();

        // Only exact emptiness is rejected; whitespace-only text such as "  " is still sent.
        if(!req.isEmpty()){
            postRequest(activity, req);
        }
        else{
            Toast.makeText(activity, "Enter some text!", Toast.LENGTH_SHORT).show();
        }
    }

    private void validateAndSendFeedback(Activity activity) {
        String req = inputField.getText().toString();

        if(!req.isEmpty()){
            postFeedback(activity, req);
        }
        else{
            Toast.makeText(activity, "Enter some text!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The two show methods differ only in the layout they inflate and in which validate method the
     * submit button calls.
     */
    public void showRequestDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();

        WindowManager.LayoutParams winlp = window.getAttributes();

        // This resizes the host activity's window, not the dialog, to fill the screen.
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        winlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND leaves the activity behind undimmed, and gravity BOTTOM places
        // the dialog at the lower edge of the screen.
        winlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(winlp);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_request2);
        // Both layouts use the ids text_view_go_pro and EdReq, so the same lookups serve the
        // request and feedback dialogs.
        submitButton = dialog.findViewById(R.id.text_view_go_pro);
        inputField = dialog.findViewById(R.id.EdReq);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // activity is captured from the parameter, so the request is posted through the
                // activity that opened this dialog.
                validateAndSendRequest(activity);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Only back is consumed; other keys go on to the input field.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }

        });

        dialog.show();

    }

    public void showFeedbackDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();

        WindowManager.LayoutParams winlp = window.getAttributes();

        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        winlp.gravity = Gravity.BOTTOM;
        winlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(winlp);

        dialog.setCancelable(true);
        // Feedback layout; the rest of the setup matches showRequestDialog.
        dialog.setContentView(R.layout.dialog_feedback2);
        submitButton = dialog.findViewById(R.id.text_view_go_pro);
        inputField = dialog.findViewById(R.id.EdReq);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posts with tablename Feedbacks; an empty field only shows a toast and keeps the
                // dialog open.
                validateAndSendFeedback(activity);

            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Same back-key handling as the request dialog: back dismisses it, and other keys
                // pass through to the input field.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }

        });
        dialog.show();

    }
}
