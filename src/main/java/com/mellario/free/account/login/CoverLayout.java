package com.mellario.free.account.login;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 锁定UI线程，防止用户进行其他操作.
 */
final class CoverLayout extends LinearLayout
{

    /**
     * Instantiates a new cover layout.
     * 
     * @param outerThis
     *            the outer this
     * @param context
     *            the context
     */
    CoverLayout( LoginBaseView outerThis, final Context context )
    {
        super( context );
    }

    /**
     * Consumes all touch events.
     */
    @Override
    public final boolean onTouchEvent( MotionEvent event )
    {
        // Returning true consumes every touch, so while the cover is visible, nothing under it in
        // the frame gets touches.
        return true;
    }
}
