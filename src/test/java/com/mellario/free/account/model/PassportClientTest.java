/*
 * Starts a one-off JDK HTTP server that answers with an encrypted JSON body sent in chunks. The
 * test then checks that the client reads the whole body, decrypts it and leaves the parsed object
 * in the message.
 */
package com.mellario.free.account.model;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.mellario.free.account.testing.SdkTest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.Test;

/** How the client reads the passport server's answer. */
public class PassportClientTest extends SdkTest {

    @Test
    public void anAnswerSentWithoutALengthIsReadToItsEnd() throws Exception {
        String name = "a".repeat(3000); // more than one read of the body
        // Port 0 lets the system pick a free port; the request below reads it back from the
        // server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0); // chunked: no Content-Length
            try (OutputStream out = exchange.getResponseBody()) {
                String answer = new JSONObject().put("code", 200).put("username", name).toString();
                out.write(AccountMessage.encrypt(answer, 8389, 84322).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        server.start();
        try {
            Message message = new Message();
            new PassportClient(null, null).executeRequest(new DefaultHttpClient(),
                    new HttpPost("http://127.0.0.1:" + server.getAddress().getPort() + "/login"), message);
            assertEquals(name, ((JSONObject) message.obj).getString("username"));
        } finally {
            // Stopped in finally so a failing assertion still releases the port.
            server.stop(0);
        }
    }
}
