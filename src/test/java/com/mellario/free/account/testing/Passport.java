/*
 * start is called before each SDK test and again by SdkTest.post to learn the port. The server is
 * made once and kept in the static field, while the storage state, setting file and network are
 * set again on every call.
 */
package com.mellario.free.account.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.mellario.passport.PassportServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Puts the device the SDK runs on in order: the passport stand-in on loopback, a mounted SD card
 * with the freesky/URLManager setting pointing at it, and a Wi-Fi network.
 */
public final class Passport {
    private static PassportServer server;

    public static PassportServer start() throws IOException {
        if (server == null) {
            // 0 is passed as the port; the setting is written from getPort, so it names whichever
            // port the server ended up on.
            server = new PassportServer(0);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File setting = new File(Environment.getExternalStorageDirectory(), "freesky/URLManager");
        // The freesky folder may not exist on a fresh card, so it is made before the file is
        // written.
        setting.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(setting)) {
            out.write("{\"REQ_PASSPORT_HOST\": \"http://127.0.0.1:" + server.getPort() + "/\"}");
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return server;
    }
}
