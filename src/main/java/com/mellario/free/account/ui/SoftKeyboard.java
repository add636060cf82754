/*
 * Holds one process-wide InputMethodManager and the last attached EditText. attach must come
 * before hide, because hide uses that field's window token and does nothing while no field is
 * attached. The password mode set beforehand decides whether attach turns the field into a
 * password input.
 */
package com.mellario.free.account.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows and hides the platform's soft keyboard for one input field at a time. */
public final class SoftKeyboard {
    private static SoftKeyboard instance;

    private final InputMethodManager manager;
    private boolean passwordMode;
    private EditText field;

    private SoftKeyboard(Context context) {
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static SoftKeyboard getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the single instance outlives any Activity passed
            // in.
            instance = new SoftKeyboard(context.getApplicationContext());
        }
        return instance;
    }

    public void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
    }

    /** The field the keyboard types into next, as a password field in password mode. */
    public void attach(EditText field) {
        this.field = field;
        // Turning password mode off later does not switch back a field that was already changed.
        if (passwordMode) {
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void show(View view) {
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hide() {
        if (field != null) {
            manager.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
    }
}
