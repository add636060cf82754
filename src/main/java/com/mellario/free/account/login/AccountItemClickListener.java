/*
 * Handles a tap on a third-party account tile: it closes the account view, sends notification 22
 * carrying the tile's display name, and only then lets the IconBridge act on the click.
 */
package com.mellario.free.account.login;

import android.view.View;

import com.mellario.free.account.callback.IconBridge;
import com.mellario.free.account.model.AccountMessage;

final class AccountItemClickListener implements View.OnClickListener {

    private ThirdPartyLoginView owner;

    private IconBridge accountItem;

    public AccountItemClickListener(ThirdPartyLoginView owner, IconBridge accountItem) {
        this.owner = owner;
        this.accountItem = accountItem;
    }

    @Override
    public final void onClick(View v) {
        owner.account.closeView();
        owner.account.notifySync(22, new AccountMessage(accountItem.getDisplayName()));
        accountItem.clickIcon();
    }
}
