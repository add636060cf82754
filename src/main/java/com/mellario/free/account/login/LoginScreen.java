/*
 * Builds the login form and checks its input before passing name and password to the controller's
 * general login. The layout branches on compactMode: in compact mode the rows are stacked and
 * recent account names are listed, otherwise the fields sit side by side with the other-account
 * link beside the button. That link is created only when something is registered under
 * "OtherLoginTunnel", so otherAccountLink stays null otherwise. The field helper addAccountFields
 * is shared with the quick register page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.free.account.entry.PluginRegistry;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.AccountInfo;
import com.mellario.free.account.model.SdkConfig;
import com.mellario.free.account.ui.AgreementCheckBox;
import com.mellario.free.account.ui.LoginHandler;
import com.mellario.free.account.util.ViewFactory;

import java.util.List;

/**
 * The login form (4098): name and password, remember password, forgot password, quick register,
 * the other-account page when the game registered one, and in compact mode the remembered
 * accounts.
 */
public final class LoginScreen extends LoginBaseView implements View.OnClickListener {
    LoginHandler loginHandler;
    private EditText nameEdit;
    private EditText passwordEdit;
    private AgreementCheckBox rememberBox;
    private TextView otherAccountLink;

    public LoginScreen(Context context, AccountController account, LoginHandler loginHandler) {
        super(context, account, false);
        setId(4098);
        this.loginHandler = loginHandler;

        leftButton = new Button(this.context);
        leftButton.setText("关闭");
        // Close and register use their own listener classes; only the login button and the
        // other-account link reach onClick below.
        leftButton.setOnClickListener(new ResetClickListener(this));
        Button registerButton = new Button(this.context);
        registerButton.setText("注册");
        registerButton.setOnClickListener(new ReturnClickListener(this));
        setTitleButtons(leftButton, "登录冒泡通行证", registerButton);

        // The same characters and lengths as on the register page.
        nameEdit = ViewFactory.createEditText(this.context, 600, new UsernameFilter(12), 16);
        nameEdit.setHint(6 + "~" + 12 + "个字符");
        passwordEdit = ViewFactory.createEditText(this.context, 601, new PasswordFilter(12), 16);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        passwordEdit.setHint(6 + "~" + 12 + "个字符");
        addAccountFields(this, nameEdit, passwordEdit);

        RelativeLayout optionLayout = addInsetRelativeLayout();
        rememberBox = ViewFactory.createSelectableText(this.context, "记住密码", Color.BLACK, 12);
        // The box starts from the last saved choice. onClick writes the choice back only when a
        // login passes validation.
        rememberBox.setChecked(SdkConfig.rememberPassword);
        RelativeLayout.LayoutParams rememberParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rememberParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        optionLayout.addView(rememberBox, rememberParams);
        TextView forgotLink = ViewFactory.createUnderlinedText(this.context, "忘记密码？", Color.rgb(13, 110, 254), 12);
        forgotLink.setOnClickListener(new SwitchClickListener(this));
        RelativeLayout.LayoutParams forgotParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        forgotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        forgotParams.addRule(RelativeLayout.CENTER_VERTICAL);
        optionLayout.addView(forgotLink, forgotParams);

        // Compact mode centres the button under the fields; the wide layout puts the other-account
        // link beside it.
        LinearLayout buttonLayout = addInsetLinearLayout();
        buttonLayout.setGravity(compactMode ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        buttonLayout.setOrientation(compactMode ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        Button loginButton = ViewFactory.createButton(this.context, 602, "登  录", Color.WHITE, 16, "login_btn");
        loginButton.setOnClickListener(this);
        buttonLayout.addView(loginButton, new LinearLayout.LayoutParams(scale(100), scale(38)));
        if (PluginRegistry.lookup("OtherLoginTunnel") != null) {
            otherAccountLink = ViewFactory.createUnderlinedText(this.context, "其他账号登录>>", Color.rgb(13, 110, 254), 12);
            otherAccountLink.setPadding(scale(20), scale(10), 0, 0);
            otherAccountLink.setOnClickListener(this);
            buttonLayout.addView(otherAccountLink);
        }

        List<AccountInfo> accounts = account.getHistoryAccounts();
        // Only compact mode lists recent names here. Each link carries its AccountInfo to a
        // LoginClickListener.
        if (compactMode && !accounts.isEmpty()) {
            LinearLayout accountLayout = addInsetLinearLayout();
            accountLayout.addView(ViewFactory.createTextView(this.context, "最近登录：", Color.GRAY, 12));
            for (AccountInfo info : accounts) {
                TextView nameLink = ViewFactory.createUnderlinedText(this.context, info.getUserName(),
                        Color.rgb(13, 110, 254), 12);
                nameLink.setPadding(scale(5), 0, scale(5), 0);
                nameLink.setOnClickListener(new LoginClickListener(this, info));
                accountLayout.addView(nameLink);
            }
        }

    }

    /**
     * Adds the name and password rows to the page, stacked in compact mode and side by side
     * otherwise, and keeps their text in AccountUiState under the page's id.
     */
    static void addAccountFields(LoginBaseView page, EditText nameEdit, EditText passwordEdit) {
        if (page.compactMode) {
            RegisterView.addFieldRow(page.addInsetRelativeLayout(), "账号：", nameEdit);
            RegisterView.addFieldRow(page.addInsetRelativeLayout(), "密码：", passwordEdit);
        } else {
            LinearLayout fieldLayout = page.addInsetLinearLayout();
            fieldLayout.addView(RegisterView.createFieldRow("账号：", true, nameEdit));
            fieldLayout.addView(RegisterView.createFieldRow("密码：", false, passwordEdit));
        }
        // The watcher and the stored text are keyed by the page's id and the field position (name
        // 0, password 1), so the login form (4098) and quick register (4101) keep separate text.
        // Callers must call setId before this, as both constructors here do, or the text would be
        // kept under another id.
        int index = 0;
        for (EditText edit : new EditText[] { nameEdit, passwordEdit }) {
            edit.addTextChangedListener(page.configManager.createTextWatcher(page.getId(), index));
            String text = page.configManager.getField(page.getId(), index++);
            if (text != null) {
                edit.setText(text);
            }
        }
    }

    /** Puts the account's name in the form, with an empty password. */
    public void fillAccount(String userName) {
        nameEdit.setText(userName);
        // The password is cleared, so a password typed for another account is not sent with this
        // name.
        passwordEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        // When no tunnel is registered the field is null and this branch cannot match.
        if (v == otherAccountLink) {
            account.notifySync(14, null);
            loginHandler.pushView();
            loginHandler.showPage(4099);
            return;
        }
        // Event 13 is reported for every login click, even one the checks below reject.
        account.notifySync(13, null);
        String name = nameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Both lengths must be 6 to 12. A 5-character name stops here with the name message, and
        // the password is not checked.
        if (name.length() < 6 || name.length() > 12) {
            Toast.makeText(context, "用户名为" + 6 + "~" + 12 + "个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6 || password.length() > 12) {
            Toast.makeText(context, "密码为" + 6 + "~" + 12 + "个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        // The remember choice, the user name and the enabled flag are written before the login
        // runs, whatever its outcome.
        SdkConfig.rememberPassword = rememberBox.isChecked();
        showLoading("正在登录，请稍候");
        SdkConfig.userName = name;
        SdkConfig.sdkEnabled = true;
        account.generalLogin(name, password);
    }
}
