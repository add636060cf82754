/*
 * Registers an account on the local passport server and logs it in once through the login form, so
 * the SDK remembers it. It then reopens the dialog, switches account and taps the remembered name,
 * expecting a second success for that same user.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;

import com.mellario.free.account.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;

public class RememberedAccountLoginTest extends SdkTest {

    @Test
    public void tappingARememberedNameOnTheLoginFormLogsThatAccountIn() throws Exception {
        JSONObject user = register("tapper01", "secret1");
        account.login(0);
        logIn("tapper01", "secret1");
        assertEquals(0, nextResult());

        account.login(0);
        click("切换账号");
        waitUntil(() -> page(4098) != null);
        shown("最近登录：");
        click("tapper01");

        assertEquals(0, nextResult());
        assertEquals(user.getLong("skyid"), results.skyId);
        assertEquals("tapper01", results.userName);
    }
}
