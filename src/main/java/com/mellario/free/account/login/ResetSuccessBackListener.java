/*
 * Handles the back button of ResetSuccessPage: it hides the host's current page, asks for page
 * 4098, then reports event 90 through the account controller with no data.
 */
package com.mellario.free.account.login;

import android.view.View;

/**
 * 返回按钮监听
 *
 */
final class ResetSuccessBackListener implements View.OnClickListener {

	private ResetSuccessPage page;

	/**
	 * 构造方法
	 * 
	 * @param page
	 */
	ResetSuccessBackListener(ResetSuccessPage page) {
		this.page = page;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override public final void onClick(View view) {
		page.host.hideCurrent();
		page.host.showPage(4098);
		page.account.notifySync(90, null);
	}
}
