/*
 * When the list view's close button is pressed, closes the account view, then sends sync event 30.
 */
package com.mellario.free.account.login;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private AccountListView owner;

	CloseClickListener(AccountListView owner) {
		this.owner = owner;
	}

	@Override
  public final void onClick(View v) {
  	owner.account.closeView();
  	owner.account.notifySync(30, null);
  }
}
