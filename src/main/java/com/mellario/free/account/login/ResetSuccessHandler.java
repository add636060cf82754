/*
 * Runs on the thread that created it. It reads the Bundle posted by
 * ResetSuccessPage.showCredentials and writes the escaped, coloured user name and password into
 * the page's messageView: on two lines in compact mode, in one sentence otherwise.
 */
package com.mellario.free.account.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

/**
 * 密码修改成功说明页面Handler<br>
 * 提示信息定义在这里<br>
 * 横竖屏有所区别
 *
 */
final class ResetSuccessHandler extends Handler {
	/** 重置成功页面 */
	private ResetSuccessPage page;

	/**
	 * 构造方法
	 * 
	 * @param page
	 *            重置成功页面
	 */
	ResetSuccessHandler(ResetSuccessPage page) {
		super();
		this.page = page;
	}

	/**
	 * 进行提示信息显示
	 */
	@Override public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a Bundle carrying the keys "userName" and "password", as showCredentials
		// sends it.
		Bundle bundle = (Bundle) msg.obj;
		// htmlEncode escapes characters such as < and &, so a name like a<b is shown literally
		// instead of being parsed by Html.fromHtml.
		String userName = TextUtils.htmlEncode(bundle.getString("userName"));
		String password = TextUtils.htmlEncode(bundle.getString("password"));
		String message = "<p>您的用户名为：<font color=#FE7E13>" + userName + "</font></p>" + "请牢记您的密码：<font color=#FE7E13>" + password
				+ "</font>";
		if (!this.page.compactMode) {
			message = "<font color=#FE7E13>" + userName + "</font>，请牢记您的密码：<font color=#FE7E13>" + password
					+ "</font>";
		}
		this.page.messageView.setText(Html.fromHtml(message));
	}
}
