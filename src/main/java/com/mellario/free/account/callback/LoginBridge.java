/*
 * Reports login outcomes to a target by reflectively calling its public onLoginSuccess(long,
 * String, String) and onLoginFailure(int, String). A failed success call becomes a failure report
 * with code 102.
 */
package com.mellario.free.account.callback;

import com.mellario.free.account.model.AccountMessage;

public class LoginBridge extends ReflectiveBridge {
    
    public LoginBridge(Object target) {
	super(target);
    }
    
    public void notifyLoginSuccess(AccountMessage accountMessage) {
	try {
	    // Parameter types must match exactly, so the target needs a primitive long, not Long, as
	    // its first parameter.
	    findMethod("onLoginSuccess", new Class<?>[] { long.class, String.class, String.class }).invoke(target, accountMessage.getSkyId(),
		    accountMessage.getUserName(), accountMessage.getToken());
	} catch (Exception e) {
	    // Goes through the overridable notifyLoginFailure, so a subclass decides where this
	    // fallback lands.
	    notifyLoginFailure(102, "invoke method onLoginSuccess error");
	    e.printStackTrace();
	}
    }
    
    public void notifyLoginFailure(int errorCode, String errorMsg) {
	try {
	    findMethod("onLoginFailure", int.class, String.class).invoke(target, errorCode, errorMsg);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
