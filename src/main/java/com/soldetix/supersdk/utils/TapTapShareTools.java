/*
 * Shares a bitmap as an image post through the TapTap SDK, from one instance created with
 * double-checked locking. initSdk reads a client id and token from SDKParams and initialises the
 * SDK only when the TapTap classes exist and both values are non-empty. tapTapSharePic saves the
 * bitmap to the private file share_image.jpg, wraps it as a FileProvider content Uri on Android
 * 7.0 and above or a file Uri below, and builds a share with that image as its only content. The
 * result code it gets back decides whether a toast is shown.
 */
package com.soldetix.supersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.ly.sdk.SDKParams;
import com.ly.sdk.log.Log;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.share.TapTapShareBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TapTapShareTools {

    private static TapTapShareTools instance;

    /**
     * Passed to the SDK options in initSdk, so it must be set before that call to take effect.
     */
    boolean enableLog = false;

    private static String sTapTapClientIdStr;
    private static String sTapTapClientTokenStr;

    private String pathStr = "";

    public static TapTapShareTools getInstance() {
        if (instance == null) {
            synchronized (TapTapShareTools.class) {
                if (instance == null) {
                    instance = new TapTapShareTools();
                }
            }
        }
        return instance;
    }

    public void initSdk(Activity activity, SDKParams sdkParams) {
        // Lets the host build without the TapTap library; initialisation is skipped and only an
        // error is logged.
        if (!WechatUtil.checkIfClassExists("com.taptap.sdk.core.TapTapSdk")) {
            Log.e("LYSDK", "TapTap分享插件资源库未配置");
            return;
        }

        Log.d("LYSDK", "init taptap share sdk...");
        if (activity == null || sdkParams == null) {
            Log.d("LYSDK", "TapTap初始化失败，activity或sdkparams为空");
            return;
        }
        sTapTapClientIdStr = sdkParams.getString("TapTapClientId");
        sTapTapClientTokenStr = sdkParams.getString("TapTapClientToken");
        Log.d("LYSDK", "sTapTapClientId==" + sTapTapClientIdStr);

        // Both values are required; e.g. a token of "" stops initialisation here, before any SDK
        // call.
        if (TextUtils.isEmpty(sTapTapClientIdStr) || TextUtils.isEmpty(sTapTapClientTokenStr)) {
            Log.d("LYSDK", "TapTap参数为空，无法初始化");
            return;
        }

        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(sTapTapClientIdStr, sTapTapClientTokenStr, 0);
        tapTapSdkOptions.setEnableLog(enableLog);
        TapTapSdk.init(activity, tapTapSdkOptions);
        Log.d("LYSDK", "TapTap初始化完成。");
    }

    public void tapTapSharePic(Activity context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            Log.d("LYSDK", "tapTapSharePic activity或bitmap为空");
            return;
        }
        // The returned path is used only to check that saving worked and for logging; the file
        // itself is looked up again below by its fixed name.
        pathStr = saveBitmapToInternalStorage(context, bitmap);
        if (TextUtils.isEmpty(pathStr)) {
            Log.d("LYSDK", "tapTapSharePic 保存图片失败，无法分享。");
            return;
        }
        // Depends on saveBitmapToInternalStorage writing "share_image.jpg" into getFilesDir, which
        // is where openFileOutput puts its files.
        File file = new File(context.getFilesDir(), "share_image.jpg");
        try {
            if (!file.exists()) {
                Log.e("LYSDK", "TapTap分享文件不存在，无法分享。");
                return;
            }
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Log.i("LYSDK", "pic path: " + pathStr + ",uri == " + uri);
            ArrayList<Uri> imagesList = new ArrayList<>();
            imagesList.add(uri);
            // Title, contents, hashtag and label are left empty, so the post carries only the
            // image.
            int shareResultCode = new TapTapShareBuilder()
                    .addTitle("") // 分享的标题
                    .addContents("") // 分享的内容
                    .addHashtagIds("") // 绑定的话题ID
                    .addGroupLabelId("") // 绑定的标签ID
                    .addFooterImageUrls(imagesList) // Uri
                    .build()
                    .share(context);
            // Codes other than -1 and 0 are only logged here.
            Log.i("LYSDK", "分享结果shareResultCode==" + shareResultCode);

            // -1: 客户端未安装, 0: 分享成功
            if (shareResultCode == -1) {
                Toast.makeText(context, "TapTap客户端未安装，请安装后再试。", Toast.LENGTH_SHORT).show();
            } else if (shareResultCode == 0) {
                Log.i("LYSDK", "TapTap分享成功!!");
            }
        } catch (Exception e) {
            // Catches failures from both the Uri lookup and the share call; they are logged and
            // nothing is shown to the user.
            Log.e("LYSDK", "FileProvider 获取 Uri 失败", e);
        }
    }

    // 将bitmap保存到内部存储，返回文件路径
    private String saveBitmapToInternalStorage(Activity context, Bitmap bitmapImage) {
        try {
            if (context == null) {
                Log.e("LYSDK", "context为空，停止分享");
                return "";
            }
            String fileName = "share_image.jpg";
            // 获取文件输出流
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                // 将bitmap压缩为JPEG格式，质量100
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, out);

                // Flushing and syncing before close make sure the whole JPEG is on disk before the
                // TapTap app reads it through the Uri.
                out.flush();    // 确保数据写入
                out.getFD().sync(); // 强制刷新到磁盘
            } finally {
                // 关闭输出流
                out.close();
            }
            // 获取文件的绝对路径
            File file = context.getFileStreamPath(fileName);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on any exception and "" for a null context; the isEmpty check in tapTapSharePic
        // treats both as a failed save.
        return null;
    }

    /**
     * Deletes by file name only, through Activity.deleteFile, which looks in the app's private
     * files directory; returns false on any exception.
     */
    private boolean deleteFile(Activity activity, String path) {
        boolean flag = false;
        try {
            File file = new File(path);
            String fileName = file.getName();
            flag = activity.deleteFile(fileName);
        } catch (Exception e) {
            Log.e("LYSDK", "QQ分享删除文件异常", e);
        }
        return flag;
    }
}
