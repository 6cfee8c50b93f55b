/*
 * The share plug-in contract.
 */
package com.ly.sdk;

/** Stand-in for the host's share plug-in interface. */
public interface IShare {
    boolean isSupportMethod(String methodName);

    void share(ShareParams shareParams);
}
