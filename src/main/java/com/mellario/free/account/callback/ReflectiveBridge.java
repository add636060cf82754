/*
 * Holds the object that bridges call into and finds its public methods, inherited ones included,
 * by name and exact parameter types; a null target throws NullPointerException on lookup.
 */
package com.mellario.free.account.callback;

import java.lang.reflect.Method;

public abstract class ReflectiveBridge {
    
    protected Object target;

    public ReflectiveBridge(Object target) {
	this.target = target;
    }
    
    public final Method findMethod(String methodName, Class<?>... clazzes) throws NoSuchMethodException {
	return target.getClass().getMethod(methodName, clazzes);
    }
}
