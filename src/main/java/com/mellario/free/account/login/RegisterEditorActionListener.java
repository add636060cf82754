package com.mellario.free.account.login;

import android.view.KeyEvent;
import android.widget.TextView;

final class RegisterEditorActionListener implements
		TextView.OnEditorActionListener {
	private RegisterView page;

	RegisterEditorActionListener(RegisterView page) {
		this.page = page;
	}

	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {

		// Action 5 is IME_ACTION_NEXT. Returning false in both cases leaves the default editor
		// handling in place as well.
		if (actionId == 5) {
			this.page.confirmEdit.requestFocus();
			return false;
		}
		return false;
	}
}
