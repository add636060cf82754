/*
 * Posted by AccountPanel.showPage, it turns a page id into the host's child index: 8193 to 0, 8194
 * to 1, 8197 to 2, 8198 to 3 and 8196 to 4. Any other id changes nothing.
 */
package com.mellario.free.account.login;

final class DisplayChildTask implements Runnable {

	private final int pageId;
	
	private AccountPanel panel;
	
	DisplayChildTask(AccountPanel panel,int pageId) {
		this.panel = panel;
		this.pageId = pageId;
	}

	@Override
	public final void run() {

		switch (pageId) {
			case 8193:
				panel.host.setDisplayedChild(0);
				break;
			case 8194:
				panel.host.setDisplayedChild(1);
				break;
			case 8196:
				panel.host.setDisplayedChild(4);
				break;
			case 8197:
				panel.host.setDisplayedChild(2);
				break;
			case 8198:
				panel.host.setDisplayedChild(3);
				break;
		}
	}

}
