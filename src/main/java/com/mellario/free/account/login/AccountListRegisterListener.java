/*
 * Click handler on the remembered-accounts page (AccountListView): it reports event 31, records
 * 4097 as quick register's return page, pushes the current view and shows 4101.
 */
package com.mellario.free.account.login;

import android.view.View;

final class AccountListRegisterListener implements View.OnClickListener {
	private AccountListView owner;

	AccountListRegisterListener(AccountListView owner) {
		this.owner = owner;
	}

	@Override
  public final void onClick(View v) {
  	owner.account.notifySync(31, null);    	

  	// Stores this list's id before pushing it and showing view 4101.
  	GlobalState.state = 4097;
  	
  	owner.loginHandler.pushView();
  	owner.loginHandler.showPage(4101);
  }
}
