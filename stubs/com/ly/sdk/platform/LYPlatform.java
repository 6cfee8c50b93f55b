/*
 * A single eager instance; events are only logged.
 */
package com.ly.sdk.platform;

import android.app.Activity;

import com.ly.sdk.log.Log;

import java.util.Map;

/** Stand-in for the host's event reporting: it logs each event under the tag "LYPlatform". */
public class LYPlatform {
    private static final LYPlatform instance = new LYPlatform();

    public static LYPlatform getInstance() {
        return instance;
    }

    public void doCustomizeEvent(Activity activity, String event, Map<String, Object> params) {
        Log.i("LYPlatform", event + " " + params);
    }
}
