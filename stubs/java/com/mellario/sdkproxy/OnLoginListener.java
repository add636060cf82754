// A stand-in for the maker's game SDK proxy: hears the login outcome.
package com.mellario.sdkproxy;

public interface OnLoginListener {
    void onLoginSuccess(String skyid, String userName, String nickName, String token);

    void onLoginFailure(int code, String msg);
}
