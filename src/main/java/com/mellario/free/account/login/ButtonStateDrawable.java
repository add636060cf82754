package com.mellario.free.account.login;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.mellario.free.account.util.ImageUtils;

/**
 * 按钮状态Drawable.
 */
public final class ButtonStateDrawable extends StateListDrawable
{
    /**
     * Instantiates a new button state drawable.
     * 
     * @param resourceName
     *            the resource name
     */
    public ButtonStateDrawable( String resourceName )
    {
        // The pressed image is looked up under the normal name plus a trailing underscore, e.g.
        // "ok" pairs the pressed image "ok_" with "ok".
        this( resourceName + "_", resourceName );
    }

    // ~ Private Methods

    /**
     * Instantiates a new button state drawable.
     * 
     * @param pressedImageName
     *            the press image name
     * @param normalImageName
     *            the normal image name
     */
    private ButtonStateDrawable( String pressedImageName, String normalImageName )
    {
        this( loadDrawable( pressedImageName ), loadDrawable( normalImageName ) );
    }

    /**
     * Instantiates a new button state drawable.
     * 
     * @param pressedDrawable
     *            the pressed drawable
     * @param normalDrawable
     *            the normal drawable
     */
    private ButtonStateDrawable( Drawable pressedDrawable, Drawable normalDrawable )
    {
        addState( new int[] { android.R.attr.state_pressed }, pressedDrawable );
        // A negated attribute matches only while that state is absent, so exactly one of the two
        // entries applies at any moment.
        addState( new int[] { -android.R.attr.state_pressed }, normalDrawable );
    }

    /**
     * Load drawable.
     * 
     * @param pngFileName
     *            the png file name
     * @return the drawable
     */
    private static Drawable loadDrawable( String pngFileName )
    {
        // Every call loads a new bitmap, so each button gets its own pair of drawables.
        return new BitmapDrawable( ImageUtils.loadPngFromResources( null, pngFileName ) );
    }
}
