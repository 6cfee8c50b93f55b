/*
 * Static helpers for the share tools. A classpath probe lets each initSDK stop early when its SDK
 * is not bundled, and a package lookup detects the QQ client. A writer stores one shared JPEG and
 * returns a FileProvider Uri for it, and a thumbnail loader serves web page shares. Every image
 * share writes the same file name, so each save replaces the previous image.
 */
package com.soldetix.supersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.ly.sdk.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Helpers shared by the share tools: whether an SDK or the QQ client is present, the shared
 * image file and the web page thumbnail.
 */
public class WechatUtil {

    public static boolean checkIfClassExists(String className) {
        try {
            // Class.forName also runs the class's static initializers, so a successful probe loads
            // the SDK class, not just detects it.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isQQClientInstall(Context context) {
        try {
            // Flags 0 asks for no extra package data; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Saves the bitmap as share_image.jpg in the app's files folder and returns its FileProvider
     * Uri, or null when saving fails.
     */
    static Uri saveShareImage(Activity activity, Bitmap bitmap) {
        // MODE_PRIVATE replaces any earlier share_image.jpg, and quality 100 is the highest JPEG
        // setting.
        try (FileOutputStream out = activity.openFileOutput("share_image.jpg", Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            Log.e("LYSDK", "保存分享图片失败", e);
            return null;
        }
        File file = activity.getFileStreamPath("share_image.jpg");
        // The authority is the package name plus .fileprovider, so the manifest needs a provider
        // with that authority whose paths cover the app's files folder.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /** A 150x150 thumbnail of the image at imgUrl, or null when it can't be read. */
    static Bitmap loadThumb(String imgUrl) {
        try (InputStream in = new URL(imgUrl).openStream()) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, so a URL that is not an image
            // yields null rather than an exception; the scaling ignores aspect ratio.
            return image == null ? null : Bitmap.createScaledBitmap(image, 150, 150, true);
        } catch (Exception e) {
            Log.e("LYSDK", "缩略图读取失败:" + imgUrl, e);
            return null;
        }
    }
}
