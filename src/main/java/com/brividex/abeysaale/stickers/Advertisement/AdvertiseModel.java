/*
 * Plain data holder for one advertisement entry: an int ID plus six strings, all package-private
 * and reachable through getters and setters. MyWebService's Gson converter fills a list of these
 * from the server's JSON, matching JSON keys to these field names as written. The adapters read
 * Link1 to Link3 for display. @Keep stops the shrinker from removing or renaming it, which would
 * break that name matching.
 */
package com.brividex.abeysaale.stickers.Advertisement;

import androidx.annotation.Keep;

@Keep
public class AdvertiseModel {
    String Category;

    String DEL_FLAG;

    String FAV;

    int ID;

    String Link1;

    String Link2;

    String Link3;

    /**
     * Empty constructor, so Gson and other callers can create an instance and fill fields one by
     * one.
     */
    public AdvertiseModel() {
    }

    /**
     * Parameter order differs from field order: the ID comes first, then the three links,
     * category, favourite flag and delete flag.
     */
    public AdvertiseModel(int i, String link1, String link2, String link3, String category, String fav, String delFlag) {
        this.ID = i;
        this.Link1 = link1;
        this.Link2 = link2;
        this.Link3 = link3;
        this.Category = category;
        this.FAV = fav;
        this.DEL_FLAG = delFlag;
    }

    public String getCategory() {
        return this.Category;
    }

    public String getDEL_FLAG() {
        return this.DEL_FLAG;
    }

    public String getFAV() {
        return this.FAV;
    }

    public int getID() {
        return this.ID;
    }

    public String getLink1() {
        return this.Link1;
    }

    public String getLink2() {
        return this.Link2;
    }

    public String getLink3() {
        return this.Link3;
    }

    public void setCategory(String str) {
        this.Category = str;
    }

    public void setDEL_FLAG(String str) {
        this.DEL_FLAG = str;
    }

    public void setFAV(String str) {
        this.FAV = str;
    }

    public void setID(int i) {
        this.ID = i;
    }

    public void setLink1(String str) {
        this.Link1 = str;
    }

    public void setLink2(String str) {
        this.Link2 = str;
    }

    public void setLink3(String str) {
        this.Link3 = str;
    }
}
