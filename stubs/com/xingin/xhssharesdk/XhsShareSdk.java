package com.xingin.xhssharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Stand-in for the Xiaohongshu share SDK: an image note is handed to the Xiaohongshu app through
 * an Intent. shareImageNote answers false when the app is not installed or registerApp was not called.
 */
public class XhsShareSdk {
    public static final String XHS_PACKAGE = "com.xingin.xhs";

    private static String appKey;

    public static void registerApp(Context context, String key) {
        appKey = key;
    }

    public static boolean shareImageNote(Activity activity, ArrayList<Uri> images) {
        try {
            activity.getPackageManager().getPackageInfo(XHS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (appKey == null) {
            return false;
        }
        activity.startActivity(new Intent("com.xingin.xhs.action.SHARE_NOTE").setPackage(XHS_PACKAGE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images).putExtra("app_key", appKey)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return true;
    }
}
