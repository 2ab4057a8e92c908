/*
 * When showNoti runs with the tapped View, it shows a toast and then sends one JSON message to the
 * Firebase Cloud Messaging send endpoint on a background thread, addressed to a topic at high
 * priority. The title and body travel under "data", and the auth key and project id go in request
 * headers. The response body is read and dropped, and any failure is only logged.
 */
package com.brividex.abeysaale.stickers.notification;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brividex.abeysaale.stickers.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    /**
     * The charset part makes OkHttp encode the JSON string as UTF-8 when building the body.
     */
    final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private void sendNotification() {

        // Android forbids blocking network calls on the main thread, so the synchronous OkHttp
        // call runs inside doInBackground.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    OkHttpClient client = new OkHttpClient();
                    JSONObject paramsObj = new JSONObject();
                    JSONObject notoificationObj = new JSONObject();
                    notoificationObj.put("body", "Try our all new sticker app - KGF 2 Stickers App");
                    notoificationObj.put("title", "KGF 2 Sticker App Launched!!");
                    // The title and body sit under "data", not "notification", so the receiving
                    // app's own code decides how to show them.
                    paramsObj.put("data", notoificationObj);
                    paramsObj.put("to", "/topics/PsychoFacts");
                    paramsObj.put("priority", "high");
                    RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, paramsObj.toString());
                    Request.Builder builder = new Request.Builder();
                    builder.addHeader("Authorization",
                            "key=YOUR_FCM_SERVER_KEY");
                    builder.addHeader("project_id", "YOUR_PROJECT_ID");
                    builder.url("https://fcm.googleapis.com/fcm/send");
                    builder.post(body);
                    // execute() blocks until the server answers, and string() reads the whole
                    // body, which also closes it.
                    Response response = client.newCall(builder.build()).execute();
                    response.body().string();

                } catch (Exception e) {
                    // JSON, network and response errors all end here and are only logged, so the
                    // user sees nothing beyond the earlier toast.
                    Log.d("===>TAG===>", "" + e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
    }

    public void showNoti(View view) {

        // The toast is shown on the main thread before the send starts, so it appears whatever the
        // outcome.
        Toast.makeText(NotificationActivity.this, "Sending Notification...",
                Toast.LENGTH_SHORT).show();

        sendNotification();

    }
}
