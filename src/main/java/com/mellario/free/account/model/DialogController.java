/*
 * Owns one full-screen, non-cancelable dialog over the controller's activity and swaps the view it
 * shows. show builds and displays the dialog on first use, then posts the layout through a Handler
 * so that handleMessage sets it as the content after the show call. dismiss drops the dialog, and
 * the next show builds a new one; findView works only while a dialog exists.
 */
package com.mellario.free.account.model;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class DialogController implements Handler.Callback {
    private AccountController controller;
    private Dialog dialog;
    private Handler handler;

    public DialogController(AccountController controller) {
        this.controller = controller;
        // A Handler built this way binds to the looper of the constructing thread, so this object
        // has to be built on a thread that has a looper, and content changes run on that thread.
        handler = new Handler(this);
    }

    public View findView(int layoutId) {
        // Searches the dialog's current content; with no dialog open this throws
        // NullPointerException.
        return dialog.findViewById(layoutId);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(View layout) {
        // Window setup runs once per dialog; later calls only queue a new content view.
        if (dialog == null) {
            dialog = new KeyDialog(this, controller.getActivity());
            // The activity's visible frame is read before the dialog is shown, so the dialog takes
            // on the activity's fullscreen state.
            checkFullScreen(controller.getActivity());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        }

        // The content goes through the handler instead of being set directly, so it is applied
        // after show returns, in the order the layouts were queued.
        Message msg = handler.obtainMessage(0);
        msg.obj = layout;
        handler.sendMessage(msg);
    }

    private void checkFullScreen(Activity activity) {
        Rect bounds = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(bounds);
        // A visible frame whose top is 0 means no status bar takes space, so the dialog is made
        // fullscreen as well.
        if (bounds.top == 0) {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean handleMessage(Message msg) {
        // A message queued before dismiss finds dialog null and is dropped.
        if (dialog != null) {
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            dialog.setContentView((View) msg.obj, param);
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
