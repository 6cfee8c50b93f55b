/*
 * Adapts LYSDK's user interface to this channel. Construction runs CSSuperSDKManager.init, login
 * and exit go to the manager, and the four preload calls go to PreLoadTool's static methods.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.util.Log;

import com.ly.sdk.LYUserAdapter;
import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.PreLoadResult;
import com.ly.sdk.utils.Arrays;

/**
 * 超级sdk用户类
 */
public class CSSuperSDKUser extends LYUserAdapter {
    public CSSuperSDKUser(Activity ctx) {
        Log.e("LYSDK","开始init");
        // The manager is a singleton, so each new user object reruns init: it reports init success
        // again and registers a new activity callback.
        CSSuperSDKManager.getInstance().init(ctx);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Only login and exit are listed as supported; the preload overrides below are callable
        // but are not listed here.
        String[] supportedMethods = {"login", "exit"};
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        Log.e("LYSDK","开始login");
        CSSuperSDKManager.getInstance().login();
    }

    @Override
    public void exit() {
        Log.e("LYSDK","开始exit");
        CSSuperSDKManager.getInstance().exit();
    }

    @Override
    public boolean checkSupportPreLoad() {
        return PreLoadTool.checkSupport();
    }

    @Override
    public PreLoadResult checkFileLoadProcess() {
        return PreLoadTool.checkFileLoadProcess();
    }

    @Override
    public void loadFileToPath(String path, ICallBack callBack) {
        PreLoadTool.loadFileToPath(path, callBack);
    }

    @Override
    public void deletePreLoadFile() {
        PreLoadTool.deletePreLoadFile();
    }
}
