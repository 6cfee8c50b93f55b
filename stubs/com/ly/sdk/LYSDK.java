/*
 * A lazily made singleton. init replaces the Activity, params and listener and drops earlier
 * callbacks, so it must run before plug-ins register; the result methods then forward to that
 * listener.
 */
package com.ly.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ly.sdk.base.IActivityCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game SDK host's entry point: it holds the game's Activity and SDK params,
 * hands every result to the host's listener and forwards the Activity's results to the
 * registered plug-in callbacks.
 */
public class LYSDK {

    /** What the host does with a plug-in's results. */
    public interface Listener {
        void onResult(int code, String msg);

        void onLoginResult(String result);

        void onExit(int code);
    }

    private static LYSDK instance;
    private Activity context;
    private SDKParams params;
    private Listener listener;
    private final List<IActivityCallback> callbacks = new ArrayList<>();

    public static synchronized LYSDK getInstance() {
        if (instance == null) {
            instance = new LYSDK();
        }
        return instance;
    }

    /** The host gives the game's Activity, its SDK params and its listener before loading plug-ins. */
    public void init(Activity activity, SDKParams sdkParams, Listener resultListener) {
        context = activity;
        params = sdkParams;
        listener = resultListener;
        callbacks.clear();
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return params;
    }

    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onLoginResult(String result) {
        listener.onLoginResult(result);
    }

    public void onExit(int code) {
        listener.onExit(code);
    }

    public void setActivityCallback(IActivityCallback callback) {
        callbacks.add(callback);
    }

    public void runOnMainThread(Runnable runnable) {
        context.runOnUiThread(runnable);
    }

    /** The host forwards its Activity's onActivityResult here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : callbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
