/*
 * Only logs one line per call.
 */
package com.ly.sdk.utils;

import com.ly.sdk.log.Log;

/** Stand-in for the host's log service report: it logs each preload action under the tag "LYAliyunSLS". */
public class LYAliyunSLS {
    public static void preload_action(String key, long totalBytes, long extractedBytes, boolean isDone,
                                      boolean loadSuccess, boolean checkResult) {
        Log.i("LYAliyunSLS", key + " total=" + totalBytes + " extracted=" + extractedBytes + " done=" + isDone
                + " loaded=" + loadSuccess + " checked=" + checkResult);
    }
}
