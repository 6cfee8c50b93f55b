/*
 * Implements LYSDK's IShare by routing each share request to one of six *ShareTools helpers.
 * Construction stores the activity, posts every helper's init to the main thread and registers a
 * lifecycle callback. That callback's only active hook passes activity results on to the Weibo and
 * QQ helpers. share picks a helper by numeric share type: image types use the bitmap, and webpage
 * types use the URL, title, content and image URL. It then reports an sdk_share event labelled
 * with the channel.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldetix.supersdk.utils.DouYinShareTools;
import com.soldetix.supersdk.utils.QQShareTools;
import com.soldetix.supersdk.utils.TapTapShareTools;
import com.soldetix.supersdk.utils.WechatShareTools;
import com.soldetix.supersdk.utils.WeiBoShareTools;
import com.soldetix.supersdk.utils.XHSShareTools;
import com.ly.sdk.IShare;
import com.ly.sdk.LYSDK;
import com.ly.sdk.ShareParams;
import com.ly.sdk.base.IActivityCallback;
import com.ly.sdk.log.Log;
import com.ly.sdk.platform.LYPlatform;

import java.util.HashMap;

public class ShareSDKShare implements IShare {

    /**
     * The activity passed to every helper for init and sharing; share returns without doing
     * anything while it is null.
     */
    private Activity mActivity;

    public ShareSDKShare(Activity activity) {
        mActivity = activity;
        initSDK();
    }

    /**
     * 初始化分享插件
     */
    private void initSDK() {
        // Helper init is posted to the main thread and may run after the constructor returns,
        // while the lifecycle callback below is registered right away.
        LYSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                //初始化分享SDK
                Log.i("LYSDK", "开始初始化分享插件initSDK");
                QQShareTools.getInstance().initSDK(mActivity, LYSDK.getInstance().getSDKParams());
                WechatShareTools.getInstance().initSDK(mActivity, LYSDK.getInstance().getSDKParams());
                WeiBoShareTools.getInstance().initSDK(mActivity, LYSDK.getInstance().getSDKParams());
                //小红书、抖音、TapTap分享
                XHSShareTools.getInstance().initSDK(mActivity, LYSDK.getInstance().getSDKParams());
                DouYinShareTools.getInstance().initSDK(mActivity, LYSDK.getInstance().getSDKParams());
                TapTapShareTools.getInstance().initSdk(mActivity, LYSDK.getInstance().getSDKParams());
            }
        });

        //注册生命周期回调，处理微博、QQ分享结果
        LYSDK.getInstance().setActivityCallback(new IActivityCallback() {

            // Every lifecycle hook except onActivityResult has an empty body.
            @Override
            public void onStop() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onNewIntent(Intent newIntent) {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onCreate() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The null checks skip a helper whose API object is not set, so a result that
                // arrives before or without that helper's init does not reach it.
                if (WeiBoShareTools.getInstance().mWBAPI != null) {//微博分享回调，只有在初始化分享插件后执行
                    WeiBoShareTools.getInstance().mWBAPI.doResultIntent(data, WeiBoShareTools.getInstance().mWbShareCallback);
                }
                //以下内容为qq分享回调接受相应数据
                if (QQShareTools.getInstance().mTencent != null) {//QQ相关分享回调
                    // Every activity result goes to the QQ helper; only request 10100 with result
                    // 10103 or 10104 also hands the intent to setHandleResultData.
                    QQShareTools.getInstance().setActivityResult(requestCode, resultCode, data);
                    if (requestCode == 10100) {
                        if ((resultCode == 10103) || (resultCode == 10104)) {
                            QQShareTools.getInstance().setHandleResultData(data);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports no method as supported, whatever name is passed.
        return false;
    }

    @Override
    public void share(ShareParams shareParams) {
        // A null request returns without sharing or reporting.
        if (shareParams == null) {
            Log.d("LYSDK", "ShareParams参数为空");
            return;
        }
        Log.d("LYSDK", "call shareShareParams shareType = " + shareParams.getShareType());

        int shareType = shareParams.getShareType();
        /**根据不同渠道，分别做出相应的分享*/
        if (mActivity == null) {
            Log.d("LYSDK", "share mActivity 为空");
            return;
        }
        String enumType = "";
        // Types 0 to 7 share the bitmap and types 10 to 14 share a webpage. 8, 9 and any other
        // value match no case, so enumType stays empty and the report below is skipped. The WeChat
        // calls differ only in the boolean: false for the friend labels, true for the moments
        // labels.
        switch (shareType) {
            case 0:
                enumType = "QQfirend";
                QQShareTools.getInstance().qqShareImg(mActivity, shareParams.getBmp());
                break;
            case 1:
                enumType = "Qzone";
                QQShareTools.getInstance().qZoneShareImg(mActivity, shareParams.getBmp());
                break;
            case 2:
                enumType = "wechatfriend";
                WechatShareTools.getInstance().wechatSharePic(mActivity, shareParams.getBmp(), false);
                break;
            case 3:
                enumType = "wechatmoments";
                WechatShareTools.getInstance().wechatSharePic(mActivity, shareParams.getBmp(), true);
                break;
            case 4:
                enumType = "weibo";
                WeiBoShareTools.getInstance().sinaWeiBoSharePic(mActivity, shareParams.getBmp());
                break;
            case 5:
                enumType = "xiaohongshu";
                XHSShareTools.getInstance().xhsShareImg(mActivity, shareParams.getBmp());
                break;
            case 6:
                enumType = "douyin";
                DouYinShareTools.getInstance().douYinShareImg(mActivity, shareParams.getBmp());
                break;
            case 7:
                enumType = "taptap";
                TapTapShareTools.getInstance().tapTapSharePic(mActivity, shareParams.getBmp());
                break;
            case 10:
                enumType = "QQfirend_webpage";
                QQShareTools.getInstance().qqShareWebpage(mActivity, shareParams.getUrl(), shareParams.getTitle(), shareParams.getContent(), shareParams.getImgUrl());
                break;
            case 11:
                enumType = "Qzone_webpage";
                QQShareTools.getInstance().shareToQzoneWebpage(mActivity, shareParams.getUrl(), shareParams.getTitle(), shareParams.getContent(), shareParams.getImgUrl());
                break;
            case 12:
                enumType = "wechatfriend_webpage";
                WechatShareTools.getInstance().wechatWXWebpage(mActivity, shareParams.getUrl(), shareParams.getTitle(), shareParams.getContent(), shareParams.getImgUrl(), false);
                break;
            case 13:
                enumType = "wechatmoments_webpage";
                WechatShareTools.getInstance().wechatWXWebpage(mActivity, shareParams.getUrl(), shareParams.getTitle(), shareParams.getContent(), shareParams.getImgUrl(), true);
                break;
            case 14:
                enumType = "weibo_webpage";
                WeiBoShareTools.getInstance().shareWebpage(mActivity, shareParams.getUrl(), shareParams.getTitle(), shareParams.getContent(), shareParams.getImgUrl());
                break;
        }
        /**分享上报*/
        if(!TextUtils.isEmpty(enumType)){
            HashMap<String, Object> mapParams = new HashMap<>();
            mapParams.put("generic_enum", enumType);
            if (mActivity != null) {
                Log.i("LYSDK", "分享上报 enum==" + enumType);
                LYPlatform.getInstance().doCustomizeEvent(mActivity, "sdk_share", mapParams);
            } else {
                Log.d("LYSDK", "埋点上报异常，mActivity为空");
            }
        }
    }
    /**
     * 微信分享小程序接口
     * */

    public void jumpToMiniProgram(String originalId, String path, int miniType) {

        // Forwards the stored activity and the arguments unchanged to WechatShareTools; no
        // sdk_share event is reported for this call.
        WechatShareTools.getInstance().jumpToMiniProgram(mActivity, originalId, path, miniType);
    }
}
