// Stand-in for Google Mobile Ads: details of a failed ad load (empty here).
package com.google.android.gms.ads;

public class LoadAdError {
}
