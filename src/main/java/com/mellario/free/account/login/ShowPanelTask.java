/*
 * Posted by AccountPanel.refresh, it adds any deferred pages, lets the security page reload if it
 * has work pending, then calls backToCommon.
 */
package com.mellario.free.account.login;

/**
 * 显示面板任务
 * 
 * 
 */
final class ShowPanelTask implements Runnable {

	private AccountPanel panel;

	/**
	 * 构造方法
	 * 
	 * @param panel
	 */
	ShowPanelTask(AccountPanel panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override public final void run() {
		if (panel.needsLoad) {
			// The flag is cleared before adding, so a later refresh cannot add the four pages a
			// second time.
			panel.needsLoad = false;
			panel.addPanels(AccountPanel.context, panel.account);
		}
		panel.securityPanel.reloadIfPending();

		this.panel.account.backToCommon();
	}

}
