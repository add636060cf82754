/*
 * Clears SdkConfig.payReady, shows a loading message on the success page, reports code 62 and asks
 * the account controller for a PageType.COMMON request; it serves as the security link's listener.
 */
package com.mellario.free.account.login;

import android.view.View;
import com.mellario.free.account.model.PageType;
import com.mellario.free.account.model.SdkConfig;

final class RegisterSuccessNextListener implements View.OnClickListener {

	private RegisterSuccessView page;

	RegisterSuccessNextListener(RegisterSuccessView page) {
		this.page = page;
	}

	public final void onClick(View v) {
		SdkConfig.payReady = false;
		System.out
				.println("~!!!!!!!!!!***********________________+" + SdkConfig.payReady);
		this.page.showLoading("正在跳转，请稍候");
		this.page.account.notifySync(62, null);
		this.page.account.initRequest(PageType.COMMON);
	}
}
