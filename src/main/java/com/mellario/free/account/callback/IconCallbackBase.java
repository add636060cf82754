/*
 * Forwards a loaded bitmap to the target's public onIconLoaded(Bitmap) by reflection; subclasses
 * override notifyIconLoaded to reach a different method.
 */
package com.mellario.free.account.callback;

import android.graphics.Bitmap;

public class IconCallbackBase extends ReflectiveBridge {
    
    public IconCallbackBase(Object target) {
	super(target);
    }
    
    public void notifyIconLoaded(Bitmap icon) {
	try {
	    findMethod("onIconLoaded", Bitmap.class).invoke(target, icon);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
