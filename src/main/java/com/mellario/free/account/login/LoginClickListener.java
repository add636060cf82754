/*
 * Starts a login with a stored account when tapped: it sends notification 32, shows a loading
 * message, writes the account's user name into SdkConfig, then calls doHistoryLogin.
 */
package com.mellario.free.account.login;

import android.view.View;

import com.mellario.free.account.model.AccountInfo;
import com.mellario.free.account.model.SdkConfig;

final class LoginClickListener implements View.OnClickListener {

    private LoginScreen owner;

    private AccountInfo account;

    public LoginClickListener(LoginScreen owner, AccountInfo account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public final void onClick(View v) {
        owner.account.notifySync(32, null);
        owner.showLoading("正在登录，请稍候");
        // These statics are written before doHistoryLogin, so they already hold this account when
        // the login runs.
        SdkConfig.userName = account.getUserName();
        SdkConfig.sdkEnabled = true;
        owner.account.doHistoryLogin(account);
    }
}
