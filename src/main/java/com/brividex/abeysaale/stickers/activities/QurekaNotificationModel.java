/*
 * Plain holder for a notification's header and body text, which TestActivity fills with Gson from
 * a JSON asset.
 */
package com.brividex.abeysaale.stickers.activities;

import androidx.annotation.Keep;

/**
 * Keeps the field names intact so Gson can match the keys Header and Body.
 */
@Keep
public class QurekaNotificationModel {
    String Header = null;

    public QurekaNotificationModel() {
    }

    String Body = null;

    public QurekaNotificationModel(String header, String body) {
        Header = header;
        Body = body;
    }

    public String getBody() {
        return Body;
    }

    public String getHeader() {
        return Header;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setHeader(String header) {
        Header = header;
    }
}
