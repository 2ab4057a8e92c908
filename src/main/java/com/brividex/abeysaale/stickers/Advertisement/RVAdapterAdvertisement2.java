/*
 * RecyclerView adapter that shows each AdvertiseModel as an image with an optional caption. Glide
 * loads the image from Link1, and Link2 becomes the caption text. Rows are inflated from
 * item_advertisement_backpress. A tap is forwarded with its adapter position to a ClickListener,
 * if one has been set. The list passed to the constructor is kept by reference, not copied.
 */
package com.brividex.abeysaale.stickers.Advertisement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brividex.abeysaale.stickers.R;

import java.util.ArrayList;

@Keep
public class RVAdapterAdvertisement2 extends RecyclerView.Adapter<RVAdapterAdvertisement2.ImageTextViewHolder> {

    public interface ClickListener {
        void onItemClick(View view, int i);
    }

    ClickListener clickListener;

    String[] colorss = {"#FF0000","#FF8000","#7401DF","#80FF00","#00FFFF","#0000FF","#000000"};

    int colorIndex = 0;

    Context context;

    ArrayList<AdvertiseModel> data;

    /**
     * Holds the image and caption views of one row and routes taps on the row to the adapter's
     * listener.
     */
    class ImageTextViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;

        public ImageTextViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.imageView7);
            textView = (TextView) view.findViewById(R.id.textView5);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Nothing happens until setItemClickListener has set a listener. The reported
                    // position may be RecyclerView.NO_POSITION during a pending removal.
                    if (ImageTextViewHolder.this.getAdapter().clickListener != null) {
                        ImageTextViewHolder.this.getAdapter().clickListener.onItemClick(clickedView, ImageTextViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }

        final RVAdapterAdvertisement2 getAdapter() {
            return RVAdapterAdvertisement2.this;
        }
    }

    public RVAdapterAdvertisement2(Context context, ArrayList<AdvertiseModel> data) {
        this.context = context;
        this.data = data;
    }

    // Returns the next color of the palette, starting over after the last one.
    String getColor() {
        String[] colors = {"#FFAA66CC", "#FF99CC00", "#FFFFBB33", "#ff4444", "#FF0099CC", "#FFCC0000", "#4B0082", "#006400", "#8B0000"};
        // The palette has nine entries. Index 9 wraps to the first color and leaves the index at
        // 1.
        int i = this.colorIndex;
        if (i < 9) {
            this.colorIndex = i + 1;
            return colors[i];
        }
        this.colorIndex = 1;
        return colors[0];
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onBindViewHolder(ImageTextViewHolder imageTextViewHolder, int i) {
        // Glide ties the request to the context and replaces any earlier load into this recycled
        // ImageView.
        Glide.with(this.context).load(this.data.get(i).getLink1()).into(imageTextViewHolder.imageView);
        // Link2 must not be null here. An empty string hides the caption instead of showing an
        // empty text view.
        if (!this.data.get(i).getLink2().isEmpty()) {
            imageTextViewHolder.textView.setVisibility(View.VISIBLE);
            imageTextViewHolder.textView.setText(this.data.get(i).getLink2());
        } else {
            // Needed because a recycled holder may still show a caption left visible by a previous
            // item.
            imageTextViewHolder.textView.setVisibility(View.GONE);
        }
    }

    @Override
    public ImageTextViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Not attached to the parent, since RecyclerView adds the row itself.
        return new ImageTextViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_advertisement_backpress, viewGroup, false));
    }

    public void setItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
