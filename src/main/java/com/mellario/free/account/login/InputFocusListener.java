/*
 * On each focus change, gets the keyboard from SoftKeyboard.getInstance, sets it to non-password
 * mode and attaches it to the given field. It then shows the keyboard when focus arrives and hides
 * it when focus leaves.
 */
package com.mellario.free.account.login;

import android.view.View;
import android.widget.EditText;

import com.mellario.free.account.ui.SoftKeyboard;

final class InputFocusListener implements View.OnFocusChangeListener {
	private final EditText input;

	InputFocusListener(BindPhoneView view, EditText input) {
		this.input = input;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		SoftKeyboard keyboard = SoftKeyboard.getInstance(BindPhoneView.context);
		keyboard.setPasswordMode(false);
		keyboard.attach(input);
		if (hasFocus) {
			keyboard.show(v);
		} else {
			keyboard.hide();
		}
	}
}
