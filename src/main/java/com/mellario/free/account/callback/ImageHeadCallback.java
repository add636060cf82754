/*
 * Sends icon-loaded notifications to the target's onImageHeadLoaded(Bitmap) instead of
 * onIconLoaded; a missing method or a throwing call only prints a stack trace.
 */
package com.mellario.free.account.callback;

import android.graphics.Bitmap;

public final class ImageHeadCallback extends IconCallbackBase {
    
    public ImageHeadCallback(Object target) {
	super(target);
    }

    @Override
    public final void notifyIconLoaded(Bitmap icon) {
	try {
	    findMethod("onImageHeadLoaded", Bitmap.class).invoke(target, icon);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
