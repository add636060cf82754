/*
 * Checks that a game-supplied OtherAccountLogin appears on the other-account page with its name
 * and icon, and that tapping its tile calls onIconClick exactly once.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.mellario.free.account.testing.SdkTest;

import org.junit.Test;

public class OtherAccountTest extends SdkTest {

    /** The game's own account platform. */
    public static final class GameLogin implements FreeAccount.OtherAccountLogin {
        /**
         * Counts onIconClick calls, so the test can see that the tap reached the game.
         */
        int clicks;

        public Bitmap getIconBitmap() {
            // Any bitmap will do; 8 by 8 keeps it small.
            return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        }

        public void onIconClick() {
            clicks++;
        }

        public String getName() {
            return "游戏账号";
        }
    }

    @Test
    public void theOtherAccountPageShowsTheGamesLoginAndATapCallsIt() throws Exception {
        GameLogin gameLogin = new GameLogin();
        account.setOtherAccountLogin(gameLogin);
        account.login(0);
        waitUntil(() -> page(4098) != null);
        click("其他账号登录>>");

        // the tile above the name takes the tap
        ((ViewGroup) shown("游戏账号").getParent()).getChildAt(0).performClick();
        assertEquals(1, gameLogin.clicks);
    }
}
