/*
 * Shows the entry layout and sends its three buttons through one click listener. The feedback and
 * request buttons each open a new FeedbackDialog, and the view-all button starts ViewAllActivity.
 */
package com.brividex.abeysaale.stickers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brividex.abeysaale.stickers.activities.ViewAllActivity;
import com.brividex.abeysaale.stickers.dialogs.FeedbackDialog;

/**
 * Main screen that the splash screens open: feedback, request and the ads list.
 */
public class EntryActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Picks the action by the clicked view's id. Any other id matches no case and does
        // nothing.
        switch (view.getId()) {
            case R.id.buttonFeedback:
                new FeedbackDialog().showFeedbackDialog(this);
                break;
            case R.id.buttonRequest:
                new FeedbackDialog().showRequestDialog(this);
                break;
            case R.id.buttonViewAll:
                startActivity(new Intent(this, ViewAllActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        // The activity itself is the listener, so all three buttons share onClick.
        findViewById(R.id.buttonFeedback).setOnClickListener(this);
        findViewById(R.id.buttonRequest).setOnClickListener(this);
        findViewById(R.id.buttonViewAll).setOnClickListener(this);
    }
}
