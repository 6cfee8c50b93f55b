package com.soldetix.supersdk;

import android.app.Activity;

import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKParams;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Does the host's part for a test: the game's Activity, its SDK params and a listener that records results. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected final Map<String, String> params = new HashMap<>();
    protected final List<String> results = new ArrayList<>();
    protected Activity activity;

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LYSDK.getInstance().init(activity, new SDKParams(params), new LYSDK.Listener() {
            public void onResult(int code, String msg) {
                results.add("result " + code);
            }

            public void onLoginResult(String result) {
                results.add("login " + result);
            }

            public void onExit(int code) {
                results.add("exit " + code);
            }
        });
    }
}
