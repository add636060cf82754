/*
 * Shows the credentials of a just-registered account and lets the user log in with them, close the
 * dialog, or follow a security link. The constructor builds four parts in order: a title bar with
 * a close button, an info block with username, password and a login button, a dashed separator,
 * and a security block. For both blocks compactMode picks either a stacked layout or a wider
 * side-by-side one. The login button goes to this class's own onClick, the link to
 * RegisterSuccessNextListener and the close button to RegisterSuccessCloseListener, each reaching
 * the AccountController through the page's account field.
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
import com.mellario.free.account.model.SdkConfig;
import com.mellario.free.account.util.ViewFactory;

public final class RegisterSuccessView extends LoginBaseView implements View.OnClickListener {
	/**
	 * Kept as given so onClick logs in with exactly the values displayed; onClick does nothing
	 * while either is null or empty.
	 */
	private String username;
	private String password;
	private TextView accountView;
	private TextView passwordView;
	/**
	 * One listener instance serves the security link in whichever layout branch runs.
	 */
	private View.OnClickListener securityListener;

	public RegisterSuccessView(Context context, AccountController account,
			String username, String password) {
		super(context, account);

		// Created before any layout is built because both branches of the security block attach
		// it.
		this.securityListener = new RegisterSuccessNextListener(this);

		this.setId(4102);
		this.username = username;
		this.password = password;

		// The close button has to exist before setTitleButtons so the title bar can place it on
		// the left.
		this.leftButton = new Button(this.context);
		this.leftButton.setText("关闭");
		this.leftButton.setOnClickListener(new RegisterSuccessCloseListener(this));

		this.setTitleButtons(this.leftButton, "注册成功", null);
		// Compact layout stacks everything vertically.
		if (compactMode) {
			LinearLayout tempView = this.addInsetLinearLayout();
			tempView.setOrientation(LinearLayout.VERTICAL);
			TextView tempView2 = ViewFactory.createTextView(this.context, "注册成功，请牢记以下信息：",
					Color.BLACK, 14);
			tempView2.setGravity(Gravity.LEFT);
			tempView.addView(tempView2);
			LinearLayout accountLayout = new LinearLayout(this.context);
			accountLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			accountLayoutParams.setMargins(0, scale(10), 0, scale(5));
			tempView.addView(accountLayout, accountLayoutParams);
			this.accountView = ViewFactory.createTextView(this.context, "账号："
					+ this.username, Color.BLACK, 12);
			this.accountView.setGravity(Gravity.LEFT);
			accountLayout.addView(this.accountView);

			this.passwordView = ViewFactory.createTextView(this.context, "密码："
					+ this.password, Color.BLACK, 12);
			this.passwordView.setGravity(Gravity.LEFT);
			accountLayout.addView(this.passwordView);

			TextView tempView3 = ViewFactory.createTextView(this.context,
					"账号安全级别：低", Color.rgb(254, 126, 19), 14);
			tempView3.getPaint().setFakeBoldText(true);
			tempView3.setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams tempView3Params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tempView3Params.setMargins(0, scale(10), 0, scale(5));
			tempView.addView(tempView3, tempView3Params);
			LinearLayout buttonLayout = new LinearLayout(this.context);
			buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// Weight 1.0 lets this row take up leftover vertical space, and the 30 and 60 scaled
			// margins keep the button away from the text above and the separator below.
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0F);
			buttonLayoutParams.setMargins(0, scale(30), 0, scale(60));
			tempView.addView(buttonLayout, buttonLayoutParams);
			Button tempView4 = ViewFactory.createButton(this.context, 1, "登  录",
					Color.WHITE, 16, "login_btn");
			tempView4.setGravity(Gravity.CENTER);
			// Both layouts route the login button to this view's onClick, so they share one login
			// path.
			tempView4.setOnClickListener(this);
			buttonLayout.addView(tempView4, new LinearLayout.LayoutParams(
					scale(100), scale(38)));
		} else {
			LinearLayout tempView = this.addInsetLinearLayout();
			tempView.setPadding(scale(10), 0, 0, 0);
			LinearLayout accountLayout = new LinearLayout(this.context);
			accountLayout.setOrientation(LinearLayout.VERTICAL);
			// The info column gets weight 1.4 and the button column 1.0, so spare width splits in
			// that ratio; for example 240 spare pixels give 140 to the column and 100 to the
			// button.
			tempView.addView(accountLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 1.4F));

			TextView successLabel = ViewFactory.createTextView(this.context,
					"注册成功，请牢记以下信息：", Color.BLACK, 14);
			successLabel.setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams successLabelParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			successLabelParams.setMargins(0, 0, 0, scale(8));
			accountLayout.addView(successLabel, successLabelParams);
			this.accountView = ViewFactory.createTextView(this.context, "账号："
					+ this.username, Color.BLACK, 12);
			this.accountView.setGravity(Gravity.LEFT);
			accountLayout.addView(this.accountView);
			this.passwordView = ViewFactory.createTextView(this.context, "密码："
					+ this.password, Color.BLACK, 12);
			this.passwordView.setGravity(Gravity.LEFT);
			accountLayout.addView(this.passwordView);

			TextView securityLabel = ViewFactory.createTextView(this.context,
					"账号安全级别：低", Color.rgb(254, 126, 19), 14);
			securityLabel.getPaint().setFakeBoldText(true);
			securityLabel.setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams securityLabelParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			securityLabelParams.setMargins(0, scale(8), 0, scale(10));
			accountLayout.addView(securityLabel, securityLabelParams);

			LinearLayout buttonLayout = new LinearLayout(this.context);
			// CENTER, together with the FILL_PARENT height below, centres the button vertically
			// beside the taller info column.
			buttonLayout.setGravity(Gravity.CENTER);
			tempView.addView(buttonLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,
					1.0F));
			Button loginButton = ViewFactory.createButton(this.context, 1, "立即登录",
					Color.WHITE, 16, "login_btn");
			loginButton.setGravity(Gravity.CENTER);
			loginButton.setOnClickListener(this);
			buttonLayout.addView(loginButton, new LinearLayout.LayoutParams(
					scale(100), scale(38)));
		}

		// Added straight to this view between the info and security blocks, so it spans
		// dialogWidth whichever layout ran.
		this.addView(ViewFactory.createDashedRow(this.context, dialogWidth,
				scale(10), 0));

		if (compactMode) {
			LinearLayout tempView = this.addInsetLinearLayout();
			tempView.setPadding(0, scale(10), 0, 0);
			tempView.setOrientation(LinearLayout.VERTICAL);
			TextView tempView2 = ViewFactory.createTextView(this.context,
					"提升安全级别，保护账号：", Color.BLACK, 14);
			tempView2.getPaint().setFakeBoldText(true);
			tempView2.setGravity(Gravity.LEFT);
			tempView.addView(tempView2);

			TextView tempView3 = ViewFactory.createUnderlinedText(this.context,
					"冒泡账户安全设置", Color.rgb(13, 110, 254), 14);
			tempView3.getPaint().setFakeBoldText(true);
			tempView3.setGravity(Gravity.LEFT);
			// Tapping the link runs RegisterSuccessNextListener, which clears SdkConfig.payReady,
			// shows a loading message and requests the COMMON page.
			tempView3.setOnClickListener(this.securityListener);
			tempView.addView(tempView3);
			TextView tempView4 = ViewFactory.createTextView(this.context,
					"忘记密码或账号被盗，\n可以通过绑定的手机号码来修改密码",
					Color.GRAY, 12);
			tempView4.setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams tempView4Params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tempView4Params.setMargins(0, scale(3), 0, 0);
			tempView.addView(tempView4, tempView4Params);
		} else {
			LinearLayout tempView = this.addInsetLinearLayout();
			tempView.setOrientation(LinearLayout.VERTICAL);
			tempView.setPadding(scale(10), scale(10), scale(10), 0);
			// A new LinearLayout is horizontal by default, so in the wide layout the heading and
			// the link share one line while the grey hint goes below them.
			LinearLayout tempView2 = new LinearLayout(this.context);
			tempView.addView(tempView2, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			TextView tempView3 = ViewFactory.createTextView(this.context,
					"提升安全级别，保护账号：", Color.BLACK, 14);
			tempView3.getPaint().setFakeBoldText(true);
			tempView2.addView(tempView3);

			TextView tempView4 = ViewFactory.createUnderlinedText(this.context,
					"冒泡账户安全设置", Color.rgb(13, 110, 254), 14);
			tempView4.getPaint().setFakeBoldText(true);
			tempView4.setOnClickListener(this.securityListener);
			tempView2.addView(tempView4);

			TextView tempView5 = ViewFactory.createTextView(this.context,
					"忘记密码或账号被盗时，可以通过绑定的手机号码来修改密码",
					Color.GRAY, 12);
			tempView5.setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams tempView5Params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tempView5Params.setMargins(0, scale(5), 0, 0);
			tempView.addView(tempView5, tempView5Params);
		}

		this.leftButton = new Button(this.context);
		this.leftButton
				.setOnClickListener(new RegisterSuccessDismissListener(this));
	}

	@Override
	public final void onClick(View v) {
		// Returns without feedback when either credential is missing, so nothing is reported and
		// no loading message appears.
		if ((this.username == null) || (this.username.length() <= 0)
				|| (this.password == null) || (this.password.length() <= 0)) {
			return;
		}
		// Code 60 is reported on every tap that passes the check, before either branch below.
		this.account.notifySync(60, null);
		// With a user already set in SdkConfig, that user is reported with code 0 and the view
		// closes without calling generalLogin.
		if (SdkConfig.currentUser != null) {
			this.account.notifySync(0, SdkConfig.currentUser);
			this.account.closeView();
		} else {
			// The loading message is shown before generalLogin is called, only on the branch that
			// actually logs in.
			this.showLoading("正在登录，请稍候");
			// sdkEnabled is set before the login request starts. userName is only assigned after
			// generalLogin has been called.
			SdkConfig.sdkEnabled = true;
			this.account.generalLogin(this.username, this.password);
			SdkConfig.userName = this.username;
		}
	}
}
