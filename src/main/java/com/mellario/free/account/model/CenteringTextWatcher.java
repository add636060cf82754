/*
 * Text watcher that stores every edit of one field into AccountUiState and then aligns its
 * EditText: centered when the text is empty, left with vertical centering once it holds text.
 */
package com.mellario.free.account.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

final class CenteringTextWatcher implements TextWatcher {
    private AccountUiState owner;
    private final int fieldId;
    private final int index;
    private final EditText editText;

    CenteringTextWatcher(AccountUiState owner, int fieldId, int subIndex,
            EditText editText) {
        this.owner = owner;
        this.fieldId = fieldId;
        this.index = subIndex;
        this.editText = editText;
    }

    /**
     * Runs after each edit, so the cached value and the alignment always match the current text;
     * an empty string is stored too and replaces the earlier text.
     */
    public final void afterTextChanged(Editable editable) {
        owner.setField(fieldId, index, editable.toString());
        if (editable.toString().length() > 0) {
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            editText.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks exist because TextWatcher
     * requires them.
     */
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
