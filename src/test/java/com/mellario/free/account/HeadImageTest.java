package com.mellario.free.account;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.mellario.free.account.testing.SdkTest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

public class HeadImageTest extends SdkTest {

    /** The game's object that takes the head image. */
    public static final class Target {
        volatile Bitmap image;

        public void onImageHeadLoaded(Bitmap image) {
            this.image = image;
        }
    }

    @Test
    public void theTargetGetsTheDownloadedImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/head.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        try {
            Target target = new Target();
            account.loadHeadImage("http://127.0.0.1:" + images.getAddress().getPort() + "/head.png", target);
            waitUntil(() -> target.image != null);
            assertEquals(24, target.image.getWidth());
        } finally {
            images.stop(0);
        }
    }
}
