/*
 * Builds the quick register form and sends all its clicks through one onClick, which tells the
 * sources apart by reference: Back, the full-register link, the login link, and anything else as
 * the register button. Back returns to the page that GlobalState.state names, so the page that
 * opens this one must set it first, as the list page's register listener does with 4097. Only the
 * password is checked; the name goes to the controller as typed, empty included.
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
import com.mellario.free.account.ui.LoginHandler;
import com.mellario.free.account.util.ViewFactory;

/**
 * The quick ("one-step") register page (4101): a password, and a name only if the user wants one;
 * without a name the server assigns one. Links lead to the full register page and to login.
 */
public final class QuickRegisterView extends LoginBaseView implements View.OnClickListener {
    private LoginHandler loginHandler;
    private EditText nameEdit;
    private EditText passwordEdit;
    private TextView registerLink;
    private TextView loginLink;

    public QuickRegisterView(Context context, AccountController account, LoginHandler loginHandler) {
        super(context, account, false);
        setId(4101);
        this.loginHandler = loginHandler;
        leftButton = new Button(this.context);
        leftButton.setText("返回");
        leftButton.setOnClickListener(this);
        setTitleButtons(leftButton, "一键注册", null);

        LinearLayout tipLayout = addInsetLinearLayout();
        TextView tip = ViewFactory.createTextView(this.context, "设置密码即可注册，账号可不填，系统自动分配",
                Color.rgb(254, 126, 19), 12);
        tip.setGravity(Gravity.LEFT);
        tipLayout.addView(tip);

        nameEdit = ViewFactory.createEditText(this.context, 510, new UsernameFilter(12), 16);
        nameEdit.setHint("可不填");
        passwordEdit = ViewFactory.createEditText(this.context, 511, new PasswordFilter(12), 16);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        passwordEdit.setHint(6 + "~" + 12 + "个字符");
        // Shares the login form's field builder, so the text of these fields is stored under 4101,
        // apart from the login form's text.
        LoginScreen.addAccountFields(this, nameEdit, passwordEdit);

        // Compact mode stacks the button over the links; the wide layout puts them on one row.
        LinearLayout buttonLayout = addInsetLinearLayout();
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setOrientation(compactMode ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        Button registerButton = ViewFactory.createButton(this.context, 512, "一键注册", Color.WHITE, 16, "login_btn");
        registerButton.setOnClickListener(this);
        buttonLayout.addView(registerButton, new LinearLayout.LayoutParams(scale(100), scale(38)));
        registerLink = ViewFactory.createUnderlinedText(this.context, "普通注册", Color.rgb(13, 110, 254), 12);
        loginLink = ViewFactory.createUnderlinedText(this.context, "已有账号登录", Color.rgb(13, 110, 254), 12);
        for (TextView link : new TextView[] { registerLink, loginLink }) {
            link.setPadding(scale(15), scale(10), scale(15), 0);
            link.setOnClickListener(this);
            buttonLayout.addView(link);
        }
    }

    @Override
    public void onClick(View v) {
        // Event 50, then the switch to GlobalState.state. A page that opens this one without
        // setting that field leaves an older value in it, or 0 at first.
        if (v == leftButton) {
            account.notifySync(50, null);
            loginHandler.hideCurrent();
            loginHandler.showPage(GlobalState.state);
        } else if (v == registerLink) {
            account.notifySync(52, null);
            // The static requestCode records this page's id for the register page, which is shown
            // next.
            RegisterView.requestCode = 4101;
            loginHandler.showPage(4100);
        } else if (v == loginLink) {
            account.notifySync(53, null);
            // The login link switches to 4098 without calling hideCurrent, unlike Back.
            loginHandler.showPage(4098);
        } else {
            String name = nameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // Only the password is validated. An empty name passes through to regist unchanged.
            if (password.length() < 6 || password.length() > 12) {
                Toast.makeText(context, "密码为" + 6 + "~" + 12 + "个字符", Toast.LENGTH_SHORT).show();
                return;
            }
            account.notifySync(51, null);
            showLoading("正在注册，请稍候");
            account.regist(name, password, 1);
        }
    }
}
