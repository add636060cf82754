/*
 * Input filter for password fields. It rejects any insertion that holds a disallowed character and
 * otherwise leaves the cap to the standard length filter.
 */
package com.mellario.free.account.login;

import android.text.InputFilter;
import android.text.Spanned;

public final class PasswordFilter extends InputFilter.LengthFilter {

    /**
     * The length cap is always 12 characters.
     */
    public PasswordFilter(int max) {
        super(12);
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // One character outside ASCII letters, digits and ~!@#$%^&*()_ rejects the whole
        // insertion. Pasting "ab-c" inserts nothing. Deletions have an empty source and go
        // straight to the length check.
        if (source.length() > 0) {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Both strings contain "_", so the second check is what admits the symbols other
                // than the underscore.
                String wordChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_";
                String symbols = "~!@#$%^&*()_";
                if (wordChars.indexOf(c) == -1 && symbols.indexOf(c) == -1) {
                    return "";
                }
            }
        }
        // For allowed text, the length filter trims the insertion to fit. With 10 characters
        // present, typing "abcd" keeps only "ab".
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
