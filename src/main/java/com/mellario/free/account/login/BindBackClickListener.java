/*
 * Handles the bind page's back button: it sends sync event 110, hides the current page, then shows
 * page 8193.
 */
package com.mellario.free.account.login;

import android.view.View;

final class BindBackClickListener implements View.OnClickListener {
	private BindPhoneView owner;

	BindBackClickListener(BindPhoneView owner) {
		this.owner = owner;
	}

	@Override
  public final void onClick(View v) {
    owner.account.notifySync(110, null);
    owner.host.hideCurrent();
    owner.host.showPage(8193);
  }
}
