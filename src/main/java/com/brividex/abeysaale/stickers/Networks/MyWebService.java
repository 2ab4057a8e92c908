/*
 * Retrofit description of the advertisement web service. One GET call returns the list of
 * AdvertiseModel entries, which Gson parses from JSON. The Retrofit instance is a constant of the
 * interface, built once with the base URL and the Gson converter.
 */
package com.brividex.abeysaale.stickers.Networks;

import androidx.annotation.Keep;

import com.brividex.abeysaale.stickers.Advertisement.AdvertiseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

@Keep
public interface MyWebService {
    public static final String BASE_URL = "https://examplesoft.example/appdata/APPSCRIPTS/";

    public static final String CATEGORIES = "";

    public static final String CATEGORY_WISE_POSTS = "";

    public static final String FAVORITES = "";

    public static final String POSTS = "fetchAdvertisementDetailsNewAPI.php";

    /**
     * As an interface field this is implicitly static and final, so createRetrofit runs once, when
     * the interface is first initialised.
     */
    public static final Retrofit retrofit = createRetrofit();

    /**
     * The relative path is appended to BASE_URL, which must end with a slash for Retrofit to
     * accept it.
     */
    @GET(POSTS)
    Call<List<AdvertiseModel>> getAdvertisementLinks();

    static Retrofit createRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }
}
