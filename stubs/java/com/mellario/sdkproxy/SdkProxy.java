// A stand-in for the maker's game SDK proxy: login through the account SDK, a billing stand-in
// that never charges, and the active report as a data point.
package com.mellario.sdkproxy;

import android.app.Activity;
import android.util.Log;

import com.mellario.free.account.FreeAccount;
import com.mellario.free.account.FreeAccountReal;
import com.mellario.freesky.FreeSkySdk;

public final class SdkProxy {
    private static final String TAG = "SdkProxy";

    private SdkProxy() {
    }

    /** Opens the account SDK's login; the outcome reaches the listener through LoginResult. */
    @SuppressWarnings("deprecation")
    public static void login(Activity activity, OnLoginListener listener) {
        FreeAccountReal account = new FreeAccountReal();
        account.setConstructorParams(activity, new LoginResult(listener));
        account.login(0);
    }

    /** Logs the order and answers unpaid: this stand-in has no billing behind it. */
    public static void pay(Activity activity, PayOrder order, OnPayListener listener) {
        Log.i(TAG, "pay order " + order.getOrderCode() + " product " + order.getProductId()
                + " \"" + order.getProductName() + "\" price " + order.getPrice()
                + " callback " + order.getCallBackUrl() + ": not charged, no billing in this build");
        listener.onPayFailure(-1, "unpaid: " + order.getProductName() + " " + order.getPrice());
    }

    public static void activeReport(Activity activity) {
        FreeSkySdk.getInstance().setDataPoint(activity, "activeReport", activity.getPackageName(), "", "");
    }

    /** Public, since the account SDK finds loginResult by reflection with getMethod. */
    public static final class LoginResult implements FreeAccount.LoginEventListener {
        private final OnLoginListener listener;

        public LoginResult(OnLoginListener listener) {
            this.listener = listener;
        }

        public void loginResult(int result, long skyId, String userName, String token) {
            if (result == 0) {
                listener.onLoginSuccess(String.valueOf(skyId), userName, userName, token);
            } else {
                listener.onLoginFailure(result, "login failed");
            }
        }
    }
}
