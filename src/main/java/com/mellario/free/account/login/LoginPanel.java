/*
 * Builds the pay password form and checks it before handing the password to the controller. The
 * constructors decide the page id and what Back does: the standalone form gets 8195 and no panel,
 * the placeholder constructor adds only the title, and the panel constructor gets 8194. Both
 * fields keep their text in configManager under 8194, whichever id the page has.
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.util.ViewFactory;

/**
 * The pay password page: alone (8195) for the game's pay password flow, or in the account panel
 * (8194) from the security page. Alone, Back reports 1002 and closes; in the panel it returns to
 * the security page.
 */
public final class LoginPanel extends LoginBaseView implements View.OnClickListener {
    private AccountPanel panel;
    private EditText passwordEdit;
    private EditText repeatEdit;
    /** Sent with the pay password: 1 once the page is shown again after a new login. */
    private int mode;

    public LoginPanel(Context context, AccountController account) {
        // Goes through the placeholder constructor for the id and title, then adds the form, so
        // the full page and the placeholder share id 8195.
        this(context, account, (byte) 0);
        buildForm();
    }

    /** The page with its title only, shown while the user's data loads. */
    public LoginPanel(Context context, AccountController account, byte placeholder) {
        super(context, account);
        setId(8195);
        addTitle();
    }

    public LoginPanel(Context context, AccountController account, AccountPanel panel) {
        super(context, account, false);
        setId(8194);
        // A non-null panel is what later sends Back to panel.onBack instead of reporting 1002.
        this.panel = panel;
        addTitle();
        buildForm();
    }

    private void addTitle() {
        leftButton = new Button(this.context);
        leftButton.setText("返回");
        leftButton.setOnClickListener(this);
        setTitleButtons(leftButton, "支付密码", null);
    }

    private void buildForm() {
        LinearLayout layout = addInsetLinearLayout();
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tip = ViewFactory.createTextView(this.context, "设置资金账户支付密码，保护您的资金安全",
                Color.rgb(254, 126, 19), 14);
        tip.setGravity(Gravity.LEFT);
        layout.addView(tip);

        passwordEdit = ViewFactory.createEditText(this.context, 520, new PasswordFilter(12), 16);
        passwordEdit.setHint("请输入支付密码");
        repeatEdit = ViewFactory.createEditText(this.context, 521, new PasswordFilter(12), 16);
        repeatEdit.setHint("请再次输入支付密码");
        // Compact mode stacks the two fields; the wide layout puts them side by side.
        LinearLayout fieldLayout = new LinearLayout(this.context);
        fieldLayout.setOrientation(compactMode ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        layout.addView(fieldLayout);
        int index = 0;
        // index is 0 for the first field and 1 for the repeat field, so text kept in configManager
        // returns to the right box when the page is built again.
        for (EditText edit : new EditText[] { passwordEdit, repeatEdit }) {
            edit.setTransformationMethod(new PasswordTransformationMethod());
            edit.setGravity(Gravity.CENTER);
            edit.addTextChangedListener(configManager.createCenteringWatcher(8194, index, edit));
            String text = configManager.getField(8194, index++);
            if (text != null) {
                edit.setText(text);
            }
            // In the wide layout, width 0 with weight 1 splits the row equally between the two
            // fields.
            fieldLayout.addView(edit, new LinearLayout.LayoutParams(compactMode ? LinearLayout.LayoutParams.FILL_PARENT : 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        }

        LinearLayout buttonLayout = new LinearLayout(this.context);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setPadding(0, scale(compactMode ? 30 : 10), 0, 0);
        layout.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button setButton = ViewFactory.createButton(this.context, 522, "设  置", Color.WHITE, 16, "login_btn");
        setButton.setOnClickListener(this);
        buttonLayout.addView(setButton, new LinearLayout.LayoutParams(scale(100), scale(38)));
    }

    /** The page is shown again after the user logged in anew to set the pay password. */
    public void switchToPaysetSet() {
        mode = 1;
    }

    @Override
    public void onClick(View v) {
        // Back is checked first, so it never runs the validation below.
        if (v == leftButton) {
            if (panel != null) {
                panel.onBack();
            } else {
                account.notifySync(1002, null);
                account.closeView();
            }
            return;
        }
        String password = passwordEdit.getText().toString();
        // The filter already caps input at 12, so in practice only short passwords fail here. With
        // "abc" in both boxes the user gets the length message, not the mismatch one.
        if (password.length() < 6 || password.length() > 12) {
            Toast.makeText(context, "密码为" + 6 + "~" + 12 + "个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(repeatEdit.getText().toString())) {
            Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // Event 131 is reported and the loading indicator shown before the request. The password
        // is sent as typed, with mode 0 or 1.
        account.notifySync(131, null);
        showLoading("正在设置，请稍候");
        account.payset(password, mode);
    }
}
