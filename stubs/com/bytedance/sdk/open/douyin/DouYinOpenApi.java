/*
 * init sets one static client key shared by every instance; shareImages sends that key with the
 * URIs and grants read access to them.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK's share: images are handed to the Douyin app through an Intent.
 * isAppInstalled asks the PackageManager; shareImages answers false before init.
 */
public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    private static String clientKey;
    private final Activity activity;

    private DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public static void init(String key) {
        clientKey = key;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity);
    }

    public boolean isAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean shareImages(ArrayList<Uri> images) {
        if (clientKey == null) {
            return false;
        }
        activity.startActivity(new Intent("com.aweme.opensdk.action.stay.in.dy").setPackage(DOUYIN_PACKAGE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images).putExtra("client_key", clientKey)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return true;
    }
}
