/*
 * Drives registration from the login form. The normal register page sends a new account only when
 * the name, password, repeat and agreement pass the page's checks. The success page then shows the
 * new name and password, and its login reports the user. Quick register assigns a name, and its
 * security link opens the security page.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;

import com.mellario.free.account.login.LoginBaseView;
import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends SdkTest {

    @Test
    public void registersAndTheSuccessPagesLoginReportsTheUser() throws Exception {
        openRegisterPage();
        type(4100, 500, "wbreg01");
        type(4100, 501, "secret1");
        type(4100, 502, "secret1");
        click("确  定");
        waitUntil(() -> page(4102) != null);
        shown("账号：wbreg01");
        shown("密码：secret1");
        click("登  录");

        assertEquals(0, nextResult());
        assertEquals("wbreg01", results.userName);
        // The reported token is posted to the server's init call; a result of 200 shows the server
        // accepts that token.
        assertEquals(200, post("init", new JSONObject().put("skyid", String.valueOf(results.skyId))
                .put("token", results.token)).getInt("result"));
    }

    @Test
    public void quickRegisterShowsTheAssignedNameAndItsLinkOpensTheSecurityPage() throws Exception {
        quickRegister("secret1");
        // The assigned name is read back as the newest remembered account.
        String name = AccountMessage.loadHistoryAccounts(activity, 0, 4).get(0).getUserName();
        shown("账号：" + name);
        shown("密码：secret1");
        click("冒泡账户安全设置");

        waitUntil(() -> page(8193) != null);
        shown(name + "，您好！");
    }

    @Test
    public void theRegisterPageSendsNothingUntilItsInputIsRight() throws Exception {
        openRegisterPage();
        String[][] cases = {
            { "abc12", "secret1", "secret1", "用户名为6~12个字符" },
            { "1abcdef", "secret1", "secret1", "用户名只能以字母开头" },
            { "abcdef_", "secret1", "secret1", "用户名只能以字母和数字结尾" },
            { "wbrule1", "abc12", "abc12", "密码为6~12个字符" },
            { "wbrule1", "secret1", "secret2", "密码不一致" },
        };
        // Each row refills all three fields, so only one failing rule is checked at a time.
        for (String[] c : cases) {
            type(4100, 500, c[0]);
            type(4100, 501, c[1]);
            type(4100, 502, c[2]);
            click("确  定");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The last row left the repeat as secret2; this makes every field valid, so only the
        // agreement can fail.
        type(4100, 502, "secret1");
        page(4100).findViewById(504).performClick(); // untick the agreement
        click("确  定");
        assertEquals("请勾选同意服务协议", ShadowToast.getTextOfLatestToast());
        assertEquals("no request under way", -1, LoginBaseView.loadingViewId);
    }

    private void openRegisterPage() throws Exception {
        account.login(0);
        waitUntil(() -> page(4098) != null);
        click("注册");
        click("普通注册");
    }
}
