// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here: it loads nothing from
// the network.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
