/*
 * Declares the two interfaces a game implements: one receives login and pay-password result codes
 * with the user's id, name and token, the other describes an extra account platform by its icon,
 * name and click.
 */
package com.mellario.free.account;

import android.graphics.Bitmap;

/** What a game implements to hear from the SDK. */
public final class FreeAccount {
    public interface LoginEventListener {
        /**
         * 0 with the user on success, 1 or 2 on failure; 1000, 1001 or 1002 for the pay password.
         */
        void loginResult(int result, long skyId, String userName, String token);
    }

    /** The game's own account platform, offered on the other-account page. */
    public interface OtherAccountLogin {
        Bitmap getIconBitmap();

        void onIconClick();

        String getName();
    }
}
