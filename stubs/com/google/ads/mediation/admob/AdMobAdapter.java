// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here: it loads nothing from
// the network. Only names the adapter whose extras an AdRequest carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
