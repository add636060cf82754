/*
 * Sets up a second SDK entry with the plugin code 7 and opens its login form. It then looks for
 * the Land_First data point that FreeSkySdk logged, whose third field must be that code.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertTrue;

import com.mellario.free.account.testing.SdkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SetUpTest extends SdkTest {

    @Test
    public void aGameSetUpWithAPluginCodeHasItsDataPointsTaggedWithIt() throws Exception {
        FreeAccountReal game = new FreeAccountReal();
        game.setConstructorParams(activity, results, 7);
        game.login(0);
        waitUntil(() -> page(4098) != null);

        assertTrue(ShadowLog.getLogsForTag("FreeSkySdk").stream()
                .anyMatch(item -> item.msg.equals("dataPoint Land_First,freeaccount_V2.108,7,")));
    }
}
