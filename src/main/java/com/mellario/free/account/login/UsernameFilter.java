package com.mellario.free.account.login;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Username input filter. It allows only ASCII letters, digits and underscore, capped by the length
 * filter at 12 characters.
 */
public final class UsernameFilter extends InputFilter.LengthFilter {
	public UsernameFilter(int max) {
		super(12);
	}

	// Rejects the whole input if any character is not a letter, digit or underscore.
	@Override
	public final CharSequence filter(CharSequence source, int start,
			int end, Spanned dest, int dstart, int dend) {
		// An empty source, such as a deletion, skips the character check. Returning "" drops the
		// whole inserted chunk, so pasting "ab-c" inserts nothing.
		if (source.length() > 0) {
			for (int index = start; index < end; index++) {
				if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_"
						.indexOf(source.charAt(index)) == -1) {
					return "";
				}
			}
		}
		// Only characters that pass reach the length filter, which trims any insertion that would
		// push the total past 12.
		return super.filter(source, start, end, dest, dstart, dend);
	}
}
