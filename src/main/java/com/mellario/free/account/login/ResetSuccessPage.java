package com.mellario.free.account.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mellario.free.account.ui.LoginHandler;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.SdkConfig;
import com.mellario.free.account.util.ViewFactory;

/**
 * 密码修改成功说明页面
 * <br>包含用户名和密码
 * <br>用以用户记忆
 *
 */
@SuppressLint("HandlerLeak") public final class ResetSuccessPage extends LoginBaseView implements View.OnClickListener {
	/** 用户名 */
	private String userName;
	/** 密码 */
	private String password;
	/** 继续登录按钮 */
	private Button loginButton;
	/** 控制器切换到的Handler */
	LoginHandler host;
	/** 提示文本 */
	TextView messageView;
	/** 用户名和密码显示Handler */
	private Handler credentialsHandler = new ResetSuccessHandler(this);

	/**
	 * 构造方法<br>
	 * 创建标题栏
	 * 
	 * @param context
	 *            上下文
	 * @param manager
	 *            管理器
	 * @param host
	 *            控制器切换到的Handler
	 */
	public ResetSuccessPage(Context context, AccountController manager, LoginHandler host) {
		// The id 4105 identifies this page to its host, so it must stay unique among the pages.
		super(context, manager, false);
		super.setId(4105);
		this.host = host;
		leftButton = new Button(this.context);
		leftButton.setText("返回");
		leftButton.setOnClickListener(new ResetSuccessBackListener(this));
		setTitleButtons(leftButton, "成功", null);

		LinearLayout layout = addInsetLinearLayout();
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView view = ViewFactory.createTextView(this.context, "恭喜，密码修改成功！", Color.rgb(254, 126, 19), 18);
		view.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		messageView = ViewFactory.createTextView(this.context, "", Color.BLACK, 16);
		messageView.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams layoutParameters2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout buttonLayout = new LinearLayout(this.context);
		loginButton = ViewFactory.createButton(this.context, "继续登录", Color.WHITE, 16, "login_btn");
		LinearLayout.LayoutParams layoutParameters4 = new LinearLayout.LayoutParams(scale(100), scale(38));
		loginButton.setOnClickListener(this);

		// Compact mode centres the button row and leaves a bigger gap under the message (90
		// scaled) than the wide layout (25).
		if (compactMode) {
			layoutParameters.setMargins(0, scale(20), 0, 0);
			layoutParameters2.setMargins(0, scale(15), 0, scale(90));
			buttonLayout.setGravity(Gravity.CENTER);
		} else {
			layoutParameters.setMargins(0, scale(15), 0, 0);
			layoutParameters2.setMargins(0, scale(15), 0, scale(25));
		}
		layout.addView(view, layoutParameters);
		layout.addView(messageView, layoutParameters2);
		buttonLayout.addView(loginButton, layoutParameters4);
		layout.addView(buttonLayout);

	}

	/**
	 * 显示用户名和密码
	 * 
	 * @param user
	 * @param pass
	 */
	public final void showCredentials(String user, String pass) {
		// The credentials are kept so that the continue button can log in with them. Until this is
		// called both are null, and onClick then falls back to the default view.
		userName = user;
		password = pass;
		// The text is set through credentialsHandler, which is bound to the thread that built the page, so
		// this method may be called from another thread. The bundle keys must match those read in
		// ResetSuccessHandler.
		Message message = credentialsHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("userName", userName);
		bundle.putString("password", password);
		message.obj = bundle;
		credentialsHandler.sendMessage(message);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override public final void onClick(View view) {
		// If a user is already present, report that user and close rather than logging in again.
		if (SdkConfig.currentUser != null) {
			account.notifySync(0, SdkConfig.currentUser);
			account.closeView();
		} else {
			
			SdkConfig.sdkEnabled = true;
			if (userName == null || password == null) {
				account.showDefaultView();
			} else {
				// The loading view is shown before the login call starts, and the username is
				// remembered in SdkConfig.userName once the call is made.
				account.notifySync(91, null);
				showLoading("正在登录，请稍候");
				account.generalLogin(userName, password);
				// 记住登录的用户名
				SdkConfig.userName = userName;
			}
		}
	}
}
