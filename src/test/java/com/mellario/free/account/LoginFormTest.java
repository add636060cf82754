/*
 * Drives the name-and-password login form. A right password reports 0 with the server's skyid and
 * puts the account first in the history. A wrong one reports 1, shows the server's message as a
 * toast and remembers nothing. Names or passwords shorter than six characters are refused by the
 * form with its own toast, before any request is sent.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;

import com.mellario.free.account.login.LoginBaseView;
import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginFormTest extends SdkTest {

    @Test
    public void logsInWithNameAndPasswordAndRemembersTheAccount() throws Exception {
        JSONObject user = register("alice01", "secret1");
        account.login(0);
        logIn("alice01", "secret1");

        assertEquals(0, nextResult());
        assertEquals(user.getLong("skyid"), results.skyId);
        assertEquals("alice01", results.userName);
        assertEquals("alice01", AccountMessage.loadHistoryAccounts(activity, 0, 4).get(0).getUserName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndFails() throws Exception {
        register("bob0001", "secret1");
        account.login(0);
        logIn("bob0001", "wrong11");

        assertEquals(1, nextResult());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AccountMessage.loadHistoryAccounts(activity, 0, 4).size());
    }

    @Test
    public void theLoginFormSendsNothingUntilNameAndPasswordHaveTheirLengths() throws Exception {
        account.login(0);
        // abc12 has five characters, one short of the six the form asks for.
        logIn("abc12", "secret1");
        assertEquals("用户名为6~12个字符", ShadowToast.getTextOfLatestToast());
        logIn("carol01", "abc12");
        assertEquals("密码为6~12个字符", ShadowToast.getTextOfLatestToast());
        assertEquals("no request under way", -1, LoginBaseView.loadingViewId);
    }
}
