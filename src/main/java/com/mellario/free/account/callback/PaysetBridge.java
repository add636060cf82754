/*
 * Reports payset outcomes by reflectively calling the target's onPaysetSuccess() and
 * onPaysetFailure(int, String); a failed success call is reported as failure 102.
 */
package com.mellario.free.account.callback;

public class PaysetBridge extends ReflectiveBridge {

    public PaysetBridge(Object target) {
	super(target);
    }

    public void notifyPaysetSuccess() {
	try {
	    findMethod("onPaysetSuccess").invoke(target);
	} catch (Exception e) {
	    // Dispatches through the overridable notifyPaysetFailure.
	    notifyPaysetFailure(102, "invoke method onPaysetSuccess error");
	    e.printStackTrace();
	}
    }

    public void notifyPaysetFailure(int errorCode, String errorMsg) {
	try {
	    findMethod("onPaysetFailure", int.class, String.class).invoke(target, errorCode, errorMsg);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
