/*
 * Holds the values as given; enableLog starts false.
 */
package com.taptap.sdk.core;

/** Stand-in for the TapTap SDK's options: the game's client id and token, and a region. */
public class TapTapSdkOptions {
    public final String clientId;
    public final String clientToken;
    public final int region;
    public boolean enableLog;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }
}
