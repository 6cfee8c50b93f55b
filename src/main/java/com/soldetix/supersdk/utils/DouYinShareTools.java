/*
 * Shares one bitmap to Douyin. initSDK first checks that the Douyin open SDK class is on the
 * classpath and that the params hold a client key; only then does it initialize the SDK and set
 * the initialized flag. douYinShareImg refuses to run until that flag is set and checks that the
 * client is installed. It then saves the bitmap through WechatUtil.saveShareImage and passes the
 * resulting Uri to shareImages as a one-item list.
 */
package com.soldetix.supersdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.open.douyin.DouYinOpenApi;
import com.ly.sdk.SDKParams;
import com.ly.sdk.log.Log;

import java.util.ArrayList;

/**
 * Douyin share over the Douyin open SDK: the image, saved as share_image.jpg, goes to Douyin.
 */
public class DouYinShareTools {

    /**
     * Created on the first getInstance call; the null check and the assignment are not guarded by
     * a lock.
     */
    private static DouYinShareTools instance;

    /**
     * Stays false when either check in initSDK fails, which turns every later share call into a
     * logged no-op.
     */
    private boolean initialized;

    public static DouYinShareTools getInstance() {
        if (instance == null) {
            instance = new DouYinShareTools();
        }
        return instance;
    }

    public void initSDK(Activity activity, SDKParams sdkParams) {
        if (!WechatUtil.checkIfClassExists("com.bytedance.sdk.open.douyin.DouYinOpenApi")) {
            Log.d("LYSDK", "抖音分享插件资源库未配置");
            return;
        }
        String clientKey = sdkParams.getString("DouYinShareClientKey");
        if (TextUtils.isEmpty(clientKey)) {
            Log.d("LYSDK", "抖音分享参数为空，无法初始化");
            return;
        }
        DouYinOpenApi.init(clientKey);
        initialized = true;
        Log.d("LYSDK", "init douyin share sdk end...");
    }

    public void douYinShareImg(Activity activity, Bitmap bitmap) {
        if (bitmap == null || !initialized) {
            Log.e("LYSDK", "抖音分享 bitmap为空或未初始化");
            return;
        }
        DouYinOpenApi api = DouYinOpenApi.create(activity);
        if (!api.isAppInstalled()) {
            Log.d("LYSDK", "抖音未安装");
            Toast.makeText(activity, "抖音客户端未安装，请安装后再试。", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null Uri means the save failed and was already logged, so nothing is shared and no
        // toast is shown.
        Uri uri = WechatUtil.saveShareImage(activity, bitmap);
        if (uri != null) {
            ArrayList<Uri> images = new ArrayList<>();
            images.add(uri);
            api.shareImages(images);
        }
    }
}
