/*
 * Builds a phone-binding form with phone and 3-character code fields, "get code" and "bind"
 * buttons, and a status line. Clicks check the input, then call AccountController: requestCode
 * with type 1, or bindPhoneNumber. When update receives 200, a 61-second BindCountdownThread
 * starts and drives the button and status text through the static handler. The count and the
 * current thread are static, so a newly built view cancels the old thread and resumes any count
 * still running. Field text is saved and restored through configManager under id 8197, slots 0 and
 * 1.
 */
package com.mellario.free.account.login;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Observable;
import java.util.Observer;

import com.mellario.free.account.ui.LoginHandler;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.util.ViewFactory;

/**
 * A “bind phone” view. A child class, {@link ForgotPasswordView}, is based on 
 * this view.
 */
public class BindPhoneView extends LoginBaseView implements View.OnClickListener,
    Observer {
  /**
   * Protected or package-visible so that ForgotPasswordView and the countdown threads can reach
   * these widgets.
   */
  protected Button bindButton;
  protected Button getCodeButton;
  
  protected EditText codeEdit;
  protected EditText phoneEdit;
  
  protected TextView statusText;

  /**
   * Used by BindBackClickListener to hide this page and show another.
   */
  protected LoginHandler host;
  
  /**
   * Shared by all instances. A value of 0 means no countdown is running. It is set to 61 on a 200
   * update, and the running thread decrements it once per second.
   */
  static int countdownSeconds = 0;
  
  /**
   * Holds the latest countdown thread. An older thread is stopped only by setting its cancelled
   * flag, and it exits at its next loop check.
   */
  static BindCountdownThread countdownThread;

  /**
   * Only runs the base constructor and builds no widgets. The caller must add the title, tip and
   * form itself before using any field, as ForgotPasswordView does.
   */
  public BindPhoneView(Context context, AccountController account, boolean compact) {
    super(context, account, false);
  }

  public BindPhoneView(Context context, AccountController account, LoginHandler host) {
    super(context, account, false);
    
    // The same id keys the configManager watchers and stored fields below.
    setId(8197);
    
    this.host = host;
    
    leftButton = new Button(this.context);
    leftButton.setText("返回");
    leftButton.setOnClickListener(new BindBackClickListener(this));

    setTitleButtons(leftButton, "冒泡账号绑定", null);    
    addSecurityTip();
    buildForm();
    
    // Stops a thread left over from an earlier instance, which still points at that instance's
    // widgets. It must happen before a new thread takes over the shared count.
    if (countdownThread != null) 
      countdownThread.cancelled = true;
    
    // Resumes a running count on the new widgets. For example, with 30 left, the new thread shows
    // 29 down to 00.
    if (countdownSeconds > 0) {
      countdownThread = new BindCountdownThread(this);
      countdownThread.start();
    }

    // The watcher is added before the stored text is restored, so the restore goes through the
    // watcher too. The order is the same for the code field.
    phoneEdit.addTextChangedListener(configManager.createTextWatcher(8197, 0));
    String phoneNumber = configManager.getField(8197, 0);
    
    if (phoneNumber != null)
      phoneEdit.setText(phoneNumber);
      
    codeEdit.addTextChangedListener(configManager.createTextWatcher(8197, 1));
    String code = configManager.getField(8197, 1);
    
    if (code != null)
      codeEdit.setText(code);
  }

  /** Shows a red security tip. */
  protected final void addSecurityTip() {
    TextView warningText = ViewFactory.createTextView(context, "为了您的账号安全，建议绑定手机号", Color.RED, 14);
    addInsetLinearLayout().addView(warningText);
  }

  /**
   * Must run before anything touches phoneEdit, codeEdit, getCodeButton, bindButton or statusText,
   * because both branches create all five. In compact mode the fields, buttons and centered status
   * line are stacked vertically. Otherwise a 240-wide form sits on the left and the status text is
   * aligned right in the same relative layout.
   */
  protected final void buildForm() {
    if (compactMode) {
      LinearLayout statusLayout;
      
      LinearLayout insetLayout = addInsetLinearLayout();
      insetLayout.setOrientation(LinearLayout.VERTICAL);
      
      // The 13-character limit allows more than the 11-character minimum that onClick checks.
      phoneEdit = ViewFactory.createEditText(context, 1, 
          new InputFilter.LengthFilter(13), 16);
      
      // In compact mode the prompt is the field's own hint, so addInputRow gets a null label.
      phoneEdit.setHint("请输入手机号码");
      addInputRow(insetLayout, null, phoneEdit);

      // The 3-character limit matches the exact length that onClick requires.
      codeEdit = ViewFactory.createEditText(context, 2, 
          new InputFilter.LengthFilter(3), 16);
      
      codeEdit.setHint("请输入验证码");
      addInputRow(insetLayout, null, codeEdit);
  
      RelativeLayout buttonLayout = new RelativeLayout(context);
      buttonLayout.setPadding(0, scale(40), 0, scale(20));
      insetLayout.addView(buttonLayout);
      
      {
        getCodeButton = ViewFactory.createButton(context, "获取验证码", Color.WHITE, 16, "btn_code");
        getCodeButton.setOnClickListener(this);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scale(105), 
            scale(38));
        
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonLayout.addView(getCodeButton, params);
      }
      
      {
        bindButton = ViewFactory.createButton(context, "立即绑定", Color.WHITE, 
            16, "login_btn");
        
        bindButton.setOnClickListener(this);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scale(105), 
            scale(38));
        
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayout.addView(bindButton, params);
      }
      
      {
        statusLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.
            FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        statusLayout.setGravity(Gravity.CENTER);
        
        insetLayout.addView(statusLayout, params);
      }
      
      {
        statusText = ViewFactory.createTextView(context, "", Color.BLACK, 12);
        statusLayout.addView(statusText);
      }
    } else {
      RelativeLayout insetLayout = addInsetRelativeLayout();

      // The cast relies on addInsetRelativeLayout having attached the layout with LinearLayout
      // params; other params would throw ClassCastException.
      LinearLayout.LayoutParams insetParams = (LinearLayout.LayoutParams) insetLayout.getLayoutParams();
      insetParams.setMargins(scale(18), scale(3), scale(18), 0);
      
      LinearLayout formLayout = new LinearLayout(context);
      formLayout.setOrientation(LinearLayout.VERTICAL);
      
      RelativeLayout.LayoutParams formLayoutParams = new RelativeLayout.LayoutParams(scale(240),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      formLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      
      insetLayout.addView(formLayout, formLayoutParams);
      
      phoneEdit = ViewFactory.createEditText(context, 1, 
          new InputFilter.LengthFilter(13), 16);
      
      addInputRow(formLayout, "请输入你要绑定的手机号码", phoneEdit);
  
      codeEdit = ViewFactory.createEditText(context, 2, 
          new InputFilter.LengthFilter(3), 16);
      
      addInputRow(formLayout, "请输入验证码", codeEdit);

      RelativeLayout buttonLayout = new RelativeLayout(context);
      formLayout.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.
          LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      
      {
        getCodeButton = ViewFactory.createButton(context, "获取验证码", Color.WHITE, 
            16, "btn_code");
        
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(scale(110), 
            scale(38));
        
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        getCodeButton.setOnClickListener(this);
        buttonLayout.addView(getCodeButton, p);
      }
      
      {
        bindButton = ViewFactory.createButton(context, "立即绑定", Color.WHITE, 
            16, "login_btn");
        
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(scale(110), 
            scale(38));
        
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bindButton.setOnClickListener(this);
        buttonLayout.addView(bindButton, p);
      }
      
      LinearLayout statusLayout = new LinearLayout(context);
      
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      insetLayout.addView(statusLayout, params);
      
      statusText = ViewFactory.createTextView(context, "", Color.BLACK, 14);
      statusLayout.addView(statusText);
    }
  }
  
  /**
   * Adds a row with an input field and its hint label to an input form. The
   * field fills the row in compact mode and is 240 units wide otherwise.
   * @param formLayout A LinearLayout.
   */
  private void addInputRow(ViewGroup formLayout, String hint, EditText editText) {
    // The label is placed right of the field, then pulled back over it by a negative left margin.
    // With the 240-wide field and a margin of -228, the label starts 12 scaled units inside the
    // field's left edge. In compact mode the margin is -215.
    RelativeLayout row = new RelativeLayout(this.context);

    RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(
      this.compactMode ? ViewGroup.LayoutParams.FILL_PARENT : scale(240),
      ViewGroup.LayoutParams.WRAP_CONTENT
    );

    editTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    editText.setPadding(scale(10), 0, 0, 0);

    row.addView(editText, editTextParams);
    
    TextView hintText = ViewFactory.createTextView(this.context, hint, Color.rgb(102, 102, 102), 10);
    RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    
    hintParams.addRule(RelativeLayout.RIGHT_OF, editText.getId());
    hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
    hintParams.setMargins(-scale(this.compactMode ? 215 : 228), 0, 0, 0);
    
    row.addView(hintText, hintParams);

    formLayout.addView(row);
    
    // Each field gets its own listener, which attaches the soft keyboard to that field on focus
    // changes.
    editText.setOnFocusChangeListener(new InputFocusListener(this, editText));
  }
  
  /**
   * A null view closes the account view instead of handling a button.
   */
  public void onClick(View view) {
  	if (view == null) {
  		account.closeView();
  		return;
  	}
  	
    if (view == this.getCodeButton) {
      String phoneNumber = phoneEdit.getText().toString();
      // A phone number must have at least 11 characters and pass AccountMessage.isPhoneNumber
      // before a code is requested.
      if (phoneNumber == null || phoneNumber.length() < 11 || !AccountMessage.isPhoneNumber(phoneNumber)) {
        Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
      } else {
      	account.notifySync(111, null);
        showLoading("正在获取，请稍候");
        // This view is passed as the first argument. Its update starts the countdown when it
        // receives 200.
        account.requestCode(this, 1, phoneNumber);
      }
    } else if (view == bindButton) {
      String phoneNumber = phoneEdit.getText().toString();
      if (phoneNumber == null || phoneNumber.length() < 11 || !AccountMessage.isPhoneNumber(phoneNumber)) {
        Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
      } else {
        String code = codeEdit.getText().toString();
        // The code must be exactly 3 characters long, the most the field allows.
        if (code == null || code.length() != 3) {
          Toast.makeText(context, "验证码为3位", Toast.LENGTH_SHORT).show(); 
        } else {
        	account.notifySync(112, null);
          showLoading("正在绑定，请稍候");
          account.bindPhoneNumber(phoneNumber, code);
        }
      }
    }
  }
  
  @Override
  public void update(Observable observable, Object data) {
    // The data is converted with String.valueOf and then parsed. Non-numeric data, including null
    // (which becomes "null"), throws NumberFormatException.
    int what = Integer.parseInt(String.valueOf(data));
    switch (what) {
      case 200:
        if (countdownThread != null) 
          countdownThread.cancelled = true;
        
        // The post-decrement in the thread turns 61 into ticks showing 60 down to 00.
        countdownSeconds = 61;
        countdownThread = new BindCountdownThread(this);
        countdownThread.start();

        break;
    }
  }
}
