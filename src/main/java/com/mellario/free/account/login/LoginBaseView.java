/*
 * Base layout for the login pages. The constructor builds a fixed-size dialog frame with a title
 * bar and a FrameLayout that stacks a body layout under an initially invisible, touch-absorbing
 * cover, and addView is redirected so subclass content lands in the body. Sizes come from screen
 * density and orientation and are stored in static fields, so the most recently constructed
 * instance sets them for all. showLoading sends a what=0 message to the shared static CoverHandler
 * and starts a LoadingDotsThread, hideLoading clears the flag that stops that thread and sends a
 * delayed what=1, and restoreLoading replays the stored state. The Back key goes to BackHandler
 * history first, then to the left title button.
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellario.free.account.navigation.BackHandler;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.AccountUiState;
import com.mellario.free.account.util.ImageUtils;
import com.mellario.free.account.util.ViewFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录基类
 */
public class LoginBaseView extends LinearLayout
{
    /** 装载动画的View ID */
    static public int loadingViewId = -1;

    /**
     * Text of the current loading message, kept so restoreLoading can show it again; null after
     * hideLoading.
     */
    protected static String loadingText;
    /**
     * The padding and size constants are dp values, multiplied by scale where they are used.
     */
    protected final static int PADDING_CV = 5;
    protected final static int PADDING_LR = 18;
    protected final static int PADDING_BIG = 15;
    protected final static int PADDING_SML = 8;
    protected final static int PADDING = PADDING_BIG;
    protected final static int TITLE_HEIGHT = 40;
    protected final static int TITLE_ICON_WIDTH = 50;

    private final static int TITLE_ICON_HEIGHT = 30;

    private final static int PORTRAIT_ICON_L_WIDTH = 130;
    private final static int PORTRAIT_ICON_R_WIDTH = 60;

    /**
     * Shared by all instances; LoadingDotsThread polls it to know when to stop.
     */
    protected static boolean loading = false;
    /**
     * Overwritten by each constructor call; the static helpers and CoverHandler use the latest
     * value.
     */
    protected static Context context;
    /**
     * Set by initSizes and shared by all instances.
     */
    protected static int dialogWidth;
    public static int dialogHeight;
    private static float scale;
    private LinearLayout contentLayout;
    private RelativeLayout titleBar;
    private LinearLayout bodyLayout;
    private LinearLayout coverLayout;

    /**
     * 用来控制显示和隐藏loading框
     */
    protected static Handler handler = new CoverHandler();
    
    protected AccountController account;

    protected AccountUiState configManager;
    
    protected Button leftButton;
    /**
     * True when the account reports portrait orientation; selects the tall dialog size and tighter
     * title margins.
     */
    protected boolean compactMode;

    private int padding;

    /**
     * This constructor builds no layout, so bodyLayout stays null and addView must not be called
     * on such an instance.
     */
    public LoginBaseView( final Context context )
    {
        super( context );
    }

    /**
     * Instantiates a new login base view.
     * 
     * @param context
     *            the context
     * @param account
     *            the account
     */
    public LoginBaseView( Context context, AccountController account )
    {
        // Defaults to wrapping the dialog in the nine-patch frame.
        this( context, account, true );
    }

    public LoginBaseView( final Context context, AccountController account, boolean wrap )
    {
        super( context );
        LoginBaseView.context = context;
        this.account = account;
        compactMode = account.isPortrait();
        configManager = AccountUiState.getInstance();
        // Must run before any size is used below, including inside createWrapperLayout.
        initSizes();
        LinearLayout layout = null;
        // Without a wrapper, the ScrollView is added straight to this view.
        if ( wrap ) layout = createWrapperLayout();
        ScrollView containerLayout = new ScrollView( context );
        containerLayout.setBackgroundColor( Color.WHITE );
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams( dialogWidth,
                dialogHeight );
        if ( wrap )
        {
            layout.addView( containerLayout, containerParams );
        }
        else
        {
            // super.addView bypasses the override, which would otherwise forward to bodyLayout
            // before it exists.
            super.addView( containerLayout, containerParams );
        }
        contentLayout = new LinearLayout( context );
        contentLayout.setOrientation( LinearLayout.VERTICAL );
        containerLayout.addView( contentLayout, new LinearLayout.LayoutParams( dialogWidth,
                dialogHeight ) );
        titleBar = new RelativeLayout( context );
        Bitmap titleBg = ImageUtils.loadPngFromResources( context, "title_bg" );
        titleBar.setBackgroundDrawable( new BitmapDrawable( titleBg ) );
        contentLayout.addView( titleBar, new LinearLayout.LayoutParams( dialogWidth,
                (int) ( TITLE_HEIGHT * scale ) ) );
        FrameLayout contentCoverLayout = new FrameLayout( context );
        contentLayout.addView( contentCoverLayout, new LinearLayout.LayoutParams( dialogWidth,
                LayoutParams.FILL_PARENT ) );
        bodyLayout = new LinearLayout( context );
        bodyLayout.setOrientation( LinearLayout.VERTICAL );
        contentCoverLayout.addView( bodyLayout, new LinearLayout.LayoutParams( dialogWidth,
                LayoutParams.FILL_PARENT ) );
        coverLayout = new CoverLayout( this, context );
        contentCoverLayout.addView( coverLayout,
                new LinearLayout.LayoutParams( dialogWidth,
                        dialogHeight - (int) ( TITLE_HEIGHT * scale ) ) );
        // Stays hidden until showLoading sends what=0.
        coverLayout.setVisibility( View.INVISIBLE );
        // Recreates the shared handler after releaseHandler has cleared it.
        if ( handler == null ) handler = new CoverHandler();
        setFocusable( true );
        setFocusableInTouchMode( true );
    }

    protected static int scale( int i )
    {
        // Truncates toward zero; for example, scale 1.5 and i = 5 give 7.
        return (int) ( scale * i );
    }

    public static void releaseHandler( Handler h )
    {
        // 参数不使用，只清空共享的handler
        handler = null;
    }

    private LinearLayout createLoadingLayout( String message )
    {
        LinearLayout popLayout = new LinearLayout( context );
        // Centers a 150 dp block vertically; for example, scale 1 in landscape gives (220 - 150) /
        // 2 = 35 px top padding.
        popLayout.setPadding( 0, ( dialogHeight - (int) ( 150 * scale ) ) / 2, 0, 0 );
        popLayout.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT ) );
        popLayout.setOrientation( LinearLayout.VERTICAL );
        popLayout.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
        popLayout.setBackgroundColor( Color.BLACK );
        popLayout.getBackground().setAlpha( 220 );

        ImageView progress = new ImageView( context );
        // Ids 121 and 122 are fixed; LoadingDotsThread finds the text by 122.
        progress.setId( 121 );
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                (int) ( 100 * scale ), (int) ( 100 * scale ) );

        AnimationDrawable animation = new AnimationDrawable();
        for ( int i = 0; i < 6; i++ )
        {
            String frameName = "ani_fish_";
            // Frame numbers run 1, 2, 3, 3, 2, 1, looping at 200 ms each.
            frameName += ( i < 3 ) ? ( i + 1 ) : ( 6 - i );
            Drawable frame = new BitmapDrawable( ImageUtils.loadPngFromResources( context, frameName ) );
            animation.addFrame( frame, 200 );
        }
        animation.setOneShot( false );
        progress.setBackgroundDrawable( animation );
        popLayout.addView( progress, progressParams );

        TextView text = ViewFactory.createTextView( context, message, Color.WHITE, 14 );
        text.setGravity( Gravity.LEFT );
        text.setId( 122 );
        // A left padding of 60 dp in portrait or 130 dp in landscape places the text beside the
        // fish.
        int xPadding = (int) ( ( compactMode ? PORTRAIT_ICON_R_WIDTH : PORTRAIT_ICON_L_WIDTH ) * scale );
        text.setPadding( xPadding, 0, 0, 0 );
        popLayout.addView(
                text,
                new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT ) );
        return popLayout;
    }

    /**
     * Adds the linear layout.
     * 
     * @param left
     *            the left
     * @param top
     *            the top
     * @param right
     *            the right
     * @param bottom
     *            the bottom
     * @return the linear layout
     */
    protected final LinearLayout addLinearLayout( int left, int top, int right, int bottom )
    {
        LinearLayout linearLayout = new LinearLayout( context );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        params.setMargins( left, top, right, 0 );
        // Goes through the overridden addView, so the layout is added to bodyLayout with full
        // width and wrapped height.
        addView( linearLayout, params );
        return linearLayout;
    }

    protected final RelativeLayout addRelativeLayout( int left, int top, int right, int bottom )
    {
        RelativeLayout relativeLayout = new RelativeLayout( context );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        params.setMargins( left, top, right, 0 );
        addView( relativeLayout, params );
        return relativeLayout;
    }

    /**
     * Adds the inset linear layout.
     * 
     * @return the linear layout
     * @see com.mellario.free.account.login.LoginBaseView#addLinearLayout(int,
     *      int, int, int)
     */
    protected final LinearLayout addInsetLinearLayout()
    {
        // With scale 1.5 the margins are 27 px on the left and right and 12 px on top.
        return addLinearLayout( (int) ( PADDING_LR * scale ), (int) ( PADDING_SML * scale ),
                (int) ( PADDING_LR * scale ), 0 );
    }

    /**
     * Adds the inset relative layout.
     * 
     * @return the relative layout
     * @see com.mellario.free.account.login.LoginBaseView#addRelativeLayout(int,
     *      int, int, int)
     */
    protected final RelativeLayout addInsetRelativeLayout()
    {
        return addRelativeLayout( (int) ( PADDING_LR * scale ), (int) ( PADDING_SML * scale ),
                (int) ( PADDING_LR * scale ), 0 );
    }

    /**
     * 清空返回记录，子类可重写
     * 
     * @param loadDefault
     *            默认装载标志
     */
    public void refreshAccountCache( boolean loadDefault )
    {
        // Clears the back history that BackHandler keeps for this context.
        BackHandler.getInstance( context ).clear();
    }


    /**
     * Inits the sizes.
     */
    protected final void initSizes()
    {
        // The scale is read from ViewFactory.density each time, and the static sizes follow the
        // latest instance.
        scale = ViewFactory.density;
        // padding is the wrapper's margin around the dialog; for example, scale 2 gives 30 px.
        padding = (int) ( PADDING * scale );
        if ( compactMode ) // 竖屏大小
        {
            // For example, scale 2 gives 520 x 760 px in portrait and 800 x 440 px in landscape.
            dialogWidth = (int) ( 260 * scale );
            dialogHeight = (int) ( 380 * scale );
        } else
        {
            dialogWidth = (int) ( 400 * scale );
            dialogHeight = (int) ( 220 * scale );
        }
    }

    /**
     * Adds the view to the body layout instead of this layout.
     * 
     * @param view
     *            the view
     */
    @Override
    public void addView( View view )
    {
        // bodyLayout exists only after the three-argument constructor has run.
        bodyLayout.addView( view );
    }

    @Override
    public void addView( View view, android.view.ViewGroup.LayoutParams layoutParams )
    {
        bodyLayout.addView( view, layoutParams );
    }

    /**
     * Sets the title buttons.
     * 
     * @param left
     *            the left
     * @param title
     *            the title
     * @param right
     *            the right
     */
    protected final void setTitleButtons( Button left, String title, Button right )
    {
        // Kept so onBackPressed can click it when there is no back history.
        leftButton = left;
        if ( null != left )
        {
            left.setTextColor( Color.WHITE );
            left.setPadding( (int) ( PADDING_CV * scale ), (int) ( PADDING_CV * scale ),
                    (int) ( PADDING_CV * scale ), (int) ( PADDING_CV * scale ) );
            left.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
            Bitmap btnBg = ImageUtils.loadPngFromResources( context, "btn_left" );
            left.setBackgroundDrawable( new BitmapDrawable( btnBg ) );

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) ( TITLE_ICON_WIDTH * scale ), (int) ( TITLE_ICON_HEIGHT * scale ) );
            params.addRule( RelativeLayout.CENTER_VERTICAL );
            if ( compactMode )
            {
                params.setMargins( (int) ( PADDING_CV * scale ), (int) ( PADDING_CV * scale ), 0,
                        (int) ( PADDING_CV * scale ) );
            } else
            {
                params.setMargins( (int) ( PADDING_SML * scale ),
                        (int) ( PADDING_CV * scale ), 0, (int) ( PADDING_CV * scale ) );
            }
            // Each call adds views to the title bar without removing earlier ones, so a page calls
            // this once.
            titleBar.addView( left, params );
        }
        TextView textView = new TextView( context );
        textView.setText( title );
        textView.setTextColor( Color.WHITE );
        textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 16 );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        // The title is centered in the bar whichever buttons are present.
        params.addRule( RelativeLayout.CENTER_IN_PARENT );
        params.setMargins( 0, (int) ( PADDING_SML * scale ), 0, 0 );
        titleBar.addView( textView, params );

        if ( null != right )
        {
            right.setTextColor( Color.WHITE );
            right.setPadding( (int) ( PADDING_CV * scale ), (int) ( PADDING_CV * scale ),
                    (int) ( PADDING_CV * scale ), (int) ( PADDING_CV * scale ) );
            right.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
            Bitmap btnBg = ImageUtils.loadPngFromResources( context, "btn_right" );
            right.setBackgroundDrawable( new BitmapDrawable( btnBg ) );
            // The variable is rebound to a new params object, so the title view's params stay
            // unchanged.
            params = new RelativeLayout.LayoutParams( (int) ( TITLE_ICON_WIDTH * scale ),
                    (int) ( TITLE_ICON_HEIGHT * scale ) );
            params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
            if ( compactMode )
            {
                params.setMargins( 0, (int) ( PADDING_CV * scale ),
                        (int) ( PADDING_SML * scale ), (int) ( PADDING_CV * scale ) );
            } else
            {
                params.setMargins( 0, (int) ( PADDING_CV * scale ),
                        (int) ( PADDING_CV * scale ), (int) ( PADDING_CV * scale ) );
            }
            params.addRule( RelativeLayout.CENTER_VERTICAL );
            titleBar.addView( right, params );
        }
    }

    public final void showLoading( String template )
    {
        // These statics are shared by all instances, so the last page to show loading owns the
        // state.
        loading = true;
        loadingText = template;
        // If this view has no id, getId returns View.NO_ID (-1), and hideLoading then sends
        // nothing.
        loadingViewId = getId();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put( "coverLayout", coverLayout );
        data.put( "bodyLayout", bodyLayout );
        LinearLayout popLayout = createLoadingLayout( template );
        data.put( "progress", popLayout );
        // Requires the shared handler not to have been released; the cover changes happen when the
        // handler processes the message.
        Message msg = handler.obtainMessage( 0 );
        msg.obj = data;
        handler.sendMessage( msg );

        // The thread runs until hideLoading clears loading.
        new LoadingDotsThread( this, popLayout, template ).start();
    }

    /**
     * Hide loading.
     */
    public final void hideLoading()
    {
        // Clearing loading stops LoadingDotsThread at its next check, within about a second.
        loading = false;
        loadingText = null;
        if ( loadingViewId != -1 && handler != null )
        {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put( "coverLayout", coverLayout );
            data.put( "bodyLayout", bodyLayout );
            Message msg = handler.obtainMessage( 1 );
            msg.obj = data;
            // The hide runs 100 ms later, after any messages already queued.
            handler.sendMessageDelayed( msg, 100 );
            // Reset so a repeated call sends no second hide message.
            loadingViewId = -1;
        }
    }

    /**
     * 重新显示加载页.
     */
    public final void restoreLoading()
    {
        // Runs only while loading has been shown and not hidden since.
        if ( loadingViewId != -1 && loadingText != null )
        {
            // The lookup and replay run on a new thread through ResumeLoadingRunnable.
            new Thread( new ResumeLoadingRunnable( this ) ).start();
        }
    }

    /**
     * Creates the wrapping layout.
     * 
     * @return the linear layout
     */
    protected final LinearLayout createWrapperLayout()
    {
        LinearLayout layout = new LinearLayout( context );
        layout.setOrientation( LinearLayout.VERTICAL );
        layout.setGravity( Gravity.CENTER );
        layout.setBackgroundDrawable( ImageUtils.loadNinePatchDrawable( "background" ) );
        // The frame is the dialog size plus padding on each side; for example, scale 1 in
        // landscape gives 430 x 250 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( dialogWidth + padding
                * 2, dialogHeight + padding * 2 );
        super.setGravity( Gravity.CENTER );
        // super.addView places the frame directly in this view rather than in bodyLayout, which
        // does not exist yet.
        super.addView( layout, params );
        return layout;
    }

    public final void onBackPressed( int keyCode )
    {
        // Other key codes are ignored.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            BackHandler backHandler = BackHandler.getInstance( context );
            if ( backHandler.canGoBack() )
            {
                backHandler.goBack();
            } else
            {
                // 触发当前的返回按钮事件
                if ( null != leftButton )
                {
                    // With no left button and no back history, Back does nothing.
                    leftButton.performClick();
                }
            }
        }
    }

}
