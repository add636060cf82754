/*
 * Animates a loading message: once per second it sends a what=3 message through
 * LoginBaseView.handler that sets the TextView with id 122 to the message plus 0 to 3 dots.
 */
package com.mellario.free.account.login;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

final class LoadingDotsThread extends Thread
{
    private final LinearLayout layout;
    private final String message;

    LoadingDotsThread( LoginBaseView loginBaseView, LinearLayout popLayout, String message )
    {
        this.layout = popLayout;
        this.message = message;
    }

    @Override
    public final void run()
    {
        // 发消息控制显示loading
        int k = 0;
        // Stops once LoginBaseView.loading is cleared or after 30000 ticks; k is incremented
        // first, so the dot counts run 1, 2, 3, 0, 1.
        while ( k++ < 30000 && LoginBaseView.loading )
        {
            TextView textView = (TextView) layout.findViewById( 122 );
            String dots = "";
            for ( int i = 0; i < ( k % 4 ); i++ )
            {
                dots += "·";
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put( "bgView", textView );
            data.put( "txt", message + dots );

            Handler handler = LoginBaseView.handler;
            // Re-read on each tick, since releaseHandler may null it.
            if ( handler == null ) return;
            Message msg = handler.obtainMessage( 3 );
            msg.obj = data;
            handler.sendMessage( msg );
            try
            {
                Thread.sleep( 1000 );
            } catch ( InterruptedException e )
            {
                e.printStackTrace();
            }
        }
    }
}
