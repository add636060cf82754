/*
 * Reuses the success page with its own id, texts and event numbers and adds no behaviour of its
 * own.
 */
package com.mellario.free.account.login;

import android.content.Context;

import com.mellario.free.account.model.AccountController;

/** The pay-password-set page (8196) of the account panel: Back (140), close (141). */
public final class ResetPanel extends RegisterPanel {

    public ResetPanel(Context context, AccountController account, AccountPanel panel) {
        super(context, account, panel, 8196, "设置成功", "恭喜，支付密码设置成功！", 140, 141);
    }
}
