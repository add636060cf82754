/*
 * Handles the back button of ChangePasswordPage: it hides the host's current page, asks for page
 * 4103, then reports event 80 through the page's account controller with no data.
 */
package com.mellario.free.account.login;

import android.view.View;

/**
 * 返回按钮监听
 * 
 * 
 */
final class ChangePasswordBackListener implements View.OnClickListener {

	private ChangePasswordPage page;

	/**
	 * 构造方法
	 * 
	 * @param page
	 */
	ChangePasswordBackListener(ChangePasswordPage page) {
		this.page = page;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override public final void onClick(View view) {
		page.host.hideCurrent();
		page.host.showPage(4103);
		page.account.notifySync(80, null);
	}

}
