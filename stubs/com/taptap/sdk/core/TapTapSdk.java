/*
 * init ignores the context and keeps the options statically.
 */
package com.taptap.sdk.core;

import android.content.Context;

/** Stand-in for the TapTap SDK's core: it keeps the options that the game inits it with. */
public class TapTapSdk {
    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        options = sdkOptions;
    }

    /** Null until init. */
    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
