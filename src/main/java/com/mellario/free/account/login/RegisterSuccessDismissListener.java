package com.mellario.free.account.login;

import android.view.View;

/**
 * Closes the view without reporting any code.
 */
final class RegisterSuccessDismissListener implements View.OnClickListener {

	private RegisterSuccessView dialog;

	RegisterSuccessDismissListener(RegisterSuccessView dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		this.dialog.account.closeView();
	}
}
