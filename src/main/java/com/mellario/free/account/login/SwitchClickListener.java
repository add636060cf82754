package com.mellario.free.account.login;

import android.view.View;

final class SwitchClickListener implements View.OnClickListener {

    private LoginScreen owner;

    SwitchClickListener(LoginScreen owner) {
        this.owner = owner;
    }

    /**
     * Unlike ReturnClickListener, GlobalState is left unchanged and 4103 is shown instead of 4101.
     */
    @Override
    public final void onClick(View v) {
        owner.account.notifySync(15, null);
        owner.loginHandler.resetView();
        owner.loginHandler.showPage(4103);
    }
}
