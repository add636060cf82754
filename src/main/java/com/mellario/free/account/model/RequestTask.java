/*
 * Runnable that performs one passport request away from the calling thread. It encrypts and signs
 * the JSON payload, then posts it to the URL for its action with fixed timeouts, going through the
 * gateway proxy when PassportClient.getProxy finds one. PassportClient.executeRequest fills the
 * reply message; afterwards, when a handler exists, the task always sends 504 and then that
 * message, whose what is the action.
 */
package com.mellario.free.account.model;

import android.os.Message;

import com.mellario.free.account.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class RequestTask implements Runnable {
    private PassportClient client;
    private final String payload;
    private final int what;

    RequestTask(PassportClient passportClient, String payload, int what) {
        this.client = passportClient;
        this.payload = payload;
        this.what = what;
    }

    public final void run() {
        Logger.logInfo("the request data length is " + payload.length());
        String encrypted = AccountMessage.encrypt(payload, 8389, 84322);
        // The signature is computed over the encrypted text, so it matches the body exactly as
        // sent.
        String signature = AccountMessage.sign(encrypted, "");
        Message message = new Message();
        // what carries the action so the receiver knows which request the reply answers; obj stays
        // null unless executeRequest parses a reply.
        message.what = what;
        String url = client.getRequestUrl(what);
        Logger.logInfo("the request address is " + url);
        HttpPost post = new HttpPost(url);
        // Turns off the Expect: 100-continue handshake so the body goes out with the first
        // request.
        post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
        post.addHeader("mellario", signature);
        try {
            post.setEntity(new StringEntity(encrypted));
        } catch (UnsupportedEncodingException e) {
            // If the entity cannot be built, the post is sent without a body.
            Logger.logErrorTrace("new StringEntity error", e);
        }
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        // WAP networks go through the carrier gateway
        if (PassportClient.getProxy(client.controller.getActivity()) != null) {
            params.setParameter("http.route.default-proxy", new HttpHost("10.0.0.172", 80));
        }
        // Ten seconds to connect and twenty seconds of socket inactivity before an IOException.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        try {
            client.executeRequest(httpClient, post, message);
        } catch (IOException e) {
            // Any IOException, not only a timeout, leads to the 510 message with its user-facing
            // text; the code then still goes on to send 504 and the reply message with a null obj.
            Logger.logErrorTrace("connection timeout", e);
            if (client.handler == null) {
                return;
            }
            Message timeoutMessage = client.handler.obtainMessage(510);
            timeoutMessage.obj = "\u8fde\u63a5\u8d85\u65f6,\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u7545\u901a";
            client.handler.sendMessage(timeoutMessage);
        }
        if (client.handler != null) {
            client.handler.sendEmptyMessage(504);
            client.handler.sendMessage(message);
        }
    }
}
