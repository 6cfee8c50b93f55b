/*
 * Shares one bitmap to Xiaohongshu as an image note. initSDK registers the app with XhsShareSdk
 * when the SDK class is present and XHSShareAppKey is set. xhsShareImg saves the bitmap through
 * WechatUtil and passes its Uri in a one-item list. Unlike the other tools, the installed-client
 * check comes after the file is written, from shareImageNote's return value.
 */
package com.soldetix.supersdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ly.sdk.SDKParams;
import com.ly.sdk.log.Log;
import com.xingin.xhssharesdk.XhsShareSdk;

import java.util.ArrayList;

/**
 * Xiaohongshu share over its share SDK: the image, saved as share_image.jpg, goes out as a note.
 */
public class XHSShareTools {

    private static XHSShareTools instance;

    /**
     * Set only by an initSDK call that gets past both checks; while false, xhsShareImg logs and
     * returns.
     */
    private boolean initialized;

    public static XHSShareTools getInstance() {
        if (instance == null) {
            instance = new XHSShareTools();
        }
        return instance;
    }

    public void initSDK(Activity activity, SDKParams sdkParams) {
        if (!WechatUtil.checkIfClassExists("com.xingin.xhssharesdk.XhsShareSdk")) {
            Log.d("LYSDK", "小红书分享插件资源库未配置");
            return;
        }
        String appKey = sdkParams.getString("XHSShareAppKey");
        if (TextUtils.isEmpty(appKey)) {
            Log.d("LYSDK", "小红书分享参数为空，无法初始化");
            return;
        }
        XhsShareSdk.registerApp(activity, appKey);
        initialized = true;
        Log.d("LYSDK", "init xhs share sdk end...");
    }

    public void xhsShareImg(Activity activity, Bitmap bitmap) {
        if (bitmap == null || !initialized) {
            Log.e("LYSDK", "小红书分享 bitmap为空或未初始化");
            return;
        }
        Uri uri = WechatUtil.saveShareImage(activity, bitmap);
        if (uri == null) {
            return;
        }
        ArrayList<Uri> images = new ArrayList<>();
        images.add(uri);
        // Any false return is reported to the user as a missing client, whatever caused it.
        if (!XhsShareSdk.shareImageNote(activity, images)) {
            Log.d("LYSDK", "小红书未安装");
            Toast.makeText(activity, "小红书客户端未安装，请安装后再试。", Toast.LENGTH_SHORT).show();
        }
    }
}
