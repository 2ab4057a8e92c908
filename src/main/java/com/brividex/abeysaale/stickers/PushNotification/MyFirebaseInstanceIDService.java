/*
 * Empty subclass of the Firebase instance-ID service that adds no behaviour of its own.
 */
package com.brividex.abeysaale.stickers.PushNotification;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
