/*
 * Of these, LYSDK forwards only onActivityResult to registered callbacks.
 */
package com.ly.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/** Stand-in for the host's Activity lifecycle callback that plug-ins register with LYSDK. */
public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent newIntent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onWindowFocusChanged(boolean hasFocus);
}
