/*
 * Back handler for ForgotPasswordView. It returns to the login form through the page host that it
 * shares with the other login pages.
 */
package com.mellario.free.account.login;

import android.view.View;

final class ForgotPasswordBackListener implements View.OnClickListener {
	private ForgotPasswordView owner;

	ForgotPasswordBackListener(ForgotPasswordView owner) {
		this.owner = owner;
	}

	@Override
  public final void onClick(View v) {
    // Pops this view and shows view 4098, then reports event 70.
    owner.host.hideCurrent();
    owner.host.showPage(4098);
    
    owner.account.notifySync(70, null);
  }
}
