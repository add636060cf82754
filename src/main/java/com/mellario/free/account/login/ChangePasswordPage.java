/*
 * Builds a change-password form with two masked fields and a submit button. Compact mode stacks
 * them in full-width rows with a centred button; otherwise they go in a left-pinned column 240
 * units wide. Typed text is mirrored through configManager under page id 4104, slots 0 and 1, and
 * is restored from there when the page is built. onClick checks the length and that both entries
 * match, then reports event 81, shows a loading view and passes the new password to resetPassword.
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mellario.free.account.ui.LoginHandler;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.util.ViewFactory;

/**
 * 修改密码页面
 * 
 * 
 */
public final class ChangePasswordPage extends LoginBaseView implements View.OnClickListener {

	/** 新密码 */
	private EditText newPasswordField;
	/** 重复密码 */
	private EditText confirmPasswordField;
	/** 按钮 */
	private Button submitButton;

	/**
	 * The page that owns this one; ChangePasswordBackListener reads it to switch away.
	 */
	LoginHandler host;

	/**
	 * 构造方法<br>
	 * 标题:修改密码<br>
	 * 标题菜单：返回
	 * 
	 * @param context
	 *            上下文
	 * @param manager
	 *            管理器
	 * @param host
	 *            控制器切换到的Handler
	 */
	public ChangePasswordPage(Context context, AccountController manager, LoginHandler host) {
		super(context, manager, false);
		// The id 4104 is also the key under which AccountUiState keeps this page's typed text, so
		// change both together.
		super.setId(4104);
		this.host = host;
		// leftButton is an inherited field, set here before being passed to setTitleButtons as the
		// only title button; the right side gets null.
		leftButton = new Button(this.context);
		leftButton.setText("返回");
		leftButton.setOnClickListener(new ChangePasswordBackListener(this));
		setTitleButtons(leftButton, "修改密码", null);

		// 请输入新的密码
		TextView prompt = ViewFactory.createTextView(this.context, "请输入新的密码：", Color.rgb(254, 126, 19), 14);

		prompt.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams layoutParameters3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParameters3.setMargins(0, 0, 0, scale(5));

		LinearLayout layout = addInsetLinearLayout();
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(prompt, layoutParameters3);

		// The 12 given to PasswordFilter matches the upper bound that onClick checks, so changing
		// one means checking the other.
		newPasswordField = ViewFactory.createEditText(this.context, 1, new PasswordFilter(12), 16);
		// Masking changes only how the text is shown; getText in onClick still returns the plain
		// typed characters.
		newPasswordField.setTransformationMethod(new PasswordTransformationMethod());

		confirmPasswordField = ViewFactory.createEditText(this.context, 2, new PasswordFilter(12), 16);
		confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

		submitButton = ViewFactory.createButton(this.context, "修改密码", Color.WHITE, 16, "login_btn");

		// compactMode comes from the base view. Both branches attach this page as the submit
		// button's click listener, so the check in onClick runs in either layout.
		if (compactMode) {

			addPasswordRow(layout, "密　　码：", newPasswordField);
			addPasswordRow(layout, "重复密码：", confirmPasswordField);

			LinearLayout buttonLayout = new LinearLayout(this.context);
			LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// In compact mode the button row sits 70 scaled units below the password rows, and its
			// button is centred.
			layoutParameters.setMargins(0, scale(70), 0, 0);
			buttonLayout.setPadding(0, scale(5), 0, 0);
			buttonLayout.setGravity(Gravity.CENTER);
			layout.addView(buttonLayout, layoutParameters);
			LinearLayout.LayoutParams layoutParameters2 = new LinearLayout.LayoutParams(scale(100), scale(38));
			submitButton.setOnClickListener(this);
			buttonLayout.addView(submitButton, layoutParameters2);

		} else {
			RelativeLayout relativeLayout = new RelativeLayout(this.context);
			layout.addView(relativeLayout);

			LinearLayout layout1 = new LinearLayout(this.context);
			layout1.setOrientation(LinearLayout.VERTICAL);
			// This 240-unit column width matches the row width that addPasswordRow uses when not
			// in compact mode, so the fields and the button line up.
			RelativeLayout.LayoutParams layoutParameters1 = new RelativeLayout.LayoutParams(scale(240),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParameters1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relativeLayout.addView(layout1, layoutParameters1);
			addPasswordRow(layout1, "密　　码：", newPasswordField);
			addPasswordRow(layout1, "重复密码：", confirmPasswordField);
			LinearLayout.LayoutParams layoutParameters2 = new LinearLayout.LayoutParams(scale(100), scale(38));
			layoutParameters2.setMargins(0, scale(5), 0, 0);
			submitButton.setOnClickListener(this);
			layout1.addView(submitButton, layoutParameters2);

		}

		// 设置输入框填充
		newPasswordField.addTextChangedListener(configManager.createTextWatcher(4104, 0));
		// The watcher is added before the restore, so setText also passes through it with the
		// restored value. A null from getField leaves the field empty.
		String pwd = configManager.getField(4104, 0);
		if (pwd != null) {
			newPasswordField.setText(pwd);
		}

		confirmPasswordField.addTextChangedListener(configManager.createTextWatcher(4104, 1));
		String confirmPass = configManager.getField(4104, 1);
		if (confirmPass != null) {
			confirmPasswordField.setText(confirmPass);
		}
	}

	/**
	 * 添加密码行
	 * 
	 * @param parent
	 * @param labelText
	 * @param passwordField
	 */
	private void addPasswordRow(ViewGroup parent, String labelText, EditText passwordField) {
		// The label is drawn over the field, not beside it. The field gets 88 units of left
		// padding so typing starts after the label. The label is placed RIGHT_OF the field, then
		// pulled back left by a negative margin (215 units in compact mode, 228 otherwise) so it
		// lands inside that padding.
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// The width is full in compact mode and 240 otherwise, which matches the column built in
		// the constructor.
		RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(compactMode
				? RelativeLayout.LayoutParams.MATCH_PARENT
				: scale(240), RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParameters.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		passwordField.setPadding(scale(88), 0, 0, 0);
		relativeLayout.addView(passwordField, layoutParameters);

		TextView label = ViewFactory.createTextView(context, labelText, Color.rgb(102, 102, 102), 16);

		RelativeLayout.LayoutParams layoutParameters2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParameters2.addRule(RelativeLayout.RIGHT_OF, passwordField.getId());
		layoutParameters2.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParameters2.setMargins(compactMode ? -scale(215) : -scale(228), 0, 0, 0);
		relativeLayout.addView(label, layoutParameters2);
		parent.addView(relativeLayout);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override public final void onClick(View view) {
		// The guard returns quietly if the fields were never built.
		if (newPasswordField == null || confirmPasswordField == null) {
			return;
		}
		String newPassword = newPasswordField.getText().toString();
		String confirmPassword = confirmPasswordField.getText().toString();
		// The length is counted in chars. For example, "abc12" (5) and any 13-char entry get the
		// same toast. Only the new password is length-checked; the confirmation is only compared
		// with it.
		if (newPassword == null || newPassword.length() < 6 || newPassword.length() > 12) {
			Toast.makeText(context, "密码为6~12个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		// On a mismatch only a toast is shown; nothing is sent, and both fields keep their text.
		if (!newPassword.equals(confirmPassword)) {
			Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			// 记录事件
			account.notifySync(81, null);
			showLoading("正在重置，请稍候");
			account.resetPassword(newPassword);

		}
	}

}
