/*
 * Reuses BindPhoneView's tip and form for password recovery under id 4103, titled "忘记密码". The bind
 * button becomes "下一步". It keeps its own static count and ForgotCountdownThread, separate from the
 * bind page's. "Get code" sends sync 71 and requests a code with type 2. "Next" checks the input,
 * sends sync 72 and calls requestCheckCode instead of binding. Field text is kept in configManager
 * slots 0 and 1 under 4103.
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Observable;

import com.mellario.free.account.ui.LoginHandler;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.AccountMessage;

/**
 * Similar to BindPhoneView, but with its own “Back” action, a “next” button
 * and its own code requests.
 */
public final class ForgotPasswordView extends BindPhoneView {
	/**
	 * Kept apart from BindPhoneView.countdownSeconds, so this page's countdown runs independently
	 * of the bind page's.
	 */
	static int forgotCountdown = 0;

	static ForgotCountdownThread forgotCountdownThread;

	public ForgotPasswordView(Context context, AccountController account, LoginHandler host) {
		// The bare parent constructor builds nothing, so the title, tip and form below must be
		// built here before any field is used.
		super(context, account, false);

		setId(4103);

		this.host = host;

		leftButton = new Button(this.context);
		leftButton.setText("返回");
		leftButton.setOnClickListener(new ForgotPasswordBackListener(this));

		setTitleButtons(leftButton, "忘记密码", null);		
		addSecurityTip();
		buildForm();

		// Stops a countdown thread from an earlier instance, then resumes the shared count on this
		// view's widgets if time is left.
		if (forgotCountdownThread != null) 
			forgotCountdownThread.cancelled = true;
		
    if (forgotCountdown > 0) {
      forgotCountdownThread = new ForgotCountdownThread(this);
      forgotCountdownThread.start();
    }

    getCodeButton.setOnClickListener(this);

    bindButton.setText("下一步");
    bindButton.setOnClickListener(this);

    phoneEdit.addTextChangedListener(configManager.createTextWatcher(4103, 0));
    String phoneNumber = configManager.getField(4103, 0);
    
    if (phoneNumber != null)
    	phoneEdit.setText(phoneNumber);
    
    codeEdit.addTextChangedListener(configManager.createTextWatcher(4103, 1));
    String code = configManager.getField(4103, 1);
    
    if (code != null)
      codeEdit.setText(code);
	}

  @Override
  public void onClick(View v) {
  	if (v == getCodeButton) {
      String number = phoneEdit.getText().toString();
      if (number == null || number.length() < 11 || !AccountMessage.isPhoneNumber(number)) {
        Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
      } else {
      	account.notifySync(71, null);
        showLoading("正在获取，请稍候");
        account.requestCode(this, 2, number);
      }
    } else if (v == bindButton) {
      String number = phoneEdit.getText().toString();
      if (number == null || number.length() < 11 || !AccountMessage.isPhoneNumber(number)) {
        Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
      } else {
        String code = codeEdit.getText().toString();
        if (code == null || code.length() != 3) {
          Toast.makeText(context, "验证码为3位", Toast.LENGTH_SHORT).show(); 
        } else {
        	account.notifySync(72, null);

        	showLoading("正在验证，请稍候");       
          // Checks the code with type 2, the same type used for this page's code request.
          account.requestCheckCode(2, number, code);
        }
      }
    }
  }
  
  @Override
	public void update(Observable observable, Object data) {
		// Only 200 acts, and it restarts this page's own 61-second countdown. Non-numeric data
		// throws NumberFormatException.
		int what = Integer.parseInt(String.valueOf(data));
    switch (what) {
		  case 200:
        if (forgotCountdownThread != null) 
          forgotCountdownThread.cancelled = true;
        
        forgotCountdown = 61;
        forgotCountdownThread = new ForgotCountdownThread(this);
        forgotCountdownThread.start();

        break;
    }
	}
}
