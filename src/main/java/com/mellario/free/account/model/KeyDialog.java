/*
 * Dialog that sends every key-up event to the view whose id is AccountUiState.currentViewId, cast
 * to LoginBaseView.
 */
package com.mellario.free.account.model;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.mellario.free.account.login.LoginBaseView;

final class KeyDialog extends Dialog {
    KeyDialog(DialogController controller, Context context) {
        super(context);
    }

    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        int id = AccountUiState.getInstance().currentViewId;
        LoginBaseView view = (LoginBaseView) findViewById(id);
        if (view != null) {
            view.onBackPressed(keyCode);
        }
        
        // Always returning true stops the dialog's default key-up handling, including closing on
        // back; when no view has that id the key is simply consumed.
        return true;
    }
}
