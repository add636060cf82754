/*
 * Maps payset outcomes onto the same loginResult(int, long, String, String) used by LoginCallback,
 * using result codes 1000 to 1002 and a zero id with empty strings. A failed success call only
 * prints a stack trace.
 */
package com.mellario.free.account.callback;

public final class PaysetLoginCallback extends PaysetBridge {

    public PaysetLoginCallback(Object target) {
	super(target);
    }

    @Override
    public final void notifyPaysetSuccess() {
	try {
	    // Success always sends result 1000, carrying no account data.
	    findMethod("loginResult", new Class<?>[] { int.class, long.class, String.class, String.class }).invoke(target,
		    1000, 0L, "", "");
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public final void notifyPaysetFailure(int errorCode, String errorMsg) {
	try {
	    // error code 300 maps to result 1002, every other code to result 1001
	    int resultCode = errorCode == 300 ? 1002 : 1001;

	    findMethod("loginResult", new Class<?>[] { int.class, long.class, String.class, String.class }).invoke(target,
		    resultCode, 0L, "", "");
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
