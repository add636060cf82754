package com.mellario.free.account.login;

import android.view.View;

final class RegisterClickListener implements View.OnClickListener {

    private ThirdPartyLoginView owner;

    RegisterClickListener(ThirdPartyLoginView owner) {
        this.owner = owner;
    }

    /**
     * Notification 23 is sent last, after the view reset and page 4101. ReturnClickListener
     * notifies first.
     */
    @Override
    public final void onClick(View v) {
        GlobalState.state = 4099;
        owner.loginHandler.resetView();
        owner.loginHandler.showPage(4101);
        owner.account.notifySync(23, null);
    }
}
