/*
 * Feeds event messages straight into the controller's handleMessage, with the game's Results
 * behind both its result and pay listeners. It then checks the codes the listener hears for each
 * event.
 */
package com.mellario.free.account.model;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.mellario.free.account.callback.LoginCallback;
import com.mellario.free.account.callback.PaysetLoginCallback;
import com.mellario.free.account.testing.SdkTest;

import java.util.Arrays;

import org.junit.Test;

/** How the controller's events (message 520) reach the game's listener, and with which codes. */
public class ResultRoutingTest extends SdkTest {

    /**
     * Calls handleMessage directly, so each event is handled at once, without a looper.
     */
    private void event(AccountController controller, int eventCode, AccountMessage user) {
        Message message = Message.obtain();
        message.what = 520;
        message.arg1 = eventCode;
        message.obj = user;
        controller.handleMessage(message);
    }

    @Test
    public void eventsMapToTheListenersResults() {
        AccountController controller = new AccountController(activity);
        controller.setResultListener(new LoginCallback(results));
        controller.setPayListener(new PaysetLoginCallback(results));

        // Only this event carries a user; the name reaching Results shows that its fields are
        // passed on.
        event(controller, 0, new AccountMessage(42, "t0k", "carol01"));
        assertEquals("carol01", results.userName);
        event(controller, 1, null);
        event(controller, 10, null);
        event(controller, 1000, null);
        event(controller, 1001, null);
        event(controller, 1002, null);
        // 131 adds nothing: the expected list has six codes for seven events.
        event(controller, 131, null);
        // a closed dialog (10) reports 2; a pay password set reports 1000 alone
        assertEquals(Arrays.asList(0, 1, 2, 1000, 1001, 1002), results.codes);
    }
}
