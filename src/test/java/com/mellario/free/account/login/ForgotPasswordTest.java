/*
 * Covers the forgotten-password pages. The first test gives an account a bound mobile directly
 * through the passport server, then walks from the mobile and code to the new password and the
 * success page. It logs in from there and confirms on the server that the new password works. The
 * second test checks that bad numbers and short codes only raise toasts.
 */
package com.mellario.free.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends SdkTest {
    private static final String MOBILE = "13977700061";

    @Test
    public void resetsThePasswordByPhoneAndLogsInWithTheNewOne() throws Exception {
        JSONObject user = register("wbforgot1", "secret1");
        // Asking for a code (type 1) and binding with it straight on the server gives the account
        // its mobile without going through the bind page.
        post("verifycodegen", new JSONObject().put("type", 1).put("mobile", MOBILE));
        post("mobilebind", new JSONObject().put("skyid", user.getString("skyid"))
                .put("token", user.getString("token")).put("mobile", MOBILE).put("code", lastCode(MOBILE)));
        openForgotPasswordPage();
        type(4103, 1, MOBILE);
        click("获取验证码");
        waitUntil(() -> lastCode(MOBILE) != null);
        waitUntil(() -> !((ForgotPasswordView) page(4103)).getCodeButton.isEnabled()); // counting down
        type(4103, 2, lastCode(MOBILE));
        click("下一步");
        waitUntil(() -> page(4104).isShown());
        type(4104, 1, "newpass1");
        type(4104, 2, "newpass1");
        click("修改密码");
        waitUntil(() -> page(4105).isShown());
        String message = ((ResetSuccessPage) page(4105)).messageView.getText().toString();
        assertTrue(message, message.contains("wbforgot1") && message.contains("newpass1"));
        click("继续登录");

        assertEquals(0, nextResult());
        assertEquals("wbforgot1", results.userName);
        // Logging in on the server directly with the new password's MD5 proves the reset reached
        // the server, not only the SDK's saved state.
        assertEquals(1, post("login", new JSONObject().put("username", "wbforgot1")
                .put("password", AccountMessage.encodePassword("newpass1"))).getInt("logined"));
    }

    @Test
    public void theForgotPasswordPageSendsNothingWithoutAMobileNumberAndA3CharacterCode() throws Exception {
        openForgotPasswordPage();
        for (String number : new String[] { "1397770006", "12977700061" }) {
            type(4103, 1, number);
            ShadowToast.reset();
            click("获取验证码");
            assertEquals(number, "请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        }
        // A code of the right length with a bad number still gets the number's toast.
        type(4103, 2, "123");
        ShadowToast.reset();
        click("下一步");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(4103, 1, MOBILE);
        type(4103, 2, "12");
        click("下一步");
        assertEquals("验证码为3位", ShadowToast.getTextOfLatestToast());
        // loadingViewId stays -1, as setUpSdk left it, when no page started a request.
        assertEquals("no request under way", -1, LoginBaseView.loadingViewId);
    }

    private void openForgotPasswordPage() throws Exception {
        account.login(0);
        waitUntil(() -> page(4098) != null);
        click("忘记密码？");
    }
}
