package com.mellario.free.account.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class RegisterEditorActionListener implements
		TextView.OnEditorActionListener {
	private RegisterView page;

	RegisterEditorActionListener(RegisterView page) {
		this.page = page;
	}

	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {

		// Returning false in both cases leaves the default editor
		// handling in place as well.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			this.page.confirmEdit.requestFocus();
			return false;
		}
		return false;
	}
}
