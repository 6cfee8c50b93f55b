/*
 * Base for the Robolectric plug-in tests. Before each test it sets up a plain Activity and
 * initializes LYSDK with SDKParams over the params map and a listener. That listener turns every
 * callback into a string in results. Subclasses fill params before constructing their plug-ins and
 * then assert on results. The static helpers build share requests, make the share apps look
 * installed to the package manager, and write zip fixtures.
 */
package com.soldetix.supersdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKParams;
import com.ly.sdk.ShareParams;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Does the host's part for a test: the game's Activity, its SDK params and a listener that records results. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    /**
     * Filled by subclasses; LYSDK is initialized with it before any subclass Before method runs.
     */
    protected final Map<String, String> params = new HashMap<>();
    /**
     * Entries look like "result 1", "login " followed by the JSON, or "exit 36".
     */
    protected final List<String> results = new ArrayList<>();
    protected Activity activity;

    @Before
    public void startHost() {
        // setup() drives the Activity through its create and resume steps, so plug-ins get a
        // running Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LYSDK.getInstance().init(activity, new SDKParams(params), new LYSDK.Listener() {
            public void onResult(int code, String msg) {
                record("result " + code, msg);
            }

            public void onLoginResult(String result) {
                record("login " + result, "");
            }

            public void onExit(int code) {
                record("exit " + code, "");
            }
        });
    }

    /**
     * msg is dropped; only the formatted result string is kept.
     */
    protected void record(String result, String msg) {
        results.add(result);
    }

    /** The share SDKs' params, as a game configures them. */
    protected void configureShareSdks() {
        params.put("QQShareAppId", "qq-app");
        params.put("WechatShareAppId", "wx-app");
        params.put("WeiboShareAppKey", "weibo-key");
        params.put("XHSShareAppKey", "xhs-key");
        params.put("DouYinShareClientKey", "douyin-key");
        // The TapTap id and token go in with the share keys, since ShareTest sends type 7 shares
        // to TapTap.
        params.put("TapTapClientId", "tap-id");
        params.put("TapTapClientToken", "tap-token");
    }

    /** A share of the given type: the picture for types 0-7, a web page for 10-14. */
    protected static ShareParams shareRequest(int type, Bitmap picture, String imgUrl) {
        ShareParams request = new ShareParams();
        request.setShareType(type);
        request.setBmp(picture);
        // The URL is fixed; ShareTest checks that the web page types carry this same string.
        request.setUrl("https://game.example/event");
        request.setTitle("Event");
        request.setContent("Join in");
        request.setImgUrl(imgUrl);
        return request;
    }

    /** Installs the apps that take a share, as the device would have them. */
    protected static void installApps(Activity activity) throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Each app is registered by package name only; Weibo and WeChat also get the components
        // added below.
        for (String app : new String[]{"com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo", "com.xingin.xhs",
                "com.ss.android.ugc.aweme", "com.taptap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            packages.installPackage(info);
        }
        // A Weibo service with a filter for the sdkidentity action in the default category, so
        // queries for that intent find a match.
        ComponentName weiboService = new ComponentName("com.sina.weibo", "com.sina.weibo.SsoService");
        IntentFilter filter = new IntentFilter("com.sina.weibo.action.sdkidentity");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addServiceIfNotPresent(weiboService);
        packages.addIntentFilterForService(weiboService, filter);
        // A launcher activity for WeChat, so resolving WeChat's main launcher intent finds a
        // match.
        ComponentName wechatLauncher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(wechatLauncher);
        packages.addIntentFilterForActivity(wechatLauncher, launcher);
    }

    /** Writes a zip of name/content pairs. */
    protected static void zip(File file, String... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // entries must come in name/content pairs: ("a.txt", "a") writes one entry a.txt
            // holding the single byte a, and an odd count fails on the missing content.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
    }
}
