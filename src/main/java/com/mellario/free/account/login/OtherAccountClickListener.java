/*
 * When the link is tapped, moves to the next login page through the list view's login handler.
 */
package com.mellario.free.account.login;

import android.view.View;

final class OtherAccountClickListener implements View.OnClickListener {
	private AccountListView owner;

	OtherAccountClickListener(AccountListView owner) {
		this.owner = owner;
	}

	@Override
  public final void onClick(View v) {
		owner.loginHandler.showNextPage();
  }
}
