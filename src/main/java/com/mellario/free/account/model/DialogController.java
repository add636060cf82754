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
    private AccountController listener;
    private Dialog dialog;
    private Handler handler;

    public DialogController(AccountController listener) {
        this.listener = listener;
        handler = new Handler(this);
    }

    public View findView(int layoutId) {
        return dialog.findViewById(layoutId);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(View layout) {
        if (dialog == null) {
            dialog = new KeyDialog(this, listener.getActivity());
            Activity mAct = listener.getActivity();
            checkFullScreen(mAct);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.height = ViewGroup.LayoutParams.FILL_PARENT;
            params.width = ViewGroup.LayoutParams.FILL_PARENT;
            dialog.getWindow().setLayout(params.width, params.height);
        }

        Message msg = handler.obtainMessage(0);
        msg.obj = layout;
        handler.sendMessage(msg);
    }

    private void checkFullScreen(Activity mAct) {
        Rect bounds = new Rect();
        mAct.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(bounds);
        if (bounds.top == 0) {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    public boolean handleMessage(Message msg) {
        if (dialog != null) {
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            View om = (View) msg.obj;
            dialog.setContentView(om, param);
        }
        return false;
    }
}
