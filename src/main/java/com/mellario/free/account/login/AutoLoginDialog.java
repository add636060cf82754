/*
 * Shows a full-screen dialog that the user cannot cancel, welcomes the last user and counts down
 * before logging in automatically. The constructor builds the views and starts a worker thread
 * (run). That thread posts one what=1 message per second, with the remaining seconds in arg1, to a
 * Handler that calls back into handleMessage on the constructing thread's looper. When the tick
 * with value 0 arrives and no button has set cancelled, handleMessage swaps the content for a dark
 * "logging in" panel, starts a CounterThread and hands the login to AccountController: it either
 * syncs the cached SdkConfig.currentUser or logs in the first history account. Either button
 * instead sets cancelled and dismisses, routing to the default login view or to the security
 * settings page.
 */
package com.mellario.free.account.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.AccountInfo;
import com.mellario.free.account.model.PageType;
import com.mellario.free.account.model.SdkConfig;
import com.mellario.free.account.util.ImageUtils;
import com.mellario.free.account.util.Logger;
import com.mellario.free.account.util.ViewFactory;

/**
 * Acts as its own click listener for both buttons, its own countdown Runnable and its own Handler
 * callback, so all three paths share the fields below.
 */
public final class AutoLoginDialog extends Dialog implements View.OnClickListener, Runnable,
        Handler.Callback
{
    /** The padding. */
    private int padding;

    /**
     * Created with this dialog as callback and bound to the looper of the thread running the
     * constructor, which therefore must have one; the countdown thread posts its ticks through it.
     */
    Handler handler;

    /** The cancelled. */
    private boolean cancelled;

    /** The countdown. */
    private int countdown = 2;

    /** The account model. */
    private final AccountController accountModel;

    /** The title text. */
    private TextView titleText;

    /** The content layout. */
    private LinearLayout contentLayout;

    /** The switch account button. */
    private Button switchAccountButton;

    /** The security button. */
    private Button securityButton;

    /** The fish image. */
    private ImageView fishImage;

    /** The root layout. */
    private LinearLayout rootLayout;

    /** The context. */
    private Context context;

    /**
     * Created only when the countdown finishes; the what=2 case writes to it.
     */
    private TextView loginStatusText;

    /** The dialog width. */
    private int dialogWidth;

    /** The dialog height. */
    private int dialogHeight;

    /**
     * Set by dismiss and cleared again when automatic login begins; package-visible, so other
     * classes in the package can read it.
     */
    boolean dismissed;

    /**
     * Instantiates the auto login dialog.
     * 
     * @param context
     *            the context
     * @param account
     *            the account
     */
    public AutoLoginDialog( Context context, AccountController account )
    {
        super( context );
        this.accountModel = account;
        this.handler = new Handler( this );
        this.context = context;

        // An empty ColorDrawable is transparent, so only rootLayout's nine-patch background and
        // the white content panel show.
        getWindow().setBackgroundDrawable( new ColorDrawable() );
        // Must come before setContentView, since Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // Back key and outside taps cannot close the dialog; it closes only through dismiss, which
        // the buttons call.
        setCancelable( false );
        getWindow().setLayout( android.view.WindowManager.LayoutParams.FILL_PARENT,
                android.view.WindowManager.LayoutParams.FILL_PARENT );
        // context is assigned above because scaledPx reads it; these sizes are given in dp and
        // converted once here.
        padding = scaledPx( 15 );
        dialogWidth = scaledPx( 320 );
        dialogHeight = scaledPx( 170 );

        rootLayout = new LinearLayout( this.context );

        LinearLayout contentRoot = new LinearLayout( this.context );
        contentRoot.setOrientation( LinearLayout.VERTICAL );
        contentRoot.setGravity( Gravity.CENTER );

        rootLayout.setBackgroundDrawable( ImageUtils.loadNinePatchDrawable( "background" ) );

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
        param.setMargins( padding, padding, padding, padding );
        rootLayout.addView( contentRoot, param );

        LinearLayout contentView = new LinearLayout( this.context );
        contentView.setBackgroundColor( Color.WHITE );
        contentView.setOrientation( LinearLayout.VERTICAL );
        // The white panel has a fixed 320 x 170 dp size inside the padded nine-patch frame.
        contentRoot.addView( contentView, new LinearLayout.LayoutParams( dialogWidth, dialogHeight ) );

        // 提示信息
        titleText = ViewFactory.createTextView( this.context, "自动登陆", Color.WHITE, 16 );

        Bitmap titleBg = ImageUtils.loadPngFromResources( this.context, "title_bg" );
        titleText.setBackgroundDrawable( new BitmapDrawable( titleBg ) );
        contentView.addView( titleText, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,
                scaledPx( 36 ) ) );

        contentLayout = new LinearLayout( this.context );
        contentLayout.setOrientation( LinearLayout.VERTICAL );
        contentView.addView( contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
        // 倒计时布局
        LinearLayout countDownLayout = new LinearLayout( this.context );
        countDownLayout.setOrientation( LinearLayout.VERTICAL );
        countDownLayout.setGravity( Gravity.CENTER_HORIZONTAL );
        countDownLayout.setBackgroundColor( Color.WHITE );

        // 用户名（昵称）
        String userName = null;
        // The cached user's name is used when there is one; otherwise the first history account
        // is used, and the history must not be empty.
        if ( SdkConfig.currentUser != null )
        {
            userName = SdkConfig.currentUser.getUserName();
            System.out.println("user+ssecurity1"+userName + " to "+SdkConfig.currentUser );
        }
        else
        {
            userName = accountModel.getHistoryAccounts().get( 0 ).getUserName();
            System.out.println("user+ssecurity2"+userName + " to "+SdkConfig.currentUser );
        }

        TextView text = ViewFactory.createTextView( this.context,
                userName + ",欢迎回来！", Color.GRAY, 14 );
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        textParams.setMargins( 0, scaledPx( 8 ), 0, 0 );
        countDownLayout.addView( text, textParams );

        // Negative top and bottom margins pull the 80 dp fish image 10 dp toward the welcome text
        // above and the buttons below.
        addFishImage( countDownLayout, -scaledPx( 10 ), -scaledPx( 10 ) );
        switchAccountButton = ViewFactory
                .createButton( this.context, "切换账号", Color.WHITE, 16, "security_btn" );
        securityButton = ViewFactory
                .createButton( this.context, "安全设置", Color.WHITE, 16, "security_btn" );
        switchAccountButton.setGravity( Gravity.CENTER );
        securityButton.setGravity( Gravity.CENTER );
        switchAccountButton.setOnClickListener( this );
        securityButton.setOnClickListener( this );

        LinearLayout btnLayout = new LinearLayout( this.context );
        btnLayout.setOrientation( LinearLayout.HORIZONTAL );
        btnLayout.setGravity( Gravity.CENTER_HORIZONTAL );
        btnLayout.setBackgroundColor( Color.WHITE );
        // The same 100 x 38 dp params object is passed for both buttons.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams( scaledPx( 100 ),
                scaledPx( 38 ) );
        btnLayout.addView( switchAccountButton, btnParams );
        btnLayout.addView( securityButton, btnParams );
        btnParams.setMargins( 0, 0, 10, 0 );
        countDownLayout.addView( btnLayout );

        contentLayout.addView( countDownLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
        setContentView( rootLayout );
        // The countdown starts as soon as the dialog is constructed, whether or not show has been
        // called yet.
        new Thread( this ).start();
    }

    /**
     * Scaled px.
     * 
     * @param dp
     *            the dp
     * @return the int
     */
    private int scaledPx( int dp )
    {
        // Delegates to ViewFactory.dpToPx with this dialog's context.
        return ViewFactory.dpToPx( context, dp );
    }

    /**
     * Start fish animation.
     */
    private void startFishAnimation()
    {
        // 开始鱼的动画
        AnimationDrawable animation = (AnimationDrawable) fishImage.getBackground();
        // fishImage holds the image from the latest addFishImage call, so after the countdown ends
        // this animates the image in the loading panel; addFishImage must have run first.
        animation.start();
    }

    /**
     * Adds the fish image.
     * 
     * @param layout
     *            the layout
     * @param topPadding
     *            the top padding
     * @param bottomPadding
     *            the bottom padding
     */
    private void addFishImage( LinearLayout layout, int topPadding, int bottomPadding )
    {
        // Overwrites the field, so an earlier fish image stays in its layout but is no longer
        // reachable through fishImage.
        fishImage = new ImageView( context );
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams( scaledPx( 80 ),
                scaledPx( 80 ) );

        imgParams.setMargins( 0, topPadding, 0, bottomPadding );

        AnimationDrawable animation = new AnimationDrawable();
        for ( int i = 0; i < 6; i++ )
        {
            String frameName = "ani_fish_";
            // For i = 0..5 this yields frame numbers 1, 2, 3, 3, 2, 1, so the fish plays forward
            // then backward; at 200 ms per frame one cycle takes 1.2 s.
            frameName += ( i < 3 ) ? ( i + 1 ) : ( 6 - i );
            Drawable frame = new BitmapDrawable( ImageUtils.loadPngFromResources( context, frameName ) );
            animation.addFrame( frame, 200 );
        }
        // Non-one-shot, so the cycle repeats for as long as the animation runs.
        animation.setOneShot( false );
        fishImage.setBackgroundDrawable( animation );

        layout.addView( fishImage, imgParams );
    }

    /**
     * @see android.app.Dialog#dismiss()
     */
    @Override
    public final void dismiss()
    {
        super.dismiss();
        // The flag is set only after the window has been dismissed.
        dismissed = true;
    }

    /**
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public final boolean handleMessage( Message msg )
    {
        int arg1 = msg.arg1;
        switch ( msg.what )
        {
            case 1:
                // Each tick carries the countdown value at send time, and the worker decrements
                // only after sleeping a second, so the animation starts only when the tick is
                // handled before the worker has moved on.
                if ( arg1 == countdown )
                {
                    startFishAnimation();
                }

                if ( titleText != null )
                {
                    // The title shows the seconds left, including 0 on the last tick, before the
                    // branch below replaces it.
                    titleText.setText( "还有" + arg1 + "秒开始执行自动登录" );
                }

                // The worker keeps running after a button click, so the cancelled flag is what
                // stops the final tick from starting a login after the user chose another path.
                if ( !cancelled && arg1 == 0 )
                {
                    // 倒计时结束
                    dismissed = false;
                    titleText.setText( "自动登录中" );
                    // Removes the welcome text, the first fish image and both buttons so the
                    // loading panel fills the area.
                    contentLayout.removeAllViews();

                    LinearLayout layout = new LinearLayout( context );
                    layout.setLayoutParams( new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
                    layout.setOrientation( LinearLayout.VERTICAL );
                    layout.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
                    layout.setBackgroundColor( Color.BLACK );
                    // Alpha 220 of 255 makes the black panel mostly opaque.
                    layout.getBackground().setAlpha( 220 );

                    // This second call replaces fishImage, so the startFishAnimation below
                    // animates the new image.
                    addFishImage( layout, scaledPx( 10 ), -scaledPx( 5 ) );

                    LinearLayout textLayout = new LinearLayout( context );
                    // The 120 dp left padding shifts the status text toward the middle under the
                    // fish.
                    textLayout.setPadding( scaledPx( 120 ), 0, 0, 0 );
                    textLayout.setLayoutParams( new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
                    layout.addView( textLayout );

                    loginStatusText = ViewFactory.createTextView( context, "自动登录中",
                            Color.WHITE, 14 );
                    loginStatusText.setGravity( Gravity.LEFT );
                    textLayout.addView( loginStatusText );

                    contentLayout.addView( layout );
                    startFishAnimation();
                    // CounterThread is given this dialog; loginStatusText, which the what=2 case
                    // writes, exists from this point on.
                    new CounterThread( this ).start();
                    // A cached user is signed in without the network, with initialized cleared
                    // first. Otherwise the first history account logs in, with its user name
                    // stored as SdkConfig.userName.
                    if ( SdkConfig.currentUser != null )
                    {
                        Logger.logInfo( "the cache exist account records,login without connect network" );
                        SdkConfig.initialized = false;
                        accountModel.notifySync( 0, SdkConfig.currentUser );
                    } else
                    {
                        SdkConfig.autoLogin = true;
                        // Requires at least one history account, as in the constructor.
                        AccountInfo accountinfo = accountModel.getHistoryAccounts().get( 0 );
                        SdkConfig.userName = accountinfo.getUserName();
                        Logger.logInfo( "history login,the account is " + accountinfo );
                        accountModel.doHistoryLogin( accountinfo );
                    }

                }
                break;
            case 2:
                // Keeps the first 5 + arg1 % 4 characters of the 8-character string, so arg1 0
                // shows no dots, 3 shows three, and 4 starts over with none.
                loginStatusText.setText( "自动登录中···".substring( 0, 5 + ( arg1 % 4 ) ) );
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick( View v )
    {
        // Only the two buttons register this listener, so any other view is treated as the
        // security button.
        if ( v == switchAccountButton )
        {
            cancelled = true;
            Logger.logInfo( "auto login was cancelled,show login ui" );
            accountModel.showDefaultView();
            // Here the login view is requested before the dialog closes; in the other branch the
            // dialog closes first.
            dismiss();
        } else
        {
            cancelled = true;
            dismiss();
            Logger.logInfo( "auto login was cancelled,show anquan ui" );
            // Uses the first history account even when a cached user exists, so the history must
            // not be empty here either.
            AccountInfo info = accountModel.getHistoryAccounts().get( 0 );
            // Sets the shared payReady flag before opening the security settings page.
            SdkConfig.payReady = true;
            System.out.println("ConfirmView.isFromLogin************"+SdkConfig.payReady);
            accountModel.showSecurityView( PageType.SECURITY_SET, info );
            
        }
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // With countdown starting at 2 this sends ticks 2, 1 and 0 one second apart, then exits
        // once the field reaches -1 without sending a tick for it.
        while ( countdown >= 0 )
        {
            Message msg = handler.obtainMessage( 1 );
            msg.arg1 = countdown;
            msg.sendToTarget();
            try
            {
                // An interrupt only shortens the wait; the exception is ignored and the countdown
                // continues.
                Thread.sleep( 1000L );
            } catch ( Exception e )
            {
            }
            countdown--;
        }
    }
}
