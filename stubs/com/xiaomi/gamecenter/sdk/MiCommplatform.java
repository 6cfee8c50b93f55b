/*
 * A lazily made singleton whose public fields let tests set each answer and read loginCalls and
 * lastBuyInfo; onUserAgreed only sets a flag that no call here checks.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi game SDK's sign-in and billing platform. Login answers loginCode (0 by
 * default, with an account whose uid and session id it makes up), exit answers exitCode (10001,
 * the player left) and pay answers payCode, unpaid (-18003) unless a test sets it.
 */
public class MiCommplatform {
    private static MiCommplatform instance;

    public int loginCode = 0;
    public int exitCode = 10001;
    public int payCode = -18003;
    public boolean userAgreed;
    public int loginCalls;
    public MiBuyInfo lastBuyInfo;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        loginCalls++;
        MiAccountInfo account = loginCode == 0
                ? new MiAccountInfo(String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits())), UUID.randomUUID().toString())
                : null;
        listener.finishLoginProcess(loginCode, account);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }
}
