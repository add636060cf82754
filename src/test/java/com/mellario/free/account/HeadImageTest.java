/*
 * Runs a local HTTP server that returns one small PNG. Checks that loadHeadImage hands the decoded
 * image to the given target and caches each image under the key buildImageKey makes from "icon"
 * and the image's address. The second test holds one download back with a latch while a later one
 * finishes. It then checks that the held image is still cached under its own address, not the
 * later one's.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.testing.SdkTest;
import com.mellario.free.account.util.AssetLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Test;

public class HeadImageTest extends SdkTest {

    /** The game's object that takes the head image. */
    public static final class Target {
        /**
         * Volatile, so a write from any thread is seen by the test while it polls in waitUntil.
         */
        volatile Bitmap image;

        public void onImageHeadLoaded(Bitmap image) {
            this.image = image;
        }
    }

    /** Serves a 24 x 16 PNG at every address; /slow.png answers once release is counted down. */
    private static HttpServer images(CountDownLatch release) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so a held /slow.png cannot block
        // /fast.png.
        images.setExecutor(Executors.newCachedThreadPool());
        images.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow.png")) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        return images;
    }

    @Test
    public void theTargetGetsTheDownloadedImage() throws Exception {
        // A latch at zero makes await return at once, so no request is held.
        HttpServer images = images(new CountDownLatch(0));
        try {
            Target target = new Target();
            account.loadHeadImage("http://127.0.0.1:" + images.getAddress().getPort() + "/head.png", target);
            waitUntil(() -> target.image != null);
            assertEquals(24, target.image.getWidth());
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void anImageStillLoadingWhenTheNextLoadStartsIsCachedUnderItsOwnAddress() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer images = images(release);
        try {
            String base = "http://127.0.0.1:" + images.getAddress().getPort();
            Target fast = new Target();
            account.loadHeadImage(base + "/slow.png", new Target());
            account.loadHeadImage(base + "/fast.png", fast);
            waitUntil(() -> fast.image != null);
            release.countDown();
            waitUntil(() -> AssetLoader.getInstance().isImageCached(activity,
                    AccountMessage.buildImageKey("icon", base + "/slow.png")));
        } finally {
            // Counted down again in case an assertion failed first, so the held handler thread is
            // released before the server stops.
            release.countDown();
            images.stop(0);
        }
    }
}
