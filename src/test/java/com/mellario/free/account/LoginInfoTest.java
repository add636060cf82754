/*
 * Checks that an account given through setLonginInfo is greeted and then reported back with
 * exactly the skyid, name and token that were passed in.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;

import com.mellario.free.account.testing.SdkTest;

import org.junit.Test;

public class LoginInfoTest extends SdkTest {

    /** "carol01" is unknown to the passport stand-in, so only a login without the network succeeds. */
    @Test
    public void theUserSetByTheGameIsGreetedAndLoggedInWithoutTheNetwork() throws Exception {
        account.setLonginInfo(4242L, "carol01", "carol-session", null);
        account.login(0);
        waitUntil(() -> dialog() != null);
        shown("carol01,欢迎回来！");

        assertEquals(0, nextResult());
        assertEquals(4242L, results.skyId);
        assertEquals("carol01", results.userName);
        // The token is the one the game passed in, not one issued by a server.
        assertEquals("carol-session", results.token);
    }
}
