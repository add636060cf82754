/*
 * Finds the view with id 121 inside the given pop-up and starts its background AnimationDrawable,
 * which must be an AnimationDrawable; CoverHandler posts this runnable after attaching the pop-up.
 */
package com.mellario.free.account.login;

import android.graphics.drawable.AnimationDrawable;
import android.widget.LinearLayout;

/**
 * Starts the looping fish animation in a loading pop-up.
 */
final class FishAnimator implements Runnable
{
    final private LinearLayout layout;
    
    FishAnimator(CoverHandler coverHandler, LinearLayout progress )
    {
        layout = progress;
    }
    
    @Override
    public void run()
    {
     // 开始鱼的动画
        AnimationDrawable animation = (AnimationDrawable)
                    layout.findViewById( 121 ).getBackground();
            animation.start();
    }    
}
