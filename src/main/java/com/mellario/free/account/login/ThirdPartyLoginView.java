/*
 * Builds the screen for logging in through one third-party account: a title bar with back and
 * register buttons, a heading, and a single tappable icon tile supplied by an IconBridge. The
 * inherited compactMode flag picks between two heading and tile layouts. Taps are handled by
 * BackClickListener and RegisterClickListener, which call this view's loginHandler. A tap on the
 * tile goes to AccountItemClickListener, which uses the inherited account controller and the same
 * IconBridge.
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.free.account.callback.IconBridge;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.util.ViewFactory;
import com.mellario.free.account.ui.LoginHandler;

public final class ThirdPartyLoginView extends LoginBaseView {

    /**
     * Package-private so the listeners here can call goBack, resetView and showPage on it.
     */
    LoginHandler loginHandler;

    private Button backButton;

    private Button registerButton;

    public ThirdPartyLoginView(Context context, AccountController account, IconBridge ib,
        LoginHandler loginHandler) {
        super(context, account, false);
        // 4099 is also the value RegisterClickListener assigns to GlobalState.state.
        setId(4099);
        this.loginHandler = loginHandler;
        backButton = new Button(this.context);
        backButton.setText("返回");
        backButton.setOnClickListener(new BackClickListener(this));
        registerButton = new Button(this.context);
        registerButton.setText("注册");
        registerButton.setOnClickListener(new RegisterClickListener(this));
        setTitleButtons(backButton, "请选择", registerButton);

        // Compact mode shows a gray hint row and a separate black instruction row, each in its own
        // inset layout; otherwise a single black heading is shown with scale(5) padding above and
        // below.
        if (compactMode) {
            RelativeLayout heading = addInsetRelativeLayout();
            heading.setPadding(0, 0, 0, scale(10));
            TextView textField = ViewFactory.createTextView(this.context, "<<其他账号登录", Color.GRAY, 12);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            heading.addView(textField, labelParams);
            RelativeLayout instructionLayout = addInsetRelativeLayout();
            TextView instructionText = ViewFactory.createTextView(this.context, "可以使用以下或者平台进行登录",
                Color.BLACK, 12);
            RelativeLayout.LayoutParams instructionParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            instructionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            instructionLayout.addView(instructionText, instructionParams);
        } else {
            RelativeLayout heading = addInsetRelativeLayout();
            heading.setPadding(0, scale(5), 0, scale(5));
            TextView textField = ViewFactory.createTextView(this.context, "如果您有以下平台的账号，可以直接登录。",
                Color.BLACK, 12);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            heading.addView(textField, labelParams);
        }

        // Both branches add exactly one tile built from ib, with scale(10) padding on every side.
        // Compact mode pins the tile to the left of a RelativeLayout, and the other mode appends
        // it to a LinearLayout.
        if (compactMode) {
            RelativeLayout accountList = addInsetRelativeLayout();
            accountList.setPadding(scale(10), scale(10), scale(10), scale(10));
            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            LinearLayout accountItem = createAccountItem(ib);
            accountList.addView(accountItem, itemParams);
        } else {
            LinearLayout accountList = addInsetLinearLayout();
            accountList.setPadding(scale(10), scale(10), scale(10), scale(10));
            LinearLayout accountItem = createAccountItem(ib);
            accountList.addView(accountItem);
        }
    }

    /**
     * Builds a vertical column with a scaled 60-by-60 icon frame above a gray name label. Only the
     * frame gets the click listener; the label has none of its own.
     */
    private LinearLayout createAccountItem(IconBridge ib) {
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(scale(5), scale(5), scale(20), scale(5));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout frame = new LinearLayout(context);
        // Alpha 100 of 255 gives the frame a translucent light-gray backing behind the icon.
        frame.setBackgroundColor(Color.argb(100, 231, 227, 227));
        ImageView iconPic = new ImageView(context);
        iconPic.setBackgroundDrawable(new BitmapDrawable(ib.getIconBitmap()));
        frame.addView(iconPic, new LinearLayout.LayoutParams(scale(60), scale(60)));
        layout.addView(frame);
        frame.setOnClickListener(new AccountItemClickListener(this, ib));

        String displayName = ib.getDisplayName();
        // Names longer than nine characters are cut to eight characters plus an ellipsis, so a
        // 12-character name is shown as 9 characters; a name of exactly nine is kept whole.
        if (displayName.length() > 9) {
            displayName = displayName.substring(0, 8) + "…";
        }
        TextView label = ViewFactory.createTextView(context, displayName, Color.rgb(102, 102, 102), 10);
        label.setPadding(0, scale(5), 0, scale(5));
        layout.addView(label);
        return layout;
    }
}
