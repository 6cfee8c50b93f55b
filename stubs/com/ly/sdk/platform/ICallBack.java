/*
 * A one-result callback.
 */
package com.ly.sdk.platform;

/** Stand-in for the host's result callback. */
public interface ICallBack {
    void onResult(String result);
}
