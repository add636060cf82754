/*
 * Checks that a change to landscape rebuilds the open login page as a new, wider view and carries
 * over the text typed into its name field.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mellario.free.account.testing.SdkTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrientationTest extends SdkTest {

    @Test
    public void turningTheDeviceRebuildsTheOpenPageWideAndKeepsWhatWasTyped() throws Exception {
        account.login(0);
        waitUntil(() -> page(4098) != null);
        View portrait = page(4098);
        type(4098, 600, "dora001");

        // Switches the Robolectric qualifiers to landscape before the new configuration is handed
        // to the account.
        RuntimeEnvironment.setQualifiers("+land");
        account.onConfigurationChanged(activity.getResources().getConfiguration());
        // The old view object is kept to tell when the rebuilt page has replaced it.
        waitUntil(() -> page(4098) != portrait);

        // a page's first child is its frame, as wide as the page's mode: 260 units compact, 400 wide
        int portraitWidth = ((ViewGroup) portrait).getChildAt(0).getLayoutParams().width;
        assertTrue(((ViewGroup) page(4098)).getChildAt(0).getLayoutParams().width > portraitWidth);
        assertEquals("dora001", ((EditText) page(4098).findViewById(600)).getText().toString());
    }
}
