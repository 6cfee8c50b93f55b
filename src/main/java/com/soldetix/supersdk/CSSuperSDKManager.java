/*
 * Bridges the LYSDK layer to MiCommplatform. init reports success, records user consent and reads
 * the fixed-pay flag from the SDK params. login, pay and exit then each call the matching
 * MiCommplatform method and turn its callback code into an LYSDK result code. The one piece of
 * shared state is fixedPay: init sets it through parseSDKParams and pay reads it, so init must run
 * before pay for product-code payment to take effect. Results reach the game through
 * LYSDK.getInstance().onResult, onLoginResult or onExit callbacks, never as return values.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.util.Log;

import com.ly.sdk.ActivityCallbackAdapter;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.SDKParams;
import com.ly.sdk.SDKTools;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

/**
 * 超级sdk逻辑处理类
 *
 */
public class CSSuperSDKManager {
    private static CSSuperSDKManager instance = null;
    private ActivityCallbackAdapter activityAdapter = null;

    /**
     * Lazily creates the single shared manager; synchronized so that concurrent first calls build
     * only one instance.
     */
    public static synchronized CSSuperSDKManager getInstance() {
        if (instance == null) {
            instance = new CSSuperSDKManager();
        }
        return instance;
    }

    /**
     * 是否以商品编码的形式支付
     */
    private boolean fixedPay = false;

    /**
     * 解析SDKParams
     *
     * @param p
     */
    private void parseSDKParams(SDKParams p) {
        //是否以商品编码的形式支付
        fixedPay = p.getBoolean("CHANNLE_FIXEDPAY");
    }

    /**
     * 支付
     *
     * @param data 支付信息类
     */
    public void pay(PayParams data) {
        // The order ID and extension are sent in both payment modes; fixedPay then decides whether
        // a product code with a count or a plain amount is sent.
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(data.getOrderID());
        miBuyInfo.setCpUserInfo(data.getExtension());
        // In product-code mode the game must pass appData as JSON holding a productId, e.g.
        // {"productId":"gem_60"} makes gem_60 the product code. A blank appData, unparsable JSON
        // or an empty productId each report result 11 and return before the payment flow starts.
        if (fixedPay) {//商品编码支付
            Log.e("LYSDK", "fixedPay is true");
            String appData = data.getAppData();
            if (appData == null || "".equals(appData.trim())) {
                LYSDK.getInstance().onResult(11, "支付失败");
                return;
            }
            JSONObject jsonObj;
            String propId = null;
            try {
                jsonObj = new JSONObject(appData);
                // optString returns an empty string rather than null when the key is absent, and
                // the empty check below catches that case.
                propId = jsonObj.optString("productId");
                // Stored back on the PayParams so that the log line and setProductCode below read
                // the same value.
                data.setPropId(propId);
            } catch (Exception e) {
                LYSDK.getInstance().onResult(11, "支付失败");
                return;
            }
            if (propId == null || propId.equals("")) {
                Log.e("LYSDK", "pay failed. fixed pay mode. but can not find the good info.");
                LYSDK.getInstance().onResult(11, "支付失败");
                return;
            }
            Log.d("LYSDK", "pay product id:" + data.getProductId() + "; xiaomi product id:" + data.getPropId());
            miBuyInfo.setProductCode(data.getPropId());
            // A buy count of zero or below is sent as 1, so leaving buyNum unset still buys one
            // unit.
            miBuyInfo.setCount(data.getBuyNum() <= 0 ? 1 : data.getBuyNum());
        } else {// 金额
            // In amount mode the price is divided by 100 before sending, e.g. a price of 600
            // becomes an amount of 6.
            miBuyInfo.setAmount(data.getPrice() / 100);
        }

        Log.e("LYSDK", "data.getOrderID():" + data.getOrderID() + ",data.getPrice():" + data.getPrice() + ",data.getRoleName():" + data.getRoleName() + ",data.getRoleId():" + data.getRoleId() + ",data.getServerName():" + data.getServerName()
                + ",data.getRoleLevel():" + data.getRoleLevel()
        );
        try {
            // The listener runs when the payment flow finishes; an exception thrown while starting
            // the flow is reported as result 11 by the catch below.
            MiCommplatform.getInstance().miUniPay(LYSDK.getInstance().getContext(), miBuyInfo, new OnPayProcessListener() {

                @Override
                public void finishPayProcess(int code) {
                    Log.e("LYSDK", "finishPayProcess:code=" + code);
                    // Case labels match by value, not by position, so -18006 gets its own message
                    // even though it follows default. -18003 and every unlisted code fall to
                    // result 11.
                    switch (code) {
                        case 0://购买成功
                            LYSDK.getInstance().onResult(10, "pay success");
                            break;
                        case -18004://取消购买
                            LYSDK.getInstance().onResult(33, "pay cancel");
                            break;
                        case -18003://操作失败
                        default:
                            LYSDK.getInstance().onResult(11, "pay fail");
                            break;
                        case -18006://正在支付；以失败回调给游戏
                            LYSDK.getInstance().onResult(11, "正在支付");
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LYSDK.getInstance().onResult(11, "pay fail");
        }
    }

    public void login() {
        Log.e("LYSDK", "login method exe--");
        //先检查网络是否可用
        if (!SDKTools.isNetworkAvailable(LYSDK.getInstance().getContext())) {
            // Offline login fails at once with code 5, the same code used for provider failures
            // and exceptions, and miLogin is not called.
            Log.e("LYSDK", "The network now is unavailable--");
            LYSDK.getInstance().onResult(5, "The network now is unavailable");
            return;
        }
        try {
            MiCommplatform.getInstance().miLogin(LYSDK.getInstance().getContext(), new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code,
                                               MiAccountInfo accountInfo) {
                    Log.e("LYSDK", "login code:" + code);
                    String loginResult = "";
                    switch (code) {
                        case 0:// 登录成功
                            String uid = accountInfo.getUid();
                            String session = accountInfo.getSessionId();
                            // The game receives the account uid as sid and the session ID as
                            // token, e.g. {"sid":"123","token":"abc"}.
                            loginResult = encodeLoginResult(uid, session);
                            LYSDK.getInstance().onLoginResult(loginResult);
                            break;
                        default:// 登录失败
                            LYSDK.getInstance().onResult(5, "login failed.code:" + code);
                            break;
                    }
                }
            });
        } catch (Exception e) {//捕获异常
            Log.e("LYSDK", "login method exception");
            LYSDK.getInstance().onResult(5, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A failed put is only printed, so the returned string can lack that key.
     */
    private String encodeLoginResult(String sid, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
            json.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void exit() {
        Log.e("LYSDK", "exit method!!");
        MiCommplatform.getInstance().miAppExit(LYSDK.getInstance().getContext(),
                new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        Log.e("LYSDK", "exit result code:" + code);
                        // Only code 10001 maps to exit result 36; every other code maps to 37.
                        if (code == 10001) {
                            LYSDK.getInstance().onExit(36);
                        } else {
                            LYSDK.getInstance().onExit(37);
                        }
                    }
                });
    }

    public void init(Activity activity) {
        //init success 初始化完成，发送回调
        LYSDK.getInstance().onResult(1, "init success");
        // Init success was already reported above, before consent, parameter parsing and callback
        // setup, so the game sees result 1 even if one of these later steps throws.
        MiCommplatform.getInstance().onUserAgreed(LYSDK.getInstance()
                .getContext());
        parseSDKParams(LYSDK.getInstance().getSDKParams());
        // The adapter's only override forwards onDestroy to its superclass.
        activityAdapter = new ActivityCallbackAdapter() {

            @Override
            public void onDestroy() {
                super.onDestroy();
            }

        };
        LYSDK.getInstance().setActivityCallback(activityAdapter);
    }
}
