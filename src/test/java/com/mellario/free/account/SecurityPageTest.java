/*
 * Drives the account security page from a freshly quick-registered account: binding a mobile with
 * a code read from the passport server's log, setting a pay password, and checking the shown
 * security level before and after. The second test types bad numbers and codes into the bind page
 * and checks each toast. It ends with no loading view set, which shows that no request was sent.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellario.free.account.login.AccountPanel;
import com.mellario.free.account.login.LoginBaseView;
import com.mellario.free.account.testing.SdkTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class SecurityPageTest extends SdkTest {

    @Test
    public void bindsAPhoneAndSetsAPayPasswordAndTheLevelRises() throws Exception {
        openSecurityPage();
        shown("账户安全级别：低");
        click("绑　定"); // the phone row's; the email row's comes after it
        waitUntil(() -> page(8197).isShown());
        type(8197, 1, "13977700071");
        click("获取验证码");
        // The server logs each code it sends, so waiting for that log line is waiting for the
        // server to have answered the request.
        waitUntil(() -> lastCode("13977700071") != null);
        type(8197, 2, lastCode("13977700071"));
        click("立即绑定");
        waitUntil(() -> page(8198).isShown());
        click("返回");
        waitUntil(() -> page(8193).isShown());
        click("设　置");
        waitUntil(() -> page(8194).isShown());
        type(8194, 520, "paykey1");
        type(8194, 521, "paykey1");
        click("设  置");
        waitUntil(() -> page(8196).isShown());
        click("进入游戏");

        account.login(0); // the auto-login dialog of the account just made
        waitUntil(() -> dialog().isShowing());
        click("安全设置");
        waitUntil(() -> page(8193) != null && page(8193).findViewById(55) != null); // 55: the phone row, built once the data is in
        shown("账户安全级别：良好"); // phone and pay password

        ((AccountPanel) page(8192)).refresh(); // the panel shown again builds nothing twice
        // Runs what the refresh posted to the main looper before the level is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        shown("账户安全级别：良好");
    }

    @Test
    @Config(qualifiers = "land") // the wide bind page, whose fields sit beside their hints
    public void theBindPageSendsNothingWithoutAMobileNumberAndA3CharacterCode() throws Exception {
        openSecurityPage();
        click("绑　定");
        waitUntil(() -> page(8197).isShown());
        // A ten-digit number and an eleven-digit one starting with 12 must both be refused before
        // any code is asked for.
        for (String number : new String[] { "1397770007", "12977700071" }) {
            type(8197, 1, number);
            // Clearing the toasts first keeps a toast from an earlier tap from passing the
            // assertion.
            ShadowToast.reset();
            click("获取验证码");
            assertEquals(number, "请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        }
        type(8197, 2, "123");
        ShadowToast.reset();
        // With a valid-length code but a bad number the number's toast still comes, so the number
        // is checked before the code.
        click("立即绑定");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(8197, 1, "13977700072");
        type(8197, 2, "12");
        click("立即绑定");
        assertEquals("验证码为3位", ShadowToast.getTextOfLatestToast());
        assertEquals("no request under way", -1, LoginBaseView.loadingViewId);
    }

    /** A new account by quick register, then the register success page's link. */
    private void openSecurityPage() throws Exception {
        quickRegister("secret1");
        click("冒泡账户安全设置");
        waitUntil(() -> page(8193) != null);
    }
}
