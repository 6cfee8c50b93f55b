/*
 * Shares images and web links to QQ friends and QQ Zone through the Tencent SDK, from one lazily
 * created instance. initSDK must run first: it keeps the activity and creates mTencent only when
 * the Tencent class is on the classpath, and each share method stops with a toast while mTencent
 * is null or the QQ client is missing. Image shares write the bitmap to one fixed private file,
 * store its path in the shared path field, and send it in a Bundle, with the SDK call posted to
 * the UI thread. Every call gets a new ShareUiListener, whose onComplete deletes that file through
 * the activity saved at init. The host must pass its activity results to setActivityResult or
 * setHandleResultData so the SDK can report back to a listener.
 */
package com.soldetix.supersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ly.sdk.SDKParams;
import com.ly.sdk.log.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class QQShareTools {

    private static QQShareTools instance;
    // QQ分享实例
    public Tencent mTencent = null;

    /**
     * Set only in initSDK and used only by the listener for deletion, separate from the activity
     * passed to each share call.
     */
    private Activity mActivity;
    /**
     * Read from the "QQShareAppId" key of SDKParams at init and passed to Tencent.createInstance.
     */
    private static String qqAppId;
    /**
     * Last saved image path, shared by the share methods and ShareUiListener.onComplete; a newer
     * image share overwrites it before an older callback reads it.
     */
    private String path = "";

    public static QQShareTools getInstance() {
        if (instance == null) {
            instance = new QQShareTools();
        }
        return instance;
    }

    public void initSDK(Activity activity, SDKParams sdkParams) {
        // Lets the host build without the Tencent library; mTencent is forced to null so later
        // share calls show the "not initialised" toast instead of failing.
        if (!WechatUtil.checkIfClassExists("com.tencent.tauth.Tencent")) {
            mTencent = null;
            Log.d("LYSDK", "QQ分享插件资源库未配置");
            return;
        }
        Log.d("LYSDK", "init qqshare sdk...");
        try {
            mActivity = activity;
            qqAppId = sdkParams.getString("QQShareAppId");
            // The FileProvider authority given to the SDK is this package name plus
            // ".fileprovider", e.g. "com.example.game" gives "com.example.game.fileprovider".
            String packageName = activity.getApplicationContext().getPackageName();
            Log.d("LYSDK", "init qqshare sdk packageName==" + packageName);
            //获得Tencent类的实例mTencent
            mTencent = Tencent.createInstance(qqAppId, activity.getApplicationContext(), packageName + ".fileprovider");
        } catch (Exception e) {
            // Failures are only logged, so mTencent keeps its earlier value, null on a first run.
            Log.e("LYSDK", "初始化QQ分享失败", e);
        }
        Log.d("LYSDK", "init qqshare sdk end...");
    }

    /**
     * 调起QQ好友分享截图
     */
    public void qqShareImg(final Activity activity, Bitmap bitmap) {
        if (bitmap == null || activity == null) {
            Log.e("LYSDK", "QQ Share bitmap为空或context为空");
            return;
        }
        //判断设备是否安装QQ
        if (!WechatUtil.isQQClientInstall(activity)) {
            Log.d("LYSDK", "qqShareImg QQ未安装");
            Toast.makeText(activity, "QQ客户端未安装，请安装后再试。", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTencent == null) { // Tencent对象未初始化
            Log.i("LYSDK", "mTencent初始化失败，请先进行初始化");
            Toast.makeText(activity, "QQ分享未初始化,请检查相关配置", Toast.LENGTH_SHORT).show();
            return;
        }
        // Null here means saving threw; the empty-string return is not reachable because activity
        // was checked above.
        path = saveBitmapToInternalStorage(activity, bitmap);
        Log.i("LYSDK", "pic path: " + path);
        if (path != null) {
            Tencent.setIsPermissionGranted(true);
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", path);
            // 设置分享类型为图片
            params.putInt("req_type", 5);
            // 分享的额外选项
            params.putInt("cflag", 2);

            //检查图片是否存在，以及大小是否超过5M
            File file = new File(path);
            // The limit is 5 * 1024 * 1024 = 5,242,880 bytes, and a file of exactly that size is
            // refused too because of >=; the method returns silently with no toast.
            if (!file.exists() || file.length() >= 5 * 1024 * 1024) {
                Log.e("LYSDK", "图片不存在或者大小超过5M，请选择小于5M的图片.");
                return;
            }
            if (mTencent != null) {
                Log.i("LYSDK", "开始QQ好友分享");

                // Posting to the UI thread lets callers start a share from any thread; params is
                // captured by the Runnable.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTencent.shareToQQ(activity, params, new ShareUiListener());
                    }
                });
            }
        } else {
            Log.e("LYSDK", "QQ Share bitmap path为空");
        }
    }

    /**
     * Only the file name is kept and passed to Activity.deleteFile, which removes a file from the
     * app's private files directory, where saveBitmapToInternalStorage writes; any exception
     * yields false.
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

    // 将bitmap保存到内部存储，返回文件路径
    private String saveBitmapToInternalStorage(Activity context, Bitmap bitmapImage) {
        try {
            if (context == null) {
                Log.e("LYSDK", "context为空，停止分享");
                return "";
            }
            // A fixed name means every share overwrites the same file; MODE_PRIVATE truncates it
            // before the JPEG is written.
            String fileName = "share_image.jpg";
            // 获取文件输出流
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                // 将bitmap压缩为JPEG格式，质量100
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // 关闭输出流
                out.close();
            }
            // 获取文件的绝对路径
            File file = context.getFileStreamPath(fileName);
            // getFileStreamPath resolves the same private directory openFileOutput wrote to, so
            // this path points at the new image.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, including one from compress or close, ends here and gives null.
        return null;
    }

    /**
     * Inner, not static, so its callbacks read the outer path and mActivity at the moment they
     * run, not when the share started.
     */
    class ShareUiListener implements IUiListener {


        @Override
        public void onComplete(Object response) {
            Log.i("LYSDK", "QQ分享成功,path==:" + path);
            // Deletion happens only on success; on error, cancel or warning the file stays until
            // the next image share overwrites it.
            if (!TextUtils.isEmpty(path)) {
                if (mActivity != null) {
                    boolean isDelete = deleteFile(mActivity, path);
                    Log.i("LYSDK", "删除结果：" + isDelete);
                }
            }

        }

        @Override
        public void onError(UiError uiError) {
            if (uiError != null) {
                Log.e("LYSDK", "QQ分享失败：" + uiError.errorCode + ",msg==" + uiError.errorMessage);
            }
            Log.i("LYSDK", "QQ分享失败");
        }

        @Override
        public void onCancel() {
            Log.i("LYSDK", "QQ分享取消");
        }

        @Override
        public void onWarning(int i) {
            Log.i("LYSDK", "QQ分享失败onWarning" + i);
        }
    }


    /**
     * QQ空间分享截图
     */
    public void qZoneShareImg(final Activity activity, Bitmap bitmap) {

        if (bitmap == null || activity == null) {
            Log.e("LYSDK", "QZone Share bitmap为空或context为空");
            return;
        }
        //判断设备是否安装QQ
        if (!WechatUtil.isQQClientInstall(activity)) {
            Log.d("LYSDK", "qZoneShareImg QQ未安装");
            Toast.makeText(activity, "QQ客户端未安装，请安装后再试。", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTencent == null) { // Tencent对象未初始化
            Log.i("LYSDK", "mTencent初始化失败，请先进行初始化");
            Toast.makeText(activity, "QQ分享未初始化,请检查相关配置", Toast.LENGTH_SHORT).show();
            return;
        }
        //将获取的截屏bitmap保存到内部存储，并返回图片路径。
        path = saveBitmapToInternalStorage(activity, bitmap);
        Log.i("LYSDK", "pic path: " + path);
        // isEmpty covers both the null from a failed save and an empty string.
        if (!TextUtils.isEmpty(path)) {
            Tencent.setIsPermissionGranted(true);
            ArrayList<String> imageUrls = new ArrayList<>();//imageUrls是存储图片的本地路径。
            imageUrls.add(path); // 图片本地路径

            Bundle params = new Bundle();
            params.putInt("req_type", 3);
            // 图片链接ArrayList
            params.putStringArrayList("imageUrl", imageUrls);

            //分享的界面需要为Activity，不能用ApplicationContext
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTencent.publishToQzone(activity, params, new ShareUiListener());
                }
            });
        }
    }

    //QQ分享回调
    public void setActivityResult(int requestCode, int resultCode, Intent data) {

        // Meant to be called from the host activity's onActivityResult, so the SDK can turn the
        // result into a callback on a fresh listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareUiListener());
    }

    public void setHandleResultData(Intent intent) {
        Tencent.handleResultData(intent, new ShareUiListener());
    }

    /**
     * 调起QQ分享单条链接
     */
    public void qqShareWebpage(final Activity activity, String url, String title, String summary, String imageURL) {
        // Link shares save no file and leave path unchanged, so a successful link share makes
        // onComplete delete the image saved by the last image share.
        Log.i("LYSDK", "开始QQ好友分享");
        if (!WechatUtil.isQQClientInstall(activity)) {
            Log.d("LYSDK", "qqShareImg QQ未安装");
            Toast.makeText(activity, "QQ客户端未安装，请安装后再试。", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTencent == null) { // Tencent对象未初始化
            Log.i("LYSDK", "mTencent初始化失败，请先进行初始化");
            Toast.makeText(activity, "QQ分享未初始化,请检查相关配置", Toast.LENGTH_SHORT).show();
            return;
        }
        Tencent.setIsPermissionGranted(true);
        Bundle params = new Bundle();
        // Friend and Zone link shares use the same request type; the Zone variant below differs by
        // wrapping its single image URL in a list.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageURL);
        // 分享的额外选项
        params.putInt("cflag", 2);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(activity, params, new ShareUiListener());
            }
        });
    }

    /**
     * QQ空间分享单条链接
     */
    public void shareToQzoneWebpage(final Activity activity, String url, String title, String summary,
                                    String imageUrl) {
        Log.i("LYSDK", "开始QQ空间分享");
        if (!WechatUtil.isQQClientInstall(activity)) {
            Log.d("LYSDK", "qqShareImg QQ未安装");
            Toast.makeText(activity, "QQ客户端未安装，请安装后再试。", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTencent == null) { // Tencent对象未初始化
            Log.i("LYSDK", "mTencent初始化失败，请先进行初始化");
            Toast.makeText(activity, "QQ分享未初始化,请检查相关配置", Toast.LENGTH_SHORT).show();
            return;
        }
        Tencent.setIsPermissionGranted(true);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Link shares to Zone go through shareToQzone, while image shares to Zone use
                // publishToQzone.
                mTencent.shareToQzone(activity, params, new ShareUiListener());
            }
        });
    }
}
