/*
 * Reports code 61 to the page's account controller and then closes the account view entirely.
 */
package com.mellario.free.account.login;

import android.view.View;

final class RegisterSuccessCloseListener implements View.OnClickListener {

	private RegisterSuccessView page;

	RegisterSuccessCloseListener(RegisterSuccessView page) {
		this.page = page;
	}

	public final void onClick(View v) {
		this.page.account.notifySync(61, null);
		this.page.account.closeView();
	}
}
