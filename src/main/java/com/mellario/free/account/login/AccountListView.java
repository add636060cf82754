/*
 * Builds the login page that lists accounts used before, with a title bar holding close and
 * register buttons, a hint line, one icon-and-name row per account and a link to log in with
 * another account. The constructor builds these blocks in that order: title, hint, account rows,
 * link. Each block goes into its own inset layout from the base view. Clicks are handled by small
 * listener classes that receive this view, and in one case its AccountInfo. The close listener
 * calls the account controller, and the link listener calls loginHandler.showNextPage().
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.mellario.free.account.ui.LoginHandler;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.AccountInfo;
import com.mellario.free.account.util.ViewFactory;

/** Shows the accounts the user has logged in with before and lets them log in with one. */
public final class AccountListView extends LoginBaseView {
	private Button closeButton;
	private Button registerButton;

	private TextView otherAccountLink;

	/**
	 * Package access so OtherAccountClickListener can reach the handler through its owner
	 * reference.
	 */
	LoginHandler loginHandler;

	public AccountListView(Context context, AccountController account, List<AccountInfo> infoList,
			LoginHandler loginHandler) {
		super(context, account, false);

		// AccountListRegisterListener records this same id, 4097, as GlobalState.state.
		setId(4097);

		this.loginHandler = loginHandler;

		// Set after the base constructor, so this page always uses the full layout. Without it,
		// addAccountRows would draw no rows, and neither the hint nor the link would be built.
		compactMode = false;

		closeButton = new Button(this.context);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(new CloseClickListener(this));

		registerButton = new Button(this.context);
		registerButton.setText("注册");
		registerButton.setOnClickListener(new AccountListRegisterListener(this));

		setTitleButtons(closeButton, "登录冒泡通行证", registerButton);

		if (!compactMode) {
			RelativeLayout insetLayout = addInsetRelativeLayout();
			TextView hint = ViewFactory.createTextView(this.context, "您登录过以下账号，可以直接点击登录。", Color.BLACK, 12);
			RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			hintParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			insetLayout.addView(hint, hintParams);
		}

		// Runs between the hint block and the link block, so the rows are built after the hint and
		// before the link.
		addAccountRows(infoList);

		if (!compactMode) {
			RelativeLayout insetLayout = addInsetRelativeLayout();
			otherAccountLink = ViewFactory.createTextView(this.context, "使用其他账号登录，请向左滑>>", Color.GRAY, 12);
			RelativeLayout.LayoutParams linkParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
			insetLayout.addView(otherAccountLink, linkParams);
			otherAccountLink.setOnClickListener(new OtherAccountClickListener(this));
		}
  }
  
	/**
	 * Adds the rows for accounts a user has logged in to before.
	 * @param infoList Information on accounts. Only used when not in compact mode.
	 */
	private void addAccountRows(List<AccountInfo> infoList) {
		// An empty list still adds the padded inset layout, just with no rows in it. A null list
		// throws NullPointerException at the for loop.
		if (!compactMode) {
			LinearLayout insetLayout = addInsetLinearLayout();
			insetLayout.setPadding(scale(10), scale(10), scale(10), scale(10));
			for (AccountInfo info : infoList) {
				String userName = info.getUserName();
				LinearLayout item = new LinearLayout(context);
				item.setPadding(scale(5), scale(5), scale(20), scale(5));
				item.setOrientation(LinearLayout.VERTICAL);
				item.setGravity(Gravity.CENTER_VERTICAL);
				{
					// The icon sits in its own wrapper layout, and the wrapper carries the click
					// listener. Tapping the 60×60 scaled icon area logs in with that account, but
					// tapping the name below it does not.
					LinearLayout iconLayout = new LinearLayout(context);
					ImageView icon = new ImageView(context);
					icon.setBackgroundDrawable(new BitmapDrawable(ViewFactory.loadIcon(
							context, userName)));
					iconLayout.addView(icon, new LinearLayout.LayoutParams(
							scale(60), scale(60)));
					item.addView(iconLayout);
					iconLayout.setOnClickListener(new HistoryAccountClickListener(this, info));
				}
				// Names longer than 9 characters are cut to their first 8 plus an ellipsis. For
				// example "abcdefghij" (10) becomes "abcdefgh…", while a 9-character name is shown
				// whole.
				String displayName = userName.length() > 9 ? userName.substring(0, 8)
						+ "…" : userName;
				TextView nameView = ViewFactory.createTextView(context, displayName,
						Color.BLACK, 10);
				nameView.setPadding(0, scale(5), 0, scale(5));
				item.addView(nameView);
				insetLayout.addView(item);
			}
		}
	}
}
