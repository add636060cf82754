/*
 * Routes a click to the owning success view's account controller, which closes the view; the
 * clicked view argument is ignored.
 */
package com.mellario.free.account.login;

import android.view.View;

/**
 * Closes the view without reporting any code.
 */
final class RegisterSuccessDismissListener implements View.OnClickListener {

	private RegisterSuccessView page;

	RegisterSuccessDismissListener(RegisterSuccessView page) {
		this.page = page;
	}

	public final void onClick(View v) {
		this.page.account.closeView();
	}
}
