/*
 * Robolectric shadow of WeiboSsoSdk: its static initializer and constructor become no-ops, so the
 * class loads and can be built on the JVM, and both SDK calls do nothing.
 */
package com.soldetix.supersdk;

import com.weibo.ssosdk.VisitorLoginListener;
import com.weibo.ssosdk.WeiboSsoSdk;
import com.weibo.ssosdk.WeiboSsoSdkConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device side of the Weibo SDK's sign-on part, under Robolectric: its native ARM
 * library can't load on the JVM and its visitor login calls Weibo's servers, so neither runs here.
 */
@Implements(WeiboSsoSdk.class)
public class WeiboSsoShadow {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected static boolean initConfig(WeiboSsoSdkConfig config) {
        // initConfig always reports success and never reads the config.
        return true;
    }

    /**
     * The listener is never called, so code waiting for a visitor login result gets none.
     */
    @Implementation
    protected void visitorLogin(VisitorLoginListener listener) {
    }
}
