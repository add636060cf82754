package com.mellario.free.account.login;

import android.view.View;

final class ReturnClickListener implements View.OnClickListener {

    private LoginScreen owner;

    ReturnClickListener(LoginScreen owner) {
        this.owner = owner;
    }

    /**
     * GlobalState is assigned before page 4101 is shown. Notification 12 goes out first.
     */
    @Override
    public final void onClick(View v) {
        owner.account.notifySync(12, null);
        owner.loginHandler.resetView();
        GlobalState.state = 4098;
        owner.loginHandler.showPage(4101);
    }
}
