package com.mellario.free.account.login;

import android.view.View;

/**
 * Back button handler. It reports code 40, removes this view, then shows the view for the static
 * RegisterView.requestCode, which all instances share.
 */
final class RegisterBackListener implements View.OnClickListener {
	private RegisterView dialog;

	RegisterBackListener(RegisterView dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		this.dialog.account.notifySync(40, null);
		this.dialog.callback.hideCurrent();
		this.dialog.callback.showPage(RegisterView.requestCode);
	}
}
