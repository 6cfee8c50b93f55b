/*
 * Shares images and web pages to Weibo through one IWBAPI that initSDK creates and registers with
 * the WeiboShareAppKey param and a fixed redirect URL. Both share methods call ready first. They
 * then build a WeiboMultiMessage holding either an ImageObject with the bitmap, or a WebpageObject
 * with a random identify, the text fields and an optional JPEG thumbnail. The message goes to
 * shareMessage, and results come back later through mWbShareCallback, which only logs them. The
 * callback field is public so it can be swapped, as ShareTest does.
 */
package com.soldetix.supersdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.ly.sdk.SDKParams;
import com.ly.sdk.log.Log;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Weibo share over the Weibo SDK. ShareSDKShare hands the Activity's results to mWBAPI with
 * mWbShareCallback.
 */
public class WeiBoShareTools {

    /**
     * Passed as the redirect URL in AuthInfo at registration; the empty string after it fills the
     * scope argument.
     */
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private static WeiBoShareTools instance;

    /**
     * Public and null until initSDK succeeds; ready reads null as not initialized.
     */
    public IWBAPI mWBAPI = null;

    /**
     * Each method only logs. Because the field is public and mutable, whichever object it holds
     * when a result is handed over receives the call.
     */
    public WbShareCallback mWbShareCallback = new WbShareCallback() {
        @Override
        public void onComplete() {
            Log.i("LYSDK", "微博分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("LYSDK", "微博分享失败：" + uiError.errorCode + ",msg==" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.i("LYSDK", "微博分享取消");
        }
    };

    public static WeiBoShareTools getInstance() {
        if (instance == null) {
            instance = new WeiBoShareTools();
        }
        return instance;
    }

    public void initSDK(Activity activity, SDKParams sdkParams) {
        if (!WechatUtil.checkIfClassExists("com.sina.weibo.sdk.openapi.WBAPIFactory")) {
            Log.d("LYSDK", "微博分享插件资源库未配置");
            return;
        }
        String appKey = sdkParams.getString("WeiboShareAppKey");
        if (TextUtils.isEmpty(appKey)) {
            Log.d("LYSDK", "微博分享参数为空，无法初始化");
            return;
        }
        mWBAPI = WBAPIFactory.createWBAPI(activity);
        mWBAPI.registerApp(activity, new AuthInfo(activity, appKey, REDIRECT_URL, ""));
        Log.d("LYSDK", "init weibo share sdk end...");
    }

    public void sinaWeiBoSharePic(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            Log.e("LYSDK", "weibo Share bitmap为空");
            return;
        }
        if (!ready(activity)) {
            return;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.imageObject = new ImageObject();
        // The bitmap goes in as in-memory image data rather than a saved file, unlike the WeChat,
        // Douyin and Xiaohongshu paths.
        message.imageObject.setImageData(bitmap);
        mWBAPI.shareMessage(activity, message, true);
    }

    public void shareWebpage(Activity activity, String url, String title, String content, String imgUrl) {
        if (!ready(activity)) {
            return;
        }
        WebpageObject webpage = new WebpageObject();
        // A new random UUID is made on every call, so two shares of the same URL still carry
        // different identify values.
        webpage.identify = UUID.randomUUID().toString();
        webpage.actionUrl = url;
        webpage.title = title;
        webpage.description = content;
        // content serves as both the description and the default text of the post.
        webpage.defaultText = content;
        Bitmap thumb = WechatUtil.loadThumb(imgUrl);
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 85 keeps the thumbnail smaller than the quality-100 save used for shared
            // images; when the thumbnail fails to load, thumbData stays unset.
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            webpage.thumbData = out.toByteArray();
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = webpage;
        mWBAPI.shareMessage(activity, message, true);
    }

    /** Whether Weibo can take a share; checked before any thumbnail is fetched. */
    private boolean ready(Activity activity) {
        if (mWBAPI == null) {
            Log.i("LYSDK", "微博分享未初始化");
            Toast.makeText(activity, "微博分享未初始化,请检查相关配置", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!mWBAPI.isWBAppInstalled()) {
            Log.d("LYSDK", "微博未安装");
            Toast.makeText(activity, "微博客户端未安装，请安装后再试。", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
