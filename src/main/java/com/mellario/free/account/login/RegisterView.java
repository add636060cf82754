/*
 * Builds the registration form and validates it before asking the AccountController to register
 * the account. The constructor lays out a title bar with a back button, a username field, password
 * and confirm fields, an agreement box that starts checked, and a register button, choosing a
 * stacked compact arrangement or a wider one by compactMode. Each field reads its stored text from
 * configManager and gets a watcher from it, keyed by 4100 with indices 0, 1 and 2. onClick runs
 * the checks in order and only then calls regist, while RegisterBackListener and
 * RegisterEditorActionListener use the host and confirmEdit fields for going back and moving
 * focus.
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mellario.free.account.ui.AgreementCheckBox;
import com.mellario.free.account.ui.LoginHandler;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.SdkConfig;
import com.mellario.free.account.util.ViewFactory;

public final class RegisterView extends LoginBaseView implements
        View.OnClickListener {
    /**
     * Package-visible so RegisterBackListener can hide this page and show another one through it.
     */
    LoginHandler host;
    private EditText usernameEdit;
    private EditText passwordEdit;
    /**
     * Package-visible so RegisterEditorActionListener can move focus here from the password field.
     */
    EditText confirmEdit;
    /**
     * Static, so one value is shared by every RegisterView; RegisterBackListener passes it to
     * host.showPage after hiding this page.
     */
    public static int requestCode;
    private Button registerButton;
    private AgreementCheckBox agreementBox;
    private Button backButton;

    public RegisterView(Context context, AccountController account,
            LoginHandler host) {
        super(context, account, false);

        this.host = host;

        this.setId(4100);
        this.backButton = new Button(this.context);
        this.backButton.setText("返回");
        this.backButton.setOnClickListener(new RegisterBackListener(this));
        this.setTitleButtons(this.backButton, "注册冒泡通行证", null);

        // The cast below works only because addInsetRelativeLayout places the row in a
        // LinearLayout parent; margins are 18 at the sides and 15 on top, scaled.
        RelativeLayout usernameLayout = this.addInsetRelativeLayout();
        ((LinearLayout.LayoutParams) usernameLayout.getLayoutParams())
                .setMargins(this.scale(18), this.scale(15), this.scale(18), 0);
        if (compactMode) {
            // The filter receives 12, the same upper bound onClick enforces on the username's
            // length.
            this.usernameEdit = ViewFactory.createEditText(this.context, 500,
                    new UsernameFilter(12), 16);

            this.addFieldRow(usernameLayout, "账号：", this.usernameEdit);
            // Built from 6 and 12, matching the length range checked in onClick; the two must
            // change together.
            this.usernameEdit.setHint(6 + "~" + 12 + "个字符");
        } else {
            this.usernameEdit = ViewFactory.createEditText(this.context, 500,
                    new UsernameFilter(12), 16);

            RelativeLayout.LayoutParams usernameEditParams = 
                    new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            usernameEditParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            usernameLayout.addView(this.usernameEdit, usernameEditParams);
            // The 56 scaled units of left padding keep typed text clear of the label drawn over
            // them.
            this.usernameEdit.setPadding(scale(56), 0, 0, 0);

            TextView usernameLabel = ViewFactory.createTextView(this.context,
                    "账号：", Color.rgb(102, 102, 102), 16);

            RelativeLayout.LayoutParams usernameLabelParams = 
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The rule captures the edit's id at this moment, so createEditText must already have
            // set it.
            usernameLabelParams.addRule(RelativeLayout.RIGHT_OF, this.usernameEdit.getId());
            usernameLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The label is anchored RIGHT_OF the edit, vertically centred, then
            // pulled back by a negative margin into the edit's 56px left padding. The 355 has to
            // track the edit's width or the label drifts.
            usernameLabelParams.setMargins(-scale(355), 0, 0, 0);

            usernameLayout.addView(usernameLabel, usernameLabelParams);
            this.usernameEdit.setHint(6 + "~" + 12 + "个字符账号");
        }

        if (compactMode) {
            RelativeLayout passwordLayout = this.addInsetRelativeLayout();
            ((LinearLayout.LayoutParams) passwordLayout.getLayoutParams())
                    .setMargins(this.scale(18), this.scale(5), this.scale(18),
                            0);

            this.passwordEdit = ViewFactory.createEditText(this.context, 501,
                    new PasswordFilter(12), 16);

            this.passwordEdit
                    .setTransformationMethod(new PasswordTransformationMethod());
            this.addFieldRow(passwordLayout, "密码：", this.passwordEdit);

            RelativeLayout confirmLayout = this.addInsetRelativeLayout();
            ((LinearLayout.LayoutParams) confirmLayout.getLayoutParams())
                    .setMargins(this.scale(18), this.scale(5), this.scale(18),
                            0);

            this.confirmEdit = ViewFactory.createEditText(this.context, 502,
                    new PasswordFilter(12), 16);

            this.confirmEdit
                    .setTransformationMethod(new PasswordTransformationMethod());
            this.addFieldRow(confirmLayout, "重复：", this.confirmEdit);
            // Compact hints are shorter than the wide ones, but their length numbers still match
            // onClick.
            this.passwordEdit.setHint(6 + "~" + 12 + "个字符");
            this.confirmEdit.setHint("请再次输入");
        } else {

            // In the wide layout password and confirm share one inset row, built by createFieldRow
            // with left true for the first and false for the second.
            LinearLayout linearLayout = this.addInsetLinearLayout();
            this.passwordEdit = ViewFactory.createEditText(this.context, 501,
                    new PasswordFilter(12), 16);

            this.passwordEdit
                    .setTransformationMethod(new PasswordTransformationMethod());
            linearLayout.addView(this.createFieldRow("密码：", true,
                    this.passwordEdit));

            this.confirmEdit = ViewFactory.createEditText(this.context, 502,
                    new PasswordFilter(12), 16);

            this.confirmEdit
                    .setTransformationMethod(new PasswordTransformationMethod());
            linearLayout.addView(this.createFieldRow("重复：", false,
                    this.confirmEdit));
            this.passwordEdit.setHint(6 + "~" + 12 + "个字符密码");
            this.confirmEdit.setHint("请再次输入密码");
            // The listener below moves focus to the confirm field.
            // This applies only in the wide layout.
            this.passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.passwordEdit
                    .setOnEditorActionListener(new RegisterEditorActionListener(
                            this));
        }

        if (compactMode) {
            RelativeLayout agreementLayout = this.addInsetRelativeLayout();
            ((LinearLayout.LayoutParams) agreementLayout.getLayoutParams())
                    .setMargins(this.scale(18), 0, this.scale(18), 0);
            this.agreementBox = ViewFactory.createTextButton(this.context, 504,
                    "同意服务协议", Color.BLACK, 12);
            RelativeLayout.LayoutParams agreementBoxParams = 
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            agreementBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            agreementLayout.addView(this.agreementBox, agreementBoxParams);
            // Checked by default in both layouts, so onClick's agreement check fails only after
            // the user unticks it.
            this.agreementBox.setChecked(true);

            RelativeLayout buttonLayout = new RelativeLayout(this.context);
            LinearLayout.LayoutParams buttonLayoutParams = 
                    new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // The 70 scaled top margin separates the centred button from the agreement row above.
            buttonLayoutParams.setMargins(this.scale(18), this.scale(70),
                    this.scale(18), this.scale(18));
            this.addView(buttonLayout, buttonLayoutParams);
            this.registerButton = ViewFactory.createButton(this.context, 503,
                    "确  定", Color.WHITE, 16, "login_btn");

            this.registerButton.setGravity(Gravity.CENTER);
            this.registerButton.setOnClickListener(this);
            RelativeLayout.LayoutParams registerButtonParams = 
                    new RelativeLayout.LayoutParams(this
                            .scale(100), this.scale(38));
            registerButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            buttonLayout.addView(this.registerButton, registerButtonParams);
        } else {
            RelativeLayout buttonLayout = this.addInsetRelativeLayout();
            this.registerButton = ViewFactory.createButton(this.context, 503,
                    "注  册", Color.WHITE, 16, "login_btn");
            this.registerButton.setGravity(Gravity.CENTER);
            this.registerButton.setOnClickListener(this);
            RelativeLayout.LayoutParams registerButtonParams2 = 
            		new RelativeLayout.LayoutParams(this
                    .scale(100), this.scale(38));
            registerButtonParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            registerButtonParams2.addRule(RelativeLayout.CENTER_VERTICAL);

            buttonLayout.addView(this.registerButton, registerButtonParams2);
            this.agreementBox = ViewFactory.createTextButton(this.context, 504,
                    "同意服务协议", Color.BLACK, 12);
            RelativeLayout.LayoutParams agreementBoxParams2 = 
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            agreementBoxParams2.setMargins(this.scale(30), this
                    .scale(10), 0, 0);
            // 503 is the number passed to createButton for the register button; the box sits to
            // its right only while the two match.
            agreementBoxParams2.addRule(RelativeLayout.RIGHT_OF, 503);

            buttonLayout.addView(this.agreementBox, agreementBoxParams2);
            this.agreementBox.setChecked(true);
        }
        this.usernameEdit.requestFocus();
        // Each watcher is attached before the stored text is restored, so the setText calls below
        // also fire it; indices 0, 1 and 2 map to username, password and confirm.
        this.usernameEdit.addTextChangedListener(configManager.createTextWatcher(4100,
                0));
        String usernameText = configManager.getField(4100, 0);
        if (usernameText != null) {
            this.usernameEdit.setText(usernameText);
        }

        this.passwordEdit.addTextChangedListener(configManager.createTextWatcher(4100,
                1));
        String passwordText = configManager.getField(4100, 1);
        if (passwordText != null) {
            this.passwordEdit.setText(passwordText);
        }

        this.confirmEdit.addTextChangedListener(configManager.createTextWatcher(4100,
                2));
        String confirmText = configManager.getField(4100, 2);
        if (confirmText != null) {
            this.confirmEdit.setText(confirmText);
        }
    }

    /**
     * Builds one half of the wide password row: the edit fills the row and its label is pulled
     * back over the edit's left padding by a negative margin.
     */
    static RelativeLayout createFieldRow(String label, boolean left,
            EditText text) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Both rows carry weight 1.0, so they split the spare width of their container evenly.
        LinearLayout.LayoutParams relativeLayoutParams = 
        		new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
        // The 5 scaled margin sits on the side facing the other row, right for left true and left
        // for left false, leaving a gap between the rows and none at their outer edges.
        relativeLayoutParams.setMargins(left ? 0 : scale(5), 0,
                left ? scale(5) : 0, 0);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        text.setPadding(scale(56), 0, 0, 0);
        
        RelativeLayout.LayoutParams textParams = 
        		new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        relativeLayout.addView(text, textParams);

        TextView textView = ViewFactory.createTextView(context, label,
                Color.rgb(102, 102, 102), 16);
        RelativeLayout.LayoutParams textViewParams = 
        		new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.RIGHT_OF, text.getId());
        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // -168 pulls the label back across the edit into its 56 padding; like the -355 margin in
        // the username row, it depends on the edit's width.
        textViewParams.setMargins(-scale(168), 0, 0, 0);

        relativeLayout.addView(textView, textViewParams);

        return relativeLayout;
    }

    /**
     * Compact counterpart of createFieldRow: adds the edit and label straight into the given row
     * instead of building a new one.
     */
    static void addFieldRow(RelativeLayout layout,
            String label, EditText text) {
        RelativeLayout.LayoutParams textParams = 
        		new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addView(text, textParams);
        text.setPadding(scale(60), 0, 0, 0);
        TextView textView = ViewFactory.createTextView(context, label,
                Color.rgb(102, 102, 102), 16);
        RelativeLayout.LayoutParams textViewParams = 
        		new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.RIGHT_OF, text.getId());
        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The -210 pull-back lands the label inside the 60 padding set above and shifts if the
        // edit's width changes.
        textViewParams.setMargins(-scale(210), 0, 0, 0);

        layout.addView(textView, textViewParams);
    }

    /**
     * Checks run in order and the first failure shows a short toast
     * and stops. The length check comes first, so the charAt calls never see an empty string.
     */
    @Override
    public final void onClick(View v) {
        // Returns silently if any field was not built.
        if ((this.usernameEdit == null) || (this.passwordEdit == null)
                || (this.confirmEdit == null))
            return;
        String username = this.usernameEdit.getText().toString();
        String password = this.passwordEdit.getText().toString();
        String confirm = this.confirmEdit.getText().toString();

        // Length must be 6 to 12 inclusive; a 5-character name such as abcde stops here.
        if ((username == null) || (username.length() < 6 || username.length() > 12)) {
            Toast.makeText(this.context, "用户名为" + 6 + "~"
                    + 12 + "个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        // isLetter accepts any Unicode letter, so 1abcdef fails here but a name starting with a
        // non-ASCII letter passes.
        if (!Character.isLetter(username.charAt(0))) {
            Toast.makeText(this.context, "用户名只能以字母开头", Toast.LENGTH_SHORT).show();
            return;
        }
        // The last character must be a letter or digit: abc12_ passes the first two checks and
        // fails here.
        if (!Character.isLetterOrDigit(username.charAt(username
                .length() - 1))) {
            Toast.makeText(this.context, "用户名只能以字母和数字结尾", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Passwords are only length-checked, 6 to 12 characters, with no required character
        // classes.
        if ((password == null) || (password.length() < 6 || password.length() > 12)) {
            Toast.makeText(this.context, "密码为" + 6 + "~"
                    + 12 + "个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        // Exact, case-sensitive comparison: secret1 against secret2 stops here.
        if (!password.equals(confirm)) {
            // Duration 0 is the value of Toast.LENGTH_SHORT, the same as the earlier toasts.
            Toast.makeText(this.context, "密码不一致", 0).show();
            return;
        }
        if (!this.agreementBox.isChecked()) {
            Toast.makeText(this.context, "请勾选同意服务协议", 0).show();
            return;
        }
        // Code 41 is reported and SdkConfig.userName set to the username before regist is called.
        this.account.notifySync(41, null);
        // Loading is shown only after every check has passed, so a failed check never leaves the
        // message up.
        this.showLoading("正在注册，请稍候");
        SdkConfig.userName = username;
        this.account.regist(username, password, 0);
    }
}
