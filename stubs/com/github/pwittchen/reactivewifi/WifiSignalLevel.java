// Stand-in for ReactiveWifi (not served here): the members WifiExposure calls, over WifiManager
// and Wi-Fi broadcasts.
package com.github.pwittchen.reactivewifi;

/** The five levels of WifiManager.calculateSignalLevel(rssi, 5). */
public enum WifiSignalLevel {
    NO_SIGNAL("no signal"),
    POOR("poor"),
    FAIR("fair"),
    GOOD("good"),
    EXCELLENT("excellent");

    public final String description;

    WifiSignalLevel(String description) {
        this.description = description;
    }

    static WifiSignalLevel fromLevel(int level) {
        return values()[level];
    }
}
