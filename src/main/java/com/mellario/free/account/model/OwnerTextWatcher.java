/*
 * Text watcher that copies the full text of one field into AccountUiState under a fixed field id
 * and sub-index after every change, so the cached value follows the input as it is typed.
 */
package com.mellario.free.account.model;

import android.text.Editable;
import android.text.TextWatcher;

final class OwnerTextWatcher implements TextWatcher {
    private AccountUiState owner;
    private final int fieldId;
    private final int index;

    OwnerTextWatcher(AccountUiState owner, int fieldId, int subIndex) {
        this.owner = owner;
        this.fieldId = fieldId;
        this.index = subIndex;
    }

    public final void afterTextChanged(Editable editable) {
        // toString takes a snapshot of the text, so later edits do not alter the cached string.
        owner.setField(fieldId, index, editable.toString());
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
