/*
 * Routes login success and failure to a single reflective loginResult(int, long, String, String)
 * on the target, with the outcome encoded as the first argument. Unlike LoginBridge, a failed
 * success call is not turned into a failure report.
 */
package com.mellario.free.account.callback;

import com.mellario.free.account.model.AccountMessage;

public final class LoginCallback extends LoginBridge {

    public LoginCallback(Object target) {
	super(target);
    }

    @Override
    public final void notifyLoginSuccess(AccountMessage accountMessage) {
	try {
	    // Success sends result 0 with the account's id, name and token.
	    findMethod("loginResult", new Class<?>[] { int.class, long.class, String.class, String.class }).invoke(target,
		    0, accountMessage.getSkyId(), accountMessage.getUserName(), accountMessage.getToken());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public final void notifyLoginFailure(int errorCode, String errorMsg) {
	try {
	    // error code 200 maps to result 2, every other code to result 1
	    int resultCode = errorCode != 200 ? 1 : 2;

	    // Failure sends zero id and empty name and token in place of account data.
	    findMethod("loginResult", new Class<?>[] { int.class, long.class, String.class, String.class }).invoke(target,
		    resultCode, 0L, "", "");
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
