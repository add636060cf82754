/*
 * Drives the game's static PlatMgr bridge, the way the engine calls it, on top of the SDK under
 * test. Starting GameActivity opens the login dialog, and a login shows up both in loadCallBack
 * and as a data point. pay answers unpaid through the log, and the remaining calls are run for
 * what they do.
 */
package com.mivoto.complatform.mng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.mellario.free.account.testing.SdkTest;
import com.mivoto.mjh.GameActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PlatMgrTest extends SdkTest {

    @Test
    public void theGamesStartOpensTheLoginDialog() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        waitUntil(() -> page(4098) != null && page(4098).isShown());
    }

    @Test
    public void aLoginReachesTheEngineAndIsReported() throws Exception {
        long skyId = register("gamer01", "secret1").getLong("skyid");
        Robolectric.buildActivity(GameActivity.class).setup();
        logIn("gamer01", "secret1");

        // loadCallBack is a single string, skyid=...;token=...;nickname=..., whose skyid must be
        // the one the server gave at register.
        waitUntil(() -> PlatMgr.loadCallBack().startsWith("skyid=" + skyId + ";token="));
        assertTrue(PlatMgr.loadCallBack().endsWith(";nickname=gamer01"));
        waitUntil(() -> logged("FreeSkySdk", "dataPoint activeReport,"));
    }

    @Test
    public void aPayIsBuiltFromItsArgumentsAndAnsweredUnpaid() throws Exception {
        PlatMgr.getInstance().setContext(activity);
        // The price 4.99 shows in the logs as 499, and the id p7 joined with the last argument
        // shows as mjh_p7.
        assertEquals(1, PlatMgr.pay("p7", "金币", 4.99f, 8f, 1, "mjh"));
        waitUntil(() -> logged("PlatMgr", "code=-1msg=unpaid: 金币 499"));
        assertTrue(logged("SdkProxy", "pay order mjh_p7 product mjh_p7 \"金币\" price 499"));
    }

    @Test
    public void theOtherCallsWorkAsWritten() throws Exception {
        assertTrue(PlatMgr.getInstance().isLogined());
        PlatMgr.initPlatSDK();
        PlatMgr.toolBarShow();
        waitUntil(() -> logged("PlatMgr", "toolBarShow"));
        // handler is a private static field, read by reflection to see what destory queues.
        Field field = PlatMgr.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(null);
        PlatMgr.destory();
        // the exit is queued for the engine; it is taken back here, or it would end the tests
        assertTrue(handler.hasMessages(2));
        handler.removeMessages(2);
    }

    private static boolean logged(String tag, String start) {
        // Matches a prefix of any line logged under the tag, so messages with trailing detail
        // still count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
