// A stand-in for the maker's game SDK proxy: hears the payment outcome.
package com.mellario.sdkproxy;

public interface OnPayListener {
    void onPaySuccess(PayOrder payOrder);

    void onPayFailure(int code, String msg);
}
