/*
 * On tap, closes the owning screen's account view and then sends notification 10 with no payload.
 */
package com.mellario.free.account.login;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    private LoginScreen owner;

    ResetClickListener(LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.account.closeView();
        owner.account.notifySync(10, null);
    }
}
