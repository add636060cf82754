package com.mellario.free.account.login;

import android.view.View;

/**
 * Title-bar close handler. It reports code 61 before closing, so the notification is sent while
 * the view is still open.
 */
final class RegisterSuccessCloseListener implements View.OnClickListener {

	private RegisterSuccessView dialog;

	RegisterSuccessCloseListener(RegisterSuccessView dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		this.dialog.account.notifySync(61, null);
		this.dialog.account.closeView();
	}
}
