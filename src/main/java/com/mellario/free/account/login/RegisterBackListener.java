/*
 * Reports code 40 to the account controller, hides the current host page, then shows the page
 * numbered RegisterView.requestCode.
 */
package com.mellario.free.account.login;

import android.view.View;

final class RegisterBackListener implements View.OnClickListener {
	private RegisterView page;

	RegisterBackListener(RegisterView page) {
		this.page = page;
	}

	public final void onClick(View v) {
		this.page.account.notifySync(40, null);
		this.page.host.hideCurrent();
		this.page.host.showPage(RegisterView.requestCode);
	}
}
