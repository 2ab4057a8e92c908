/*
 * RecyclerView adapter that shows each AdvertiseModel as a row of three WebViews. Each WebView
 * loads HTML that AppConstants.toHtml builds from one of the item's three link strings. Holders
 * are inflated from item_advertisement. A tap on a row is passed to an optional ClickListener
 * together with the row's adapter position. The adapter keeps the caller's list reference, so
 * delete changes the caller's list too.
 */
package com.brividex.abeysaale.stickers.Advertisement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.abeysaale.stickers.AppConstants;
import com.brividex.abeysaale.stickers.R;

import java.util.ArrayList;

@Keep
public class RVAdapterAdvertisement extends RecyclerView.Adapter<RVAdapterAdvertisement.WebViewHolder> {

    public interface ClickListener {
        void onItemClick(View view, int i);
    }

    ClickListener clickListener;

    String[] colorss = {"#FF0000","#FF8000","#7401DF","#80FF00","#00FFFF","#0000FF","#000000"};

    /**
     * Cursor into getColor's palette; it persists between calls on the same adapter instance.
     */
    int colorIndex = 0;

    Context context;

    ArrayList<AdvertiseModel> data;

    /**
     * Holds the row's three WebViews and sends taps on the whole row to the adapter's listener.
     */
    class WebViewHolder extends RecyclerView.ViewHolder {

        WebView webView1;
        WebView webView2;
        WebView webView3;

        public WebViewHolder(View view) {
            super(view);

            webView1 = (WebView) view.findViewById(R.id.webview1);
            webView2 = (WebView) view.findViewById(R.id.webview2);
            webView3 = (WebView) view.findViewById(R.id.webview3);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The listener is optional until setItemClickListener is called. The position
                    // can be RecyclerView.NO_POSITION while a removal is still being laid out.
                    if (WebViewHolder.this.getAdapter().clickListener != null) {
                        WebViewHolder.this.getAdapter().clickListener.onItemClick(clickedView, WebViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }

        final RVAdapterAdvertisement getAdapter() {
            return RVAdapterAdvertisement.this;
        }
    }

    public RVAdapterAdvertisement(Context context, ArrayList<AdvertiseModel> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The index must be within the list, or ArrayList.remove throws. The notification comes after
     * the removal, so RecyclerView animates the row out and shifts later positions down by one.
     */
    public void delete(int i) {
        this.data.remove(i);
        notifyItemRemoved(i);
    }

    // Returns the next color of the palette, starting over after the last one.
    String getColor() {
        String[] colors = {"#FFAA66CC", "#FF99CC00", "#FFFFBB33", "#ff4444", "#FF0099CC", "#FFCC0000", "#4B0082", "#006400", "#8B0000"};
        // Example: with the index at 8 the ninth color is returned and the index becomes 9. The
        // next call sees 9, returns the first color and sets the index to 1, so the call after
        // that returns the second color.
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
    public void onBindViewHolder(WebViewHolder webViewHolder, int i) {
        // JavaScript is switched on before loading, so scripts in the generated HTML can run. A
        // recycled holder gets the same setting again on every bind.
        webViewHolder.webView1.getSettings().setJavaScriptEnabled(true);
        webViewHolder.webView2.getSettings().setJavaScriptEnabled(true);
        webViewHolder.webView3.getSettings().setJavaScriptEnabled(true);
        // Every bind reloads all three views, replacing whatever a recycled holder showed before.
        // Relative references in the HTML resolve against the fixed base URL, and the empty
        // history URL leaves nothing useful to go back to.
        webViewHolder.webView1.loadDataWithBaseURL("https://affiliate-program.amazon.in/", AppConstants.toHtml(this.data.get(i).getLink1()), "text/html", "UTF-8", "");
        webViewHolder.webView2.loadDataWithBaseURL("https://affiliate-program.amazon.in/", AppConstants.toHtml(this.data.get(i).getLink2()), "text/html", "UTF-8", "");
        webViewHolder.webView3.loadDataWithBaseURL("https://affiliate-program.amazon.in/", AppConstants.toHtml(this.data.get(i).getLink3()), "text/html", "UTF-8", "");
    }

    @Override
    public WebViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is only
        // used for layout parameters.
        return new WebViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_advertisement, viewGroup, false));
    }

    public void setItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
