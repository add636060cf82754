/*
 * Wraps any object and calls its public no-argument icon and name methods by reflection, looking
 * each method up on every call; failures print a stack trace and yield null, no action, or a fixed
 * name.
 */
package com.mellario.free.account.callback;

import android.graphics.Bitmap;

public final class IconBridge extends ReflectiveBridge {
    
    public IconBridge(Object target) {
	super(target);
    }

    public final Bitmap getIconBitmap() {
	try {
	    return (Bitmap) findMethod("getIconBitmap").invoke(target);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return null;
    }
    
    public final void clickIcon() {
	try {
	    findMethod("onIconClick").invoke(target);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    public final String getDisplayName() {
	try {
	    return (String) findMethod("getName").invoke(target);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// Fixed fallback name, used when getName is missing or throws.
	return "CP方登录";
    }
}
