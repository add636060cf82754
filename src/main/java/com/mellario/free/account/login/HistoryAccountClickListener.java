/*
 * Click handler for one remembered account on the list page. It logs in with that stored account
 * through the controller and shows the loading indicator meanwhile.
 */
package com.mellario.free.account.login;

import android.view.View;

import com.mellario.free.account.model.AccountInfo;
import com.mellario.free.account.model.SdkConfig;

final class HistoryAccountClickListener implements View.OnClickListener {
	private AccountListView view;
	private AccountInfo account;

	public HistoryAccountClickListener(AccountListView view, AccountInfo account) {
		this.view = view;
		this.account = account;
	}

	@Override
	public void onClick(View v) {
		// Reports event 32 before the loading indicator and the login.
		view.account.notifySync(32, null);

		view.showLoading("正在登录，请稍候");
		// The chosen user name and the enabled flag are set before doHistoryLogin starts, whatever
		// the login's outcome.
		SdkConfig.userName = account.getUserName(); 
		SdkConfig.sdkEnabled = true;

		// The stored AccountInfo, saved token included, is handed over as it is; this path asks
		// for no password.
		view.account.doHistoryLogin(account);
	}
}
