/*
 * Builds the account security page for the logged-in user in SdkConfig.currentUser: a greeting, a
 * security level from 0 to 3 with its bars, and a dashed frame holding phone, payment password and
 * email rows. The constructor builds the content at once when that user is logged in; otherwise it
 * shows a loading view and leaves the build to reloadIfPending, which ShowPanelTask calls later.
 * Each row comes from createSecurityRow, which sets the icon, text colour, label and enabled state
 * from whether that item is done. onClick clears the host's pending state and asks the host to
 * show the phone or payment password page.
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mellario.free.account.ui.LoginHandler;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.model.SdkConfig;
import com.mellario.free.account.util.ImageUtils;
import com.mellario.free.account.util.ViewFactory;

/**
 * Shows the account security level, with one row each for phone, payment password and email.
 */
public final class SecurityPage extends LoginBaseView implements View.OnClickListener {
	/** 安全级别文本 */
	private String[] levelNames = { "低", "良", "良好", "优" };
	/** 安全级别 */
	private int securityLevel;

	private Button phoneButton;//手机绑定按钮

	private Button paymentPasswordButton; //支付密码按钮

	private Button emailButton;//邮箱绑定按钮

	/** 提示欢迎文本 */
	private TextView greetingView;
	/** 账户绑定信息 */
	private AccountMessage bindingInfo;
	/** 控制器 */
	private LoginHandler host;

	/**
	 * Set only when the page is built without a logged-in user. reloadIfPending checks it and
	 * clears it, so buildContent runs at most once for each page.
	 */
	private boolean pendingLoad;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param controller
	 *            控制器
	 * @param host
	 *            控制器切换到的Handler
	 */
	public SecurityPage(Context context, AccountController controller, LoginHandler host) {
		super(context, controller, false);
		// Hosts come back to this page by the id 8193, which DisplayChildTask maps to child index
		// 0, so the id and that table must stay in step.
		super.setId(8193);
		this.host = host;
		leftButton = new Button(this.context);
		leftButton.setText("关闭");
		leftButton.setOnClickListener(new SecurityCloseListener(this));
		setTitleButtons(leftButton, "冒泡账户安全", null);
		// Without a logged-in user the content is deferred: a loading view is shown and
		// reloadIfPending builds the content later.
		if (SdkConfig.currentUser != null && SdkConfig.currentUser.loggedIn) {
			// buildContent reads SdkConfig.currentUser with no null check, so it runs here only
			// after the logged-in test above has passed.
			buildContent();
		} else {
			pendingLoad = true;
			showLoading("自动登录中，请稍候");
		}
	}

	/**
	 * Builds one row: a status icon, the HTML text placed right of the icon by its id, and the
	 * action button on the right. A done row gets the check icon, green text and a disabled
	 * button.
	 */
	private RelativeLayout createSecurityRow(String text, int id, boolean done, Button button) {
		RelativeLayout layout = new RelativeLayout(context);
		// Compact mode uses tighter side padding: 2 and 5 scaled, against 5 and 10 in the wide
		// layout.
		layout.setPadding(scale(compactMode ? 2 : 5), 0, scale(compactMode ? 5 : 10), 0);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView imageView = new ImageView(context);
		// The text's RIGHT_OF rule points at this id, so it must be set before that rule is built.
		// Callers pass 55, 56 and 57, one for each row.
		imageView.setId(id);
		imageView.setBackgroundDrawable(new BitmapDrawable(ImageUtils.loadPngFromResources(context, done ? "icon_right"
				: "icon_que")));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scale(30), scale(30));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout.addView(imageView, params);
		int color = done ? Color.rgb(155, 207, 7) : Color.rgb(254, 126, 19);
		// The email row always uses grey text and the unpressed button background, whatever its
		// state.
		if (button == emailButton) {
			color = Color.rgb(102, 102, 102);
		}
		TextView textView = ViewFactory.createTextView(context, "", color, 14);

		textView.setText(Html.fromHtml(text));

		if (compactMode) {
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				compactMode
				? scale(40)
				: scale(30));
		params2.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
		layout.addView(textView, params2);
		// A done item's button is disabled, so it no longer sends clicks to onClick even when a
		// listener is attached.
		if (done) {
			button.setEnabled(false);
		}
		// Only the payment password button uses the "set" labels; the other buttons use the "bind"
		// labels.
		if (button == paymentPasswordButton) {
			button.setText(done ? "已设置" : "设　置");
		} else {
			button.setText(done ? "已绑定" : "绑　定");
		}

		button.setTextColor(Color.WHITE);
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.CENTER);
		// A done button gets the fixed unpressed image. Any other button gets a
		// ButtonStateDrawable built from the security_btn name.
		if (done) {
			button.setBackgroundDrawable(new BitmapDrawable(ImageUtils.loadPngFromResources(context, "security_btn_u")));
		} else {
			button.setBackgroundDrawable(new ButtonStateDrawable("security_btn"));
		}
		// This check comes after the done and not-done backgrounds are set, so for the email
		// button it replaces whichever one was chosen.
		if (button == emailButton) {
			button.setBackgroundDrawable(new BitmapDrawable(ImageUtils.loadPngFromResources(context, "security_btn_u")));
		}
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(compactMode ? scale(58) : scale(70),
				compactMode ? scale(32) : scale(28));
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(button, params3);
		return layout;
	}

	/**
	 * securityLevel counts phone, email and payment password, so it ranges from 0 to 3 and indexes
	 * the four levelNames.
	 */
	private void buildContent() {
		// The three checks add onto the field, which starts at 0. Because buildContent runs at
		// most once, the sum stays within 0 to 3 and is a valid levelNames index. Example: phone
		// and email bound with no payment password gives 2, shown as 良好.
		bindingInfo = SdkConfig.currentUser;

		// 计算安全级别
		if (bindingInfo.getPhoneNumber() != null) {
			securityLevel++;
		}
		if (bindingInfo.getEmail() != null) {
			securityLevel++;
		}
		if (bindingInfo.getPaymentPasswordFlag() == 1) {
			securityLevel++;
		}

		// 建立页面
		if (compactMode) {
			LinearLayout headerLayout = addLinearLayout(scale(10), scale(8), scale(10), 0);
			headerLayout.setPadding(0, 0, 0, scale(5));
			headerLayout.setOrientation(LinearLayout.VERTICAL);

			greetingView = ViewFactory.createTextView(context, bindingInfo.getUserName() + "，您好！", Color.BLACK, 15);

			greetingView.setGravity(Gravity.LEFT);
			headerLayout.addView(greetingView);

			LinearLayout levelLayout = new LinearLayout(context);
			levelLayout.setOrientation(LinearLayout.VERTICAL);
			levelLayout.setPadding(scale(10), scale(2), 0, scale(2));
			headerLayout.addView(levelLayout);
			TextView levelText = ViewFactory.createTextView(context, "账户安全级别：" + levelNames[securityLevel], Color.rgb(
					254, 126, 19), 14);
			levelText.setGravity(Gravity.LEFT);
			levelLayout.addView(levelText);

			LinearLayout barLayout = new LinearLayout(context);
			// Bars with index up to (level + 1) / 2 are lit. Level 0 lights 1 bar, levels 1 and 2
			// light 2, and level 3 lights all 3.
			for (int i = 0; i < 3; i++) {
				ImageView levelView = new ImageView(context);
				Bitmap bitmap = ImageUtils.loadPngFromResources(context, i <= ((securityLevel + 1) / 2)
						? "rec_bright"
						: "rec_dark");
				levelView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scale(44), scale(6));
				params.setMargins(0, scale(5), scale(5), scale(5));
				barLayout.addView(levelView, params);
			}

			levelLayout.addView(barLayout);

			TextView hintText = ViewFactory
					.createTextView(context, "请提升您的账户安全级别", Color.rgb(102, 102, 102), 14);

			hintText.setGravity(Gravity.LEFT);
			headerLayout.addView(hintText);
		}
		else {
			RelativeLayout layout = addRelativeLayout(scale(10), scale(6), scale(10), 0);

			LinearLayout greetingLayout = new LinearLayout(context);
			greetingLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout.addView(greetingLayout, params);
			greetingView = ViewFactory.createTextView(context, bindingInfo.getUserName() + "，您好！", Color.BLACK, 15);

			greetingView.setGravity(Gravity.LEFT);
			greetingLayout.addView(greetingView);
			TextView hintText = ViewFactory.createTextView(context, "请提升您的账户安全级别", Color.rgb(102, 102, 102), 14);
			hintText.setGravity(Gravity.LEFT);
			greetingLayout.addView(hintText);
			LinearLayout levelLayout = new LinearLayout(context);
			levelLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(levelLayout, params1);

			TextView levelText = ViewFactory.createTextView(context,
					"账户安全级别：" + levelNames[securityLevel],
					Color.rgb(254, 126, 19),
					14);
			levelText.setGravity(Gravity.LEFT);
			levelLayout.addView(levelText);
			LinearLayout barLayout = new LinearLayout(context);
			// Uses the same lit-bar rule as the compact layout.
			for (int i = 0; i < 3; i++) {
				ImageView levelView = new ImageView(context);
				Bitmap bitmap = ImageUtils.loadPngFromResources(context, i <= ((securityLevel + 1) / 2)
						? "rec_bright"
						: "rec_dark");
				levelView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(scale(44), scale(6));
				params2.setMargins(0, scale(5), scale(5), scale(5));
				barLayout.addView(levelView, params2);
			}

			levelLayout.addView(barLayout);
		}

		// 内容
		int width = scale(240);
		int height = scale(180);
		int unit = scale(60);
		if (!compactMode) {
			width = scale(386);
			height = scale(130);
			unit = scale(40);
		}

		LinearLayout rowsLayout = addLinearLayout(scale(10), scale(5), scale(10), 0);
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		rowsLayout.setBackgroundDrawable(new BitmapDrawable(ViewFactory.createDashedFrame(context, width, height, 8.0f)));
		String phone = bindingInfo.getPhoneNumber();

		// Without a bound phone the row shows the plain invitation text. The done flag passed
		// below tests the same phone value.
		String phoneText = phone != null
				? "已绑定到手机: " + phone
				: "冒泡账户绑定到手机";
		// Compact mode puts the number on its own line, indented by a full-width space.
		if (compactMode && phone != null) {
			phoneText = "<u>已绑定到手机:</u><br>　" + phone;
		}
		phoneButton = new Button(context);
		// Each row gets the full width and a fixed height of unit, so the rows line up with the
		// frame drawn behind them.
		rowsLayout.addView(createSecurityRow(phoneText, 55, phone != null, phoneButton),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unit));
		rowsLayout.addView(ViewFactory.createDashedLine(context, width, new float[] { scale(10), scale(3), scale(10),
				scale(3), }));

		// 支付密码
		paymentPasswordButton = new Button(context);
		rowsLayout.addView(createSecurityRow("资金账户支付密码", 56, bindingInfo
				.getPaymentPasswordFlag() == 1, paymentPasswordButton),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unit));

		rowsLayout.addView(ViewFactory.createDashedLine(context, width, new float[] { scale(10), scale(3), scale(10),
				scale(3), }));

		String emailText = "冒泡账户绑定到邮箱";

		String address = bindingInfo.getEmail();
		if (address != null) {
			// 修改邮箱内容
			String[] split = address.split("@");
			if (split[0].length() > 8) {
				split[0] = split[0].substring(0, 6) + "**";
			}
			if (split[1].length() > 8) {
				split[1] = split[1].substring(0, 6) + "**";
			}
			address = split[0] + "@" + split[1];
			emailText = compactMode
					? "<u>已绑定到邮箱:</u><br>　" + address
					: "已绑定到邮箱: " + address;
		}

		emailButton = new Button(context);
		// The done flag tests the unmasked getEmail value, so the masking above changes only the
		// displayed text.
		rowsLayout.addView(createSecurityRow(emailText, 57, bindingInfo.getEmail() != null,
				emailButton), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unit));

		// 添加监听
		phoneButton.setOnClickListener(this);
		paymentPasswordButton.setOnClickListener(this);

	}
	

	/**
	 * 还有要加载的就进行加载
	 */
	public final void reloadIfPending() {
		// The flag is cleared before the build, so a later call does nothing and the level and
		// rows are not added a second time.
		if (pendingLoad) {
			pendingLoad = false;
			buildContent();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override public final void onClick(View view) {
		// Pending state on the host is cleared before switching. The phone button goes to page
		// 8197 and the payment password button to 8194, each reported first.
		host.clearPending();
		// These are two separate ifs rather than an else. A click comes from one button at a time,
		// so at most one branch runs. DisplayChildTask maps 8197 to child 2 and 8194 to child 1.
		if (view == phoneButton) {
			account.notifySync(101, null);
			host.showPage(8197);
		}
		if (view == paymentPasswordButton) {
			account.notifySync(102, null);
			host.showPage(8194);
		}
	}

}
