/*
 * Handles the close button of SecurityPage: it first reports event 100 through the page's account
 * controller, then closes the view.
 */
package com.mellario.free.account.login;

import android.view.View;

/**
 * 关闭按钮监听<br>
 * 关闭冒泡账户安全页面
 * 
 * 
 */
final class SecurityCloseListener implements View.OnClickListener {

	private SecurityPage page;

	/**
	 * 构造方法
	 * 
	 * @param page
	 */
	SecurityCloseListener(SecurityPage page) {
		this.page = page;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override public final void onClick(View view) {		
		page.account.notifySync(100, null);
		page.account.closeView(); 
	}

}
