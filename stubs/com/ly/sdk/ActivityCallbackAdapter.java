/*
 * Every callback has an empty body, so subclasses override only the events they need.
 */
package com.ly.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ly.sdk.base.IActivityCallback;

/** Stand-in for the host's empty IActivityCallback, for plug-ins that override a few methods. */
public class ActivityCallbackAdapter implements IActivityCallback {
    public void onCreate() {}

    public void onStart() {}

    public void onRestart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onNewIntent(Intent newIntent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onBackPressed() {}

    public void onWindowFocusChanged(boolean hasFocus) {}
}
