/*
 * Shows a one-message success page in the account panel, with a Back button and a close button
 * that each report their own event number. The package-private constructor takes the id, the texts
 * and both events, so subclasses such as ResetPanel reuse the whole layout and click handling with
 * other values. onClick is final, so subclasses cannot change it.
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.util.ViewFactory;

/**
 * The phone-bound page (8198) of the account panel: Back (120) returns to the security page, the
 * button (121) closes the dialog. ResetPanel is the same page for a pay password set.
 */
public class RegisterPanel extends LoginBaseView implements View.OnClickListener {
    private final AccountPanel panel;
    /**
     * Event numbers fixed at construction. onClick reports backEvent before returning to the panel
     * and closeEvent before closing the view.
     */
    private final int backEvent;
    private final int closeEvent;

    public RegisterPanel(Context context, AccountController account, AccountPanel panel) {
        this(context, account, panel, 8198, "绑定成功", "恭喜，手机绑定成功！", 120, 121);
    }

    RegisterPanel(Context context, AccountController account, AccountPanel panel, int id, String title,
            String message, int backEvent, int closeEvent) {
        super(context, account, false);
        setId(id);
        this.panel = panel;
        this.backEvent = backEvent;
        this.closeEvent = closeEvent;
        leftButton = new Button(this.context);
        leftButton.setText("返回");
        leftButton.setOnClickListener(this);
        setTitleButtons(leftButton, title, null);

        LinearLayout layout = addInsetLinearLayout();
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = ViewFactory.createTextView(this.context, message, Color.rgb(254, 126, 19), 18);
        messageView.setGravity(Gravity.LEFT);
        layout.addView(messageView);
        // Compact mode centres the button lower down; the wide layout keeps it under the text.
        LinearLayout buttonLayout = new LinearLayout(this.context);
        buttonLayout.setGravity(compactMode ? Gravity.CENTER : Gravity.LEFT);
        buttonLayout.setPadding(0, scale(compactMode ? 90 : 25), 0, 0);
        layout.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Unlike the form buttons, this button gets no id argument. Any click that is not Back
        // reaches the close branch.
        Button closeButton = ViewFactory.createButton(this.context, "进入游戏", Color.WHITE, 16, "login_btn");
        closeButton.setOnClickListener(this);
        buttonLayout.addView(closeButton, new LinearLayout.LayoutParams(scale(100), scale(38)));
    }

    @Override
    public final void onClick(View v) {
        // There are only two branches: Back goes to the panel, which must be non-null here, and
        // everything else closes the whole view.
        if (v == leftButton) {
            account.notifySync(backEvent, null);
            panel.onBack();
        } else {
            account.notifySync(closeEvent, null);
            account.closeView();
        }
    }
}
