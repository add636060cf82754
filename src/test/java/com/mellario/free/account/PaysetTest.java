/*
 * Covers the pay password page that login(999) opens for an account signed in through
 * setLonginInfo. Setting the password reports 1000 and closes the dialog, and Back reports 1002. A
 * token made old by a newer login elsewhere is refused with 1001, a toast and the login form.
 * After such a refusal, logging in on the form leads back to the pay page, where setting the
 * password succeeds.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;

import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.testing.SdkTest;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** login(999): the pay password flow for a user signed in with setLonginInfo. */
public class PaysetTest extends SdkTest {

    @Test
    public void settingThePayPasswordReportsOnly1000() throws Exception {
        openPayPasswordPage("wbpay01");
        setPayPassword("paykey1");

        assertEquals(1000, nextResult());
        waitUntil(() -> !dialog().isShowing());
        // The list holds only 1000, so the setLonginInfo sign-in itself reported nothing.
        assertEquals(Arrays.asList(1000), results.codes);
    }

    @Test
    public void backReports1002() throws Exception {
        openPayPasswordPage("wbpay02");
        click("返回");

        assertEquals(1002, nextResult());
    }

    @Test
    public void aStaleSessionIsRefusedWith1001AndTheLoginFormOpens() throws Exception {
        openPayPasswordPage("wbpay03");
        logInElsewhere("wbpay03");
        setPayPassword("paykey1");

        assertEquals(1001, nextResult());
        assertEquals("用户有效性过期，请重新登录", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> page(4098) != null && page(4098).isShown());
    }

    @Test
    public void afterTheRefusalTheUserLogsInAgainSetsItAndThatIsReported() throws Exception {
        openPayPasswordPage("wbpay04");
        logInElsewhere("wbpay04");
        setPayPassword("paykey1");
        assertEquals(1001, nextResult());
        logIn("wbpay04", "secret1");
        // Waits until the pay page and its field 520 are built again before typing.
        waitUntil(() -> page(8195) != null && page(8195).findViewById(520) != null);
        setPayPassword("paykey1");

        assertEquals(1000, nextResult());
        waitUntil(() -> !dialog().isShowing());
    }

    /** The pay password page of login(999) for a new account signed in with setLonginInfo. */
    private void openPayPasswordPage(String name) throws Exception {
        JSONObject user = register(name, "secret1");
        account.setLonginInfo(user.getLong("skyid"), name, user.getString("token"), null);
        account.login(999);
        waitUntil(() -> page(8195) != null && page(8195).findViewById(520) != null);
    }

    private static void setPayPassword(String password) {
        // Fields 520 and 521 take the password and its repeat; both get the same text so the form
        // accepts it.
        type(8195, 520, password);
        type(8195, 521, password);
        click("设  置");
    }

    /** The same account logs in again elsewhere: the stand-in issues a new token. */
    private static void logInElsewhere(String name) throws Exception {
        // Posts straight to the server's login with the encoded password, so the server issues a
        // newer token than the one given to setLonginInfo.
        post("login", new JSONObject().put("username", name)
                .put("password", AccountMessage.encodePassword("secret1")));
    }
}
