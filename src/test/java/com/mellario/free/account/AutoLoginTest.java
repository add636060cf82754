/*
 * Exercises the login(0) start when an account is remembered from an earlier run. The dialog
 * greets the account by name and logs it in, unless the user first picks switch account or
 * security settings. A remembered password the server refuses falls back to the login form without
 * reporting any result. Each test first registers and logs in once on the form, which reports code
 * 0. It then clears SdkConfig.currentUser, so the next login behaves like a fresh start.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;

import com.mellario.free.account.model.AccountInfo;
import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.model.SdkConfig;
import com.mellario.free.account.testing.SdkTest;
import com.mellario.free.account.util.AccountLocation;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

public class AutoLoginTest extends SdkTest {

    @Test
    public void theCountdownGreetsTheRememberedAccountByNameAndLogsItIn() throws Exception {
        JSONObject user = rememberedFromAnEarlierRun("auto0001");
        account.login(0);
        shown("auto0001,欢迎回来！");

        assertEquals(0, nextResult());
        assertEquals(user.getLong("skyid"), results.skyId);
        assertEquals("auto0001", results.userName);
    }

    @Test
    public void switchAccountOpensTheLoginFormAndNothingLogsIn() throws Exception {
        rememberedFromAnEarlierRun("auto0002");
        account.login(0);
        click("切换账号");
        waitUntil(() -> page(4098) != null);

        // Waits 3.5 seconds, past the countdown, so a login that the switch failed to cancel would
        // have reported by then.
        long countdownOver = System.currentTimeMillis() + 3500;
        waitUntil(() -> System.currentTimeMillis() > countdownOver);
        assertEquals(Collections.singletonList(0), results.codes); // the earlier run's login only
        shown("最近登录：");
    }

    @Test
    public void securitySettingsOpensTheSecurityPageAndLogsInForIt() throws Exception {
        rememberedFromAnEarlierRun("auto0003");
        account.login(0);
        click("安全设置");
        waitUntil(() -> page(8193) != null);

        // the page greets the user once the login and its init answer are in
        waitUntil(() -> showing("auto0003，您好！"));
    }

    /** Remembered with a password the server no longer takes, as after a reset on another device. */
    @Test
    public void aRefusedAutoLoginOpensTheLoginFormWithoutReportingAFailure() throws Exception {
        AccountInfo old = new AccountInfo();
        // The account is registered with newpass1 but remembered with oldpass1, so the automatic
        // login is refused.
        old.setSkyId(register("auto0004", "newpass1").getLong("skyid"));
        old.setUserName("auto0004");
        old.setToken("oldpass1".getBytes());
        AccountMessage.saveAccount(activity, old, AccountLocation.POS_BEGIN);

        account.login(0);
        waitUntil(() -> page(4098) != null);
        // Not even a failure code reaches the game.
        assertEquals(Collections.emptyList(), results.codes);
    }

    /** The user logged in on the form in an earlier run of the game; this run starts with nothing cached. */
    private JSONObject rememberedFromAnEarlierRun(String name) throws Exception {
        JSONObject user = register(name, "secret1");
        account.login(0);
        logIn(name, "secret1");
        assertEquals(0, nextResult());
        SdkConfig.currentUser = null;
        return user;
    }
}
