/*
 * Runs ShareSDKShare end to end on Robolectric with the share params from HostTest and checks what
 * leaves the app. That covers the Intent each share type starts, the toast when a client is
 * missing, and the report logged under the LYPlatform tag. It also covers the results routed back
 * through LYSDK.onActivityResult. installApps makes the clients look installed, and WechatProvider
 * receives WeChat's provider query so the mini program launch can be checked from its arguments.
 */
package com.soldetix.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.ly.sdk.LYSDK;
import com.ly.sdk.ShareParams;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.soldetix.supersdk.utils.WeiBoShareTools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ShareTest extends HostTest {
    /**
     * Package names the started Intents are compared against.
     */
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WECHAT = "com.tencent.mm";
    /**
     * Matches the URL shareRequest sets, so the web page cases can look for it in their extras.
     */
    private static final String URL = "https://game.example/event";

    @Before
    public void configureSdks() throws Exception {
        // FileProvider caches its roots by authority, and every test has a new files folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        configureShareSdks();
    }

    private ShareParams request(int type) {
        // The file URL names no existing file, so loadThumb returns null and web page shares go
        // out without a thumbnail.
        return shareRequest(type, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), "file:///missing.png");
    }

    private Intent nextStarted() {
        // Runs work already posted to the main looper before reading the next started Intent; null
        // means nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String lastReport() {
        // Only the newest LYPlatform message counts, so each loop pass checks the report of its
        // own share.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LYPlatform");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void eachTypeReachesItsAppAndIsReported() throws Exception {
        installApps(activity);
        String self = activity.getPackageName();
        // Each row holds the share type, the package that must receive the Intent, an extra key,
        // text that extra must contain, and the generic_enum reported. Types 4 and 14 stay in this
        // app's package, and type 3 is checked by scene 1 rather than by the image path.
        Object[][] cases = {
                {0, QQ, "imageLocalUrl", "share_image.jpg", "QQfirend"},
                {1, QQ, "imageUrl", "share_image.jpg", "Qzone"},
                {2, WECHAT, "_wximageobject_imagePath", "share_image.jpg", "wechatfriend"},
                {3, WECHAT, "_wxapi_sendmessagetowx_req_scene", "1", "wechatmoments"},
                {4, self, "_weibo_message_image", "ImageObject", "weibo"},
                {5, "com.xingin.xhs", Intent.EXTRA_STREAM, "share_image.jpg", "xiaohongshu"},
                {6, "com.ss.android.ugc.aweme", Intent.EXTRA_STREAM, "share_image.jpg", "douyin"},
                {7, "com.taptap", Intent.EXTRA_STREAM, "share_image.jpg", "taptap"},
                {10, QQ, "targetUrl", URL, "QQfirend_webpage"},
                {11, QQ, "targetUrl", URL, "Qzone_webpage"},
                {12, WECHAT, "_wxwebpageobject_webpageUrl", URL, "wechatfriend_webpage"},
                {13, WECHAT, "_wxwebpageobject_webpageUrl", URL, "wechatmoments_webpage"},
                {14, self, "_weibo_message_media", "WebpageObject", "weibo_webpage"},
        };
        for (Object[] c : cases) {
            // a new plug-in each time: the Weibo SDK takes one share per API every five seconds
            new ShareSDKShare(activity).share(request((int) c[0]));
            Intent sent = nextStarted();
            // Some Intents name a package and others only a component, so both are tried.
            String app = sent.getPackage() != null ? sent.getPackage() : sent.getComponent().getPackageName();
            assertEquals("type " + c[0], c[1], app);
            // String.valueOf turns a missing extra into "null", which fails the contains check
            // instead of throwing.
            assertTrue("type " + c[0], String.valueOf(sent.getExtras().get((String) c[2])).contains((String) c[3]));
            assertEquals("sdk_share {generic_enum=" + c[4] + "}", lastReport());
        }
    }

    @Test
    public void unknownTypeNeitherSharesNorReports() {
        // 9 is in neither the image range 0-7 nor the web page range 10-14, so no Intent and no
        // report may follow.
        new ShareSDKShare(activity).share(request(9));
        assertNull(nextStarted());
        assertNull(lastReport());
    }

    @Test
    public void noMethodIsSupported() {
        assertFalse(new ShareSDKShare(activity).isSupportMethod("share"));
    }

    @Test
    public void missingClientAppGivesItsToast() {
        ShareSDKShare share = new ShareSDKShare(activity);
        // No apps are installed in this test, so each type stops at its client check; the toast
        // text is the app name plus the same fixed sentence.
        String[][] cases = {{"0", "QQ"}, {"2", "微信"}, {"4", "微博"}, {"5", "小红书"}, {"6", "抖音"}, {"7", "TapTap"}};
        for (String[] c : cases) {
            share.share(request(Integer.parseInt(c[0])));
            assertEquals(c[1] + "客户端未安装，请安装后再试。", ShadowToast.getTextOfLatestToast());
        }
        // After all six attempts, no activity may have been started.
        assertNull(nextStarted());
    }

    @Test
    public void qqResultReachesListenerWhichDeletesTheImage() throws Exception {
        installApps(activity);
        new ShareSDKShare(activity).share(request(0));
        // The share writes share_image.jpg before QQ answers, so the file must exist until the
        // result comes back.
        File image = activity.getFileStreamPath("share_image.jpg");
        assertTrue(image.exists());
        // Feeding request code 10103 with a key_response extra through LYSDK must end with the
        // image file deleted.
        LYSDK.getInstance().onActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("key_response", "{}"));
        assertFalse(image.exists());
    }

    @Test
    public void weiboResultReachesTheShareCallback() {
        new ShareSDKShare(activity);
        // The callback is swapped after the plug-in is built, so the assertions pass only if
        // results reach whatever object the field holds when they arrive.
        WeiBoShareTools.getInstance().mWbShareCallback = new WbShareCallback() {
            public void onComplete() {
                results.add("weibo complete");
            }

            public void onError(UiError uiError) {
                results.add("weibo error " + uiError.errorCode);
            }

            public void onCancel() {
                results.add("weibo cancel");
            }
        };
        // Error code 0 must reach onComplete and 1 must reach onCancel; onError is not expected
        // for either.
        LYSDK.getInstance().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        LYSDK.getInstance().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 1));
        assertEquals(List.of("weibo complete", "weibo cancel"), results);
    }

    /** WeChat's side of a mini program launch: its provider takes the request. */
    public static class WechatProvider extends ContentProvider {
        /**
         * Static so the test can read what the last query received; it holds the selection
         * arguments, not the projection.
         */
        static String[] request;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the arguments are kept, and the query answers with null.
            request = args;
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void jumpToMiniProgramReachesWechat() throws Exception {
        installApps(activity);
        // Registered under the authority WeChat's SDK queries, so the launch request lands in
        // WechatProvider.query.
        Robolectric.setupContentProvider(WechatProvider.class, "com.tencent.mm.sdk.comm.provider");
        new ShareSDKShare(activity).jumpToMiniProgram("gh_0123", "pages/index?from=game", 2);
        assertEquals(WECHAT, nextStarted().getPackage());
        List<String> request = Arrays.asList(WechatProvider.request);
        // The arguments must include the app id from configureShareSdks, the original id, the
        // path, and the mini program type as a string.
        assertTrue(request.toString(), request.containsAll(List.of("wx-app", "gh_0123", "pages/index?from=game", "2")));
    }
}
