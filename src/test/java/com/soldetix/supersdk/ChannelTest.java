/*
 * Drives the channel user plug-in against the MiCommplatform test double and checks the listener
 * results that HostTest records. Each test starts from preset platform codes and a fresh
 * CSSuperSDKUser, whose construction itself reports, so results is cleared after it is built.
 * Tests then change one code, call login, exit or pay, and compare the recorded entries or the buy
 * info the platform last received. Pay runs in amount mode by default and in product code mode
 * after reloadInProductCodeMode.
 */
package com.soldetix.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ly.sdk.PayParams;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class ChannelTest extends HostTest {
    /**
     * The platform is a shared singleton, so loadPlugin resets every field a test may change
     * before each test.
     */
    private final MiCommplatform platform = MiCommplatform.getInstance();
    private CSSuperSDKUser user;

    @Before
    public void loadPlugin() {
        platform.loginCode = 0;
        platform.exitCode = 10001;
        platform.payCode = -18003;
        platform.loginCalls = 0;
        platform.userAgreed = false;
        platform.lastBuyInfo = null;
        // Building the user records an init result; results is cleared right after so that entry
        // stays out of later assertions.
        user = new CSSuperSDKUser(activity);
        results.clear();
    }

    private void reloadInProductCodeMode() {
        // The user is rebuilt after setting the param so the new user sees it, and the rebuild's
        // own report is cleared again.
        params.put("CHANNLE_FIXEDPAY", "true");
        user = new CSSuperSDKUser(activity);
        results.clear();
    }

    private void pay(int price, String appData, int buyNum) {
        PayParams payParams = new PayParams();
        payParams.setOrderID("order-1");
        payParams.setPrice(price);
        payParams.setAppData(appData);
        payParams.setBuyNum(buyNum);
        CSSuperSDKManager.getInstance().pay(payParams);
    }

    @Test
    public void initReportsSuccessAndTellsThePlatform() {
        // results is not cleared here, so the single expected entry is the report from this second
        // construction.
        new CSSuperSDKUser(activity);
        assertEquals(List.of("result 1"), results);
        assertTrue(platform.userAgreed);
    }

    @Test
    public void loginHandsOnUidAndSession() throws Exception {
        user.login();
        assertEquals(1, results.size());
        JSONObject login = new JSONObject(results.get(0).substring("login ".length()));
        assertFalse(login.getString("sid").isEmpty());
        assertFalse(login.getString("token").isEmpty());
    }

    @Test
    public void loginFailsOfflineWithoutCallingThePlatform() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and the test then expects the
        // platform's login never to be called.
        shadowOf(manager).setActiveNetworkInfo(null);
        user.login();
        assertEquals(0, platform.loginCalls);
        assertEquals(List.of("result 5"), results);
    }

    @Test
    public void loginFailsOnAFailureCode() {
        platform.loginCode = -102;
        user.login();
        assertEquals(List.of("result 5"), results);
    }

    @Test
    public void exitMapsTheCode() {
        user.exit();
        // exitCode changes between the two calls, so 10001 and 10002 must map to 36 and 37 in that
        // order.
        platform.exitCode = 10002;
        user.exit();
        assertEquals(List.of("exit 36", "exit 37"), results);
    }

    @Test
    public void amountModeSendsYuanAndMapsEachCode() {
        int[] codes = {0, -18004, -18003, -18006};
        for (int code : codes) {
            platform.payCode = code;
            // 650 with no app data: the platform records amount 6, so the 50 left over after
            // dividing by 100 is dropped.
            pay(650, null, 0);
        }
        assertEquals(6, platform.lastBuyInfo.getAmount());
        assertNull(platform.lastBuyInfo.getProductCode());
        // Four codes give four entries in order: 0 maps to 10, -18004 to 33, and both -18003 and
        // -18006 to 11.
        assertEquals(List.of("result 10", "result 33", "result 11", "result 11"), results);
    }

    @Test
    public void productCodeModeSendsProductIdAndAtLeastOne() {
        reloadInProductCodeMode();
        // buyNum 0 still arrives as count 1, and the amount stays 0 in this mode.
        pay(650, "{\"productId\":\"gem60\"}", 0);
        assertEquals("gem60", platform.lastBuyInfo.getProductCode());
        assertEquals(1, platform.lastBuyInfo.getCount());
        assertEquals(0, platform.lastBuyInfo.getAmount());
    }

    @Test
    public void productCodeModeEndsWith11OnBadAppData() {
        reloadInProductCodeMode();
        // Blank app data, text that is not JSON, and JSON without productId each end before the
        // platform is called, so lastBuyInfo stays null.
        pay(650, " ", 1);
        pay(650, "not json", 1);
        pay(650, "{\"name\":\"gem\"}", 1);
        assertNull(platform.lastBuyInfo);
        assertEquals(List.of("result 11", "result 11", "result 11"), results);
    }

    @Test
    public void supportsLoginAndExitOnly() {
        assertTrue(user.isSupportMethod("login"));
        assertTrue(user.isSupportMethod("exit"));
        assertFalse(user.isSupportMethod("pay"));
    }
}
