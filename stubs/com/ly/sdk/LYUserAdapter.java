/*
 * Every method is abstract; subclasses implement all seven.
 */
package com.ly.sdk;

import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.PreLoadResult;

/** Stand-in for the host's user plug-in base, with the methods that a channel plug-in overrides. */
public abstract class LYUserAdapter {
    public abstract boolean isSupportMethod(String methodName);

    public abstract void login();

    public abstract void exit();

    public abstract boolean checkSupportPreLoad();

    public abstract PreLoadResult checkFileLoadProcess();

    public abstract void loadFileToPath(String path, ICallBack callBack);

    public abstract void deletePreLoadFile();
}
