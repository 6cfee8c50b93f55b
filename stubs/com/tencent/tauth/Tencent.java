/*
 * createInstance ignores its context and builds a new object on each call, while the agreement
 * flag is static and shared. Every share first fails with -1 before agreement, then with -6 when
 * QQ is missing. QQ shares use request code 10103 and both Qzone shares use 10104, the codes
 * onActivityResultData accepts. A cancelled result or null data reaches onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Stand-in for the QQ open SDK: once the user's agreement is set, a share is handed to the QQ app
 * through an Intent started for a result (a local image through the app's FileProvider), and the
 * app's answer becomes the IUiListener's callback.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static boolean permissionGranted;
    private final String appId;
    private final String authority;

    private Tencent(String appId, String authority) {
        this.appId = appId;
        this.authority = authority;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId, authority);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQQ", params, REQUEST_QQ_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "publishToQzone", params, REQUEST_QZONE_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "shareToQzone", params, REQUEST_QZONE_SHARE, listener);
    }

    private void send(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(-1, "the user has not agreed to the QQ SDK", null));
            return;
        }
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        Intent intent = new Intent("com.tencent.mobileqq.action." + action).setPackage(QQ_PACKAGE)
                .putExtras(params).putExtra("appid", appId);
        String localImage = params.getString("imageLocalUrl");
        if (localImage != null) {
            intent.setData(FileProvider.getUriForFile(activity, authority, new File(localImage)))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Takes the result of a share started here; false for any other request. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            handleResultData(data, listener);
        }
        return true;
    }

    /** QQ's answer: key_error_code 0 with its key_response, or an error code and message. */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            listener.onCancel();
            return;
        }
        int code = data.getIntExtra("key_error_code", 0);
        if (code == 0) {
            listener.onComplete(data.getStringExtra("key_response"));
        } else {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
        }
    }
}
