package com.mellario.free.account.login;

import android.os.Message;

/** Sends a tick message, numbered from 1, to the dialog's handler every 200ms until the dialog is dismissed. */
final class CounterThread extends Thread {
	private AutoLoginDialog owner;

	CounterThread(AutoLoginDialog owner) {
		this.owner = owner;
	}

	@Override
  public final void run() {
    // Ticks count up from 1 until owner.dismissed is set, and an interrupted sleep does not stop
    // the loop.
    for (int i = 1; !owner.dismissed; i++) {
      Message msg = owner.handler.obtainMessage(2);
      msg.arg1 = i;
      msg.sendToTarget();
      try {
        Thread.sleep(200);
      } catch (Exception e) {} 
    }
  }
}
