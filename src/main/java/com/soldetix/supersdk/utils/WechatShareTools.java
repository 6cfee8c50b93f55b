/*
 * Sends WeChat requests through one IWXAPI that initSDK builds and registers with the
 * WechatShareAppId param. Each public entry first calls ready, which shows a toast and stops when
 * the API was never built or WeChat is not installed. Image shares save the bitmap via WechatUtil,
 * grant WeChat read access to its Uri and attach a 150x150 thumbnail. Web page shares attach a
 * thumbnail fetched from imgUrl when one loads. Both kinds go out through sendMessage, which picks
 * chat or moments. Mini program launches build and send their own request instead.
 */
package com.soldetix.supersdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ly.sdk.SDKParams;
import com.ly.sdk.log.Log;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat share over the WeChat open SDK: images and web pages to a chat or to moments, and
 * mini program launches.
 */
public class WechatShareTools {

    private static WechatShareTools instance;

    /**
     * Null until initSDK succeeds; ready treats null as not initialized, so after a failed init
     * every share shows the not-initialized toast.
     */
    private IWXAPI api;

    public static WechatShareTools getInstance() {
        if (instance == null) {
            instance = new WechatShareTools();
        }
        return instance;
    }

    public void initSDK(Activity activity, SDKParams sdkParams) {
        if (!WechatUtil.checkIfClassExists("com.tencent.mm.opensdk.openapi.WXAPIFactory")) {
            Log.d("LYSDK", "微信分享插件资源库未配置");
            return;
        }
        String appId = sdkParams.getString("WechatShareAppId");
        if (TextUtils.isEmpty(appId)) {
            Log.d("LYSDK", "微信分享参数为空，无法初始化");
            return;
        }
        // The false argument is the SDK's signature-check flag, so no app signature check is asked
        // for here.
        api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
        Log.d("LYSDK", "init wechat share sdk end...");
    }

    public void wechatSharePic(Activity activity, Bitmap bitmap, boolean moments) {
        if (bitmap == null) {
            Log.e("LYSDK", "wechat Share bitmap为空");
            return;
        }
        if (!ready(activity)) {
            return;
        }
        // WeChat reads the image through the app's FileProvider: an Intent can't carry a large bitmap
        Uri uri = WechatUtil.saveShareImage(activity, bitmap);
        if (uri == null) {
            return;
        }
        // The Uri comes from the app's FileProvider, so without this grant WeChat could not read
        // the file whose Uri is set as the image path below.
        activity.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        WXImageObject image = new WXImageObject();
        image.setImagePath(uri.toString());
        WXMediaMessage msg = new WXMediaMessage(image);
        // The bitmap is scaled to 150x150 whatever its shape, so a 300x150 image becomes a
        // squashed square thumbnail.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
        sendMessage(msg, "img", moments);
    }

    public void wechatWXWebpage(Activity activity, String url, String title, String content, String imgUrl, boolean moments) {
        if (!ready(activity)) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = content;
        // loadThumb opens imgUrl synchronously on the calling thread; a null result just leaves
        // the message without a thumbnail.
        Bitmap thumb = WechatUtil.loadThumb(imgUrl);
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        sendMessage(msg, "webpage", moments);
    }

    private void sendMessage(WXMediaMessage msg, String type, boolean moments) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // moments true selects the timeline scene and false a single chat; ShareTest expects type
        // 3 to carry scene 1.
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The boolean from sendReq is only logged; callers get no result back.
        Log.i("LYSDK", "微信请求结果：" + api.sendReq(req));
    }

    public void jumpToMiniProgram(Activity activity, String originalId, String path, int miniType) {
        if (!ready(activity)) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId;
        req.path = path;
        // miniType is passed through as given; ShareTest sends 2 and expects it among the
        // arguments WeChat's provider receives.
        req.miniprogramType = miniType;
        Log.i("LYSDK", "微信请求结果：" + api.sendReq(req));
    }

    /** Whether WeChat can take a request; checked before any image is saved or fetched. */
    private boolean ready(Activity activity) {
        if (api == null) {
            Log.i("LYSDK", "微信分享未初始化");
            Toast.makeText(activity, "微信分享未初始化,请检查相关配置", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!api.isWXAppInstalled()) {
            Log.d("LYSDK", "微信未安装");
            Toast.makeText(activity, "微信客户端未安装，请安装后再试。", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
