/*
 * Full-screen list of advertisements fetched from the web service. onCreate hides the system bars,
 * allows drawing into the display cutout, sets the layout and starts an asynchronous Retrofit
 * call. A successful non-null body is appended to the list, shuffled and bound to the
 * RecyclerView. Failures and unsuccessful responses show a dialog.
 */
package com.brividex.abeysaale.stickers.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.abeysaale.stickers.Advertisement.AdvertiseModel;
import com.brividex.abeysaale.stickers.Advertisement.RVAdapterAdvertisement;
import com.brividex.abeysaale.stickers.Networks.MyWebService;
import com.brividex.abeysaale.stickers.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import helpers.common.utils.MessageUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewAllActivity extends AppCompatActivity {
    /**
     * Accumulates every loaded batch; a second load would append to the earlier entries, not
     * replace them.
     */
    ArrayList<AdvertiseModel> advertisements = new ArrayList<>();

    private Activity getActivity() {
        return ViewAllActivity.this;
    }

    private void loadAdvertisements() {
        try {
            MyWebService.retrofit.create(MyWebService.class).getAdvertisementLinks().enqueue(new Callback<List<AdvertiseModel>>() {
                @Override
                public void onFailure(Call<List<AdvertiseModel>> call, Throwable t) {
                    MessageUtils.showDialog(getActivity(), t.getMessage());
                }

                @Override
                public void onResponse(Call<List<AdvertiseModel>> call, Response<List<AdvertiseModel>> response) {
                    if (response.isSuccessful()) {
                        List<AdvertiseModel> adsList = response.body();
                        if (adsList != null) {
                            advertisements.addAll(adsList);
                            // Shuffling the whole list gives a new random order on each load.
                            Collections.shuffle(advertisements);
                            showAdvertisements(advertisements);
                        }

                    } else {
                        // A response outside the 2xx range shows its HTTP status message, and the
                        // list stays as it was.
                        MessageUtils.showDialog(getActivity(), response.message());

                    }
                }
            });
        } catch (Exception ex) {
            MessageUtils.showMessage(getActivity(), ex.getMessage());
        }
    }

    /**
     * The layout manager is always set, but an adapter is attached only for a non-empty list, so
     * zero ads leave the view blank.
     */
    private void showAdvertisements(ArrayList<AdvertiseModel> adsList) {
        RecyclerView rv = findViewById(R.id.recyclerViewDialog);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        if (adsList.size() > 0) {
            RVAdapterAdvertisement adapterAdvertisement = new RVAdapterAdvertisement(getActivity(), adsList);
            rv.setAdapter(adapterAdvertisement);
        }
    }

    public void hideSystemUi() {
        View decorview = getWindow().getDecorView();
        // Hides the status and navigation bars and dims the rest; IMMERSIVE keeps the bars hidden
        // until the user swipes from an edge, and the layout flags let content use the full
        // screen.
        int changeWindowFlags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorview.setSystemUiVisibility(changeWindowFlags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        // Cutout mode exists only from API 28, and it is set before setContentView so the window
        // lays out into short-edge cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.activity_view_all);
        loadAdvertisements();
    }
}
