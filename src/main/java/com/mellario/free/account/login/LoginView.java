/*
 * Builds the login dialog's pages and opens one of them. addPages adds the list page only when
 * remembered accounts exist, and the other-account page only when a tunnel is registered, so which
 * ids exist depends on both. A registered tunnel must be an IconBridge, since it is cast to one.
 */
package com.mellario.free.account.login;

import android.content.Context;

import com.mellario.free.account.callback.IconBridge;
import com.mellario.free.account.entry.PluginRegistry;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.AccountInfo;
import com.mellario.free.account.ui.LoginHandler;

import java.util.List;

/**
 * The login dialog (4096): the remembered accounts (4097, when there are any), the login form
 * (4098), the other-account page (4099, when the game registered one), register (4100), quick
 * register (4101), forgot password (4103), new password (4104) and its success page (4105).
 */
public final class LoginView extends LoginHandler {

    public LoginView(Context context, AccountController account) {
        super(context, account);
        setId(4096);
        addPages();
        // The page the controller asked for, or the login form when this dialog has no such page.
        int pageId = configManager.currentViewId;
        // findViewById returns null for an id whose page was not added, such as 4097 with no
        // remembered accounts, and the instanceof check then falls back to the login form.
        showPage(findViewById(pageId) instanceof LoginBaseView ? pageId : 4098);
    }

    private void addPages() {
        List<AccountInfo> accounts = account.getHistoryAccounts();
        if (!accounts.isEmpty()) {
            addPage(new AccountListView(context, account, accounts, this));
        }
        addPage(new LoginScreen(context, account, this));
        Object tunnel = PluginRegistry.lookup("OtherLoginTunnel");
        if (tunnel != null) {
            addPage(new ThirdPartyLoginView(context, account, (IconBridge) tunnel, this));
        }
        addPage(new RegisterView(context, account, this));
        addPage(new QuickRegisterView(context, account, this));
        addPage(new ForgotPasswordView(context, account, this));
        addPage(new ChangePasswordPage(context, account, this));
        addPage(new ResetSuccessPage(context, account, this));
    }

    /** Builds the pages anew, so they show the latest accounts and the text kept for them. */
    @Override
    public void resetView() {
        // Removing the host's children first keeps each page id present only once after the
        // rebuild.
        host.removeAllViews();
        addPages();
    }
}
