package com.mellario.free.account.login;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * A timer which makes the “get code” button inactive for 61 seconds after a
 * code was sent. The base view's handler updates the UI (a
 * {@link android.widget.Button} and a {@link android.widget.TextView}) on
 * every tick with the seconds left of the count down.
 */
final class BindCountdownThread extends Thread {
	private BindPhoneView owner;
	boolean cancelled;

	BindCountdownThread(BindPhoneView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		/***********************************************************************
		 * Set the button’s background to inactive.
		 **********************************************************************/
		Map<String, Object> buttonMap = new HashMap<String, Object>();
		// Names the button the handler restyles and disables.
		buttonMap.put("bgView", owner.getCodeButton);
		buttonMap.put("bgName", "btn_code_u");
		buttonMap.put("enable", false);

		Message msg;
		msg = BindPhoneView.handler.obtainMessage(2);
		msg.obj = buttonMap;
		BindPhoneView.handler.sendMessage(msg);

		// The post-decrement turns 61 into ticks showing 60 down to 00 and leaves -1. cancelled is
		// checked first, so a cancelled thread leaves the shared count to its replacement.
		while (!cancelled && BindPhoneView.countdownSeconds-- > 0) {
			String label = "验证码已发出<br/>"
					+ (owner.compactMode ? "，" : "<br/>") + "<font color=#FE7E13>"
					+ (BindPhoneView.countdownSeconds < 10 ? "0" + BindPhoneView.countdownSeconds : BindPhoneView.countdownSeconds)
					+ "</font>秒后可再次获取";

			Map<String, Object> statusMap = new HashMap<String, Object>();
			statusMap.put("bgView", owner.statusText);
			statusMap.put("txt", label);

			// Returning here also skips the re-enable step below.
			if (BindPhoneView.handler == null) {
					return;
			}
			
			msg = BindPhoneView.handler.obtainMessage(3);
			msg.obj = statusMap;
			BindPhoneView.handler.sendMessage(msg);			
			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Reached after a full run, or when a cancel came at zero. A thread cancelled midway
		// leaves the button and status to its replacement.
		if (BindPhoneView.countdownSeconds <= 0) {
			Map<String, Object> buttonMap2 = new HashMap<String, Object>();
			buttonMap2.put("bgView", owner.getCodeButton);
			buttonMap2.put("bgName", new ButtonStateDrawable("btn_code"));
			buttonMap2.put("enable", true);
			
			msg = BindPhoneView.handler.obtainMessage(2);
			msg.obj = buttonMap2;
			BindPhoneView.handler.sendMessage(msg);			
			Map<String, Object> statusMap = new HashMap<String, Object>();
			statusMap.put("bgView", owner.statusText);
			statusMap.put("txt", "");
			
			msg = BindPhoneView.handler.obtainMessage(3);
			msg.obj = statusMap;
			BindPhoneView.handler.sendMessage(msg);
			// Flags whichever thread the static field holds, which after a normal run is this one.
			if (BindPhoneView.countdownThread != null) {
				BindPhoneView.countdownThread.cancelled = true;
			}
		}
	}
}
