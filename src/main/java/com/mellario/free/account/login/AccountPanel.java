/*
 * Builds the account page container, whose security page is always child 0. The four further pages
 * are added at once when SdkConfig reports a logged-in user; otherwise they are deferred through
 * needsLoad until ShowPanelTask adds them. showPage records the id and posts a DisplayChildTask
 * that switches the visible child, and onBack returns from any of the four sub-pages to 8193.
 */
package com.mellario.free.account.login;

import android.content.Context;
import com.mellario.free.account.ui.LoginHandler;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.SdkConfig;

/**
 * Hosts the security page and, once a user is logged in, the pay password, bind phone, phone-bound
 * and pay-password-set pages.
 */
public final class AccountPanel extends LoginHandler {
	/** 页面是否需要加载 */
	boolean needsLoad;
	/** 安全信息页面 */
	SecurityPage securityPanel;
	private BindPhoneView bindPanel;
	private ResetPanel payPasswordSetPanel;
	private LoginPanel payPasswordPanel;
	private RegisterPanel phoneBoundPanel;

	/**
	 * 构造方法<br>
	 * 设置安全页面
	 * 
	 * @param context
	 *            上下文
	 * @param controller
	 *            控制器
	 */
	public AccountPanel(Context context, AccountController controller) {
		super(context, controller);
		super.setId(8192);
		// Both branches add the security page first. Only the logged-in branch adds the other
		// pages now; the other branch sets needsLoad so that a later refresh adds them once.
		if (SdkConfig.currentUser != null && SdkConfig.currentUser.loggedIn) {
			securityPanel = new SecurityPage(context, controller, this);
			addPage(securityPanel);
			addPanels(context, controller);
		} else {
			securityPanel = new SecurityPage(context, controller, this);
			addPage(securityPanel);
			needsLoad = true;
		}
	}

	/**
	 * The add order fixes child indexes 1 to 4, and DisplayChildTask depends on it: 8194 maps to
	 * 1, 8197 to 2, 8198 to 3 and 8196 to 4. Reordering these calls would show the wrong page for
	 * an id.
	 */
	final void addPanels(Context context, AccountController controller) {
		payPasswordPanel = new LoginPanel(context, controller, this);
		addPage(payPasswordPanel);
		bindPanel = new BindPhoneView(context, controller, this);
		addPage(bindPanel);
		phoneBoundPanel = new RegisterPanel(context, controller, this);
		addPage(phoneBoundPanel);
		payPasswordSetPanel = new ResetPanel(context, controller, this);
		addPage(payPasswordSetPanel);
	}

	/**
	 * 页面切换
	 */
	@Override public final void showPage(int pageId) {
		// The id is stored immediately, but the switch is posted to handler, so the child changes
		// later, when handler runs the task.
		configManager.currentViewId = pageId;
		handler.post(new DisplayChildTask(this, pageId));
	}

	/*
	 * (non-Javadoc)
	 * @see com.mellario.free.account.ui.LoginHandler#onBack()
	 */
	@Override public final void onBack() {
		// Only the four sub-page ids go back to 8193 (child 0). Any other id, 8193 included,
		// leaves back with no effect here.
		switch (currentPage().getId()) {
			case 8194:
			case 8196:
			case 8197:
			case 8198:
				hideCurrent();
				showPage(8193);
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.mellario.free.account.ui.LoginHandler#onShow()
	 */
	@Override public final void onShow() {

	}

	/**
	 * 显示主面板
	 */
	public final void refresh() {
		handler.post(new ShowPanelTask(this));
	}

}
