/*
 * Routes a back-button tap on ThirdPartyLoginView to that view's LoginHandler, which does the
 * actual navigation.
 */
package com.mellario.free.account.login;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private ThirdPartyLoginView owner;

    BackClickListener(ThirdPartyLoginView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.loginHandler.goBack();
    }
}
