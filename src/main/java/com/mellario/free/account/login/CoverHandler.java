/*
 * Applies cover and view changes for LoginBaseView on the looper of the thread that constructed
 * it, reading its arguments from a Map in msg.obj. what 0 disables the body, fills the cover with
 * the loading layout, shows it and posts a FishAnimator; what 1 re-enables the body and hides the
 * cover; what 2 sets a view's enabled state and background; what 3 sets HTML text.
 */
package com.mellario.free.account.login;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.free.account.util.ImageUtils;
import com.mellario.free.account.util.Logger;

import java.util.Map;

/**
 * UI线程处理句柄.
 */
final class CoverHandler extends Handler
{

    /**
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage( Message msg )
    {
        super.handleMessage( msg );
        try
        {
            // Bad message content, such as a non-Map obj or a missing key, throws here or below
            // and is only logged by the catch.
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            switch ( msg.what )
            {
                case 0:
                    LinearLayout body = (LinearLayout) data.get( "bodyLayout" );
                    LinearLayout cover = (LinearLayout) data.get( "coverLayout" );
                    LinearLayout progress = (LinearLayout) data.get( "progress" );

                    body.setEnabled( false );
                    // Clearing first keeps repeated shows from stacking; the progress layout must
                    // not already have a parent.
                    cover.removeAllViews();
                    cover.addView( progress );
                    cover.setVisibility( View.VISIBLE );
                    
                    post( new FishAnimator( this, progress ) );
                    break;
                case 1:
                    LinearLayout bodyLayout = (LinearLayout) data.get( "bodyLayout" );
                    LinearLayout coverLayout = (LinearLayout) data.get( "coverLayout" );
                    bodyLayout.setEnabled( true );
                    // INVISIBLE hides the cover while keeping its place in the FrameLayout.
                    coverLayout.setVisibility( View.INVISIBLE );
                    break;
                case 2:
                    View bgView = (View) data.get( "bgView" );
                    Object background = data.get( "bgName" );
                    bgView.setEnabled( (Boolean) data.get( "enable" ) );
                    // bgName may be a resource name, which is loaded as a PNG, or a Drawable,
                    // which is used as is.
                    if ( background instanceof String )
                    {
                        Bitmap btnBg = ImageUtils.loadPngFromResources( LoginBaseView.context,
                                (String) background );
                        bgView.setBackgroundDrawable( new BitmapDrawable( btnBg ) );
                    } else
                    {
                        bgView.setBackgroundDrawable( (Drawable) background );
                    }
                    break;
                case 3:
                    TextView text = (TextView)data.get("bgView");
                    // The text is parsed as HTML, so any markup in it is rendered.
                    text.setText(  Html.fromHtml( (String) data.get( "txt" ) ) );
                    break;
            }
        } catch ( Exception e )
        {
            Logger.logErrorTrace( "operate shareCover error on baseview,this msg.what is "
                    + msg.what, e );
        }
    }
}
