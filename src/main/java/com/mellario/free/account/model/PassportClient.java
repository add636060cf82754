/*
 * Builds account requests and sends them to the passport server. Each send method fills a
 * JSONObject with common app parameters plus its own fields, then startRequest runs a RequestTask
 * on a new thread with an action number. The task calls getRequestUrl to turn that number into a
 * path, and executeRequest to post the request and parse the reply into the Message that is
 * delivered on handler. The host is a static default unless a JSON file on the SD card overrides
 * it, and SdkConfig.currentUser supplies the token and account id for actions that need a
 * signed-in user.
 */
package com.mellario.free.account.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.mellario.free.account.util.AssetLoader;
import com.mellario.free.account.util.FsSdkHelper;
import com.mellario.free.account.util.Logger;
import com.mellario.freesky.basic.FsSdkBasic;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class PassportClient {
    /**
     * Receives the result messages; RequestTask checks it for null before sending anything.
     */
    Handler handler;
    AccountController controller;

    /**
     * Set once in the static initializer and shared by every instance.
     */
    static String baseUrl = null;

    protected PassportClient(Handler handler, AccountController controller) {
        this.handler = handler;
        this.controller = controller;
    }

    static {
        baseUrl = "http://account.example/";
        // AssetLoader is initialized before its SD card methods are called.
        AssetLoader.init();
        if (AssetLoader.isSdCardAvailable()) {
            String sdCardPath = AssetLoader.getSdCardPath();
            File hostFile = new File(sdCardPath + "freesky/URLManager");
            // a host file on the SD card overrides the default host
            if (hostFile.exists()) {
                try {
                    String content = AssetLoader.readFile(hostFile);
                    // The file has to be a JSON object with a REQ_PASSPORT_HOST string; if reading
                    // or parsing fails the exception is printed and the default host stays in
                    // place.
                    baseUrl = new JSONObject(content).getString("REQ_PASSPORT_HOST");
                    Logger.logDebug("the host changed as " + baseUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Action numbers are the what codes passed to startRequest: 1 and 2 both go to register, 3 to
     * login, and so on up to 10. For example, action 3 gives baseUrl + "login" followed by the
     * query of app id, mid, channel id and app version.
     */
    String getRequestUrl(int action) {
        String path;
        switch (action) {
        case 1:
        case 2:
            path = "register";
            break;
        case 3:
            path = "login";
            break;
        case 4:
            path = "init";
            break;
        case 5:
            path = "token";
            break;
        case 6:
            path = "paykey";
            break;
        case 7:
            path = "verifycodegen";
            break;
        case 8:
            path = "verifycodecheck";
            break;
        case 9:
            path = "mobilebind";
            break;
        case 10:
            path = "resetpassword";
            break;
        default:
            path = null;
            break;
        }
        String url = baseUrl + path;
        // The same identifiers also go into the body through addCommonParams; this copies them
        // into the query string.
        String query = String.format("?appId=%d&mid=%d&channelId=%d&afId=%d",
                FsSdkHelper.getAppId(),
                FsSdkHelper.getMid(),
                FsSdkHelper.getChannelId(),
                FsSdkHelper.getAppVersion());
        return url + query;
    }

    void executeRequest(DefaultHttpClient httpClient, HttpPost post,
            Message message) throws IOException {
        HttpResponse response = httpClient.execute(post);
        // Only a 200 reply is read; any other status leaves message.obj null and returns quietly,
        // while network failures reach RequestTask as IOException.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity entity = response.getEntity();
            InputStream content = entity.getContent();
            long length = entity.getContentLength();
            // without a length (-1), the body is read to its end, the array growing as it fills
            byte[] data = new byte[length < 0 ? 1024 : (int) length];
            int offset = 0;
            try {
                // a single read may return only part of the body
                while (offset < data.length || length < 0) {
                    if (offset == data.length) {
                        // When a body of unknown length fills the buffer, the buffer doubles, e.g.
                        // from 1024 to 2048 bytes after the first 1024 are read.
                        data = Arrays.copyOf(data, data.length * 2);
                    }
                    int count = content.read(data, offset, data.length - offset);
                    // End of stream stops the loop even when the length is known, so a short body
                    // keeps only the offset bytes actually read.
                    if (count < 0) {
                        break;
                    }
                    offset += count;
                }
            } finally {
                content.close();
            }
            // Only the bytes read are decoded, with the platform default charset, and they are
            // decrypted with the same two numbers RequestTask uses to encrypt.
            String decrypted = AccountMessage.decrypt(new String(data, 0, offset), 8389, 84322);
            try {
                message.obj = new JSONObject(decrypted);
            } catch (JSONException e) {
                Logger.logErrorTrace("the response data convert to json error", e);
                handler.sendEmptyMessage(504);
                controller.notifySync(1, null);
            }
        }
    }

    /**
     * Every request body carries these five fields; channelid is put as a string, while the other
     * values are put as numbers.
     */
    private static void addCommonParams(JSONObject obj) throws JSONException {
        obj.put("ver", 1000);
        obj.put("mid", FsSdkHelper.getMid());
        obj.put("appid", FsSdkHelper.getAppId());
        obj.put("channelid", String.valueOf(FsSdkHelper.getChannelId()));
        obj.put("afid", FsSdkHelper.getAppVersion());
    }

    private void startRequest(int what, String request) {
        // Each request gets its own thread, so several can be in flight at once and their replies
        // may arrive in any order.
        new Thread(new RequestTask(this, request, what)).start();
    }

    protected final void sendVerifyCodeCheck(int type, String mobile,
            String verifyCode) {
        JSONObject request = new JSONObject();
        try {
            addCommonParams(request);
            request.put("type", type);
            request.put("mobile", mobile);
            request.put("code", verifyCode);
            // skyid is added only when a user is signed in, so this request can also be built
            // before login.
            if (SdkConfig.currentUser != null) {
                request.put("skyid", String.valueOf(SdkConfig.currentUser.getSkyId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        startRequest(8, request.toString());
    }

    protected final void sendVerifyCodeRequest(int type, String mobile) {
        JSONObject request = new JSONObject();
        try {
            addCommonParams(request);
            request.put("type", type);
            request.put("mobile", mobile);
            if (SdkConfig.currentUser != null) {
                request.put("skyid", String.valueOf(SdkConfig.currentUser.getSkyId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        startRequest(7, request.toString());
    }

    protected final void sendInitRequest() {
        JSONObject request = new JSONObject();
        try {
            addCommonParams(request);
            // Needs SdkConfig.currentUser; only JSONException is caught, so with no user the
            // NullPointerException reaches the caller.
            request.put("token", SdkConfig.currentUser.getToken());
            request.put("skyid", String.valueOf(SdkConfig.currentUser.getSkyId()));
            request.put("username", SdkConfig.currentUser.getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        startRequest(4, request.toString());
    }

    protected final void sendLoginRequest(String userName, String password) {
        JSONObject request = new JSONObject();
        try {
            addCommonParams(request);
            request.put("username", userName);
            request.put("password", password);
            request.put("ispio", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        startRequest(3, request.toString());
    }

    protected final void sendPayKeyRequest(String payKey, int paySetPay) {
        JSONObject request = new JSONObject();
        // Any Exception is caught here, so with no SdkConfig.currentUser the error is printed and
        // no request is sent.
        try {
            addCommonParams(request);
            request.put("token", SdkConfig.currentUser.getToken());
            request.put("skyid", String.valueOf(SdkConfig.currentUser.getSkyId()));
            request.put("username", SdkConfig.currentUser.getUserName());
            request.put("paykey", payKey);
            request.put("littleFreePay", paySetPay);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        startRequest(6, request.toString());
    }

    protected final void sendRegisterRequest(String userName,
            String password, int quickReg) {
        JSONObject request = new JSONObject();
        int action;
        try {
            addCommonParams(request);
            request.put("username", userName);
            request.put("password", password);
            request.put("fastreg", quickReg);
            // quickReg 1 selects action 2 and any other value selects action 1; both post to
            // register, and the what code of the reply message tells them apart.
            action = quickReg == 1 ? 2 : 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        startRequest(action, request.toString());
    }

    protected final void sendMobileBind(String mobile, String verifyCode) {
        JSONObject request = new JSONObject();
        // Needs a signed-in user for skyid, token and username; without one the exception is
        // printed and nothing is sent.
        try {
            addCommonParams(request);
            request.put("skyid", String.valueOf(SdkConfig.currentUser.getSkyId()));
            request.put("token", SdkConfig.currentUser.getToken());
            request.put("username", SdkConfig.currentUser.getUserName());
            request.put("mobile", mobile);
            request.put("code", verifyCode);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        startRequest(9, request.toString());
    }

    protected final void sendResetPassword(String mobile, String resetPassword) {
        JSONObject request = new JSONObject();
        // The account is identified only by the mobile number, with no token, so this request can
        // run without a signed-in user.
        try {
            addCommonParams(request);
            request.put("mobile", mobile);
            request.put("password", resetPassword);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        startRequest(10, request.toString());
    }

    /**
     * Returns a proxy only on an available mobile network whose extra info contains "wap" and when
     * the platform reports a default proxy host; otherwise it returns null. A non-empty IMSI that
     * does not start with the prefix checked below returns null early.
     */
    public static Proxy getProxy(Context context) {
        Proxy proxy = null;
        NetworkInfo netinfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if ((netinfo != null) && (netinfo.isAvailable())
                && (netinfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
            String imsi = FsSdkBasic.getInstance().getDeviceInfo().IMSI;
            if ((imsi != null) && !imsi.equals("")) {
                if (!imsi.startsWith("46001")) {
                    return proxy;
                }
            }
            if (netinfo.getExtraInfo().toLowerCase().contains("wap")) {
                String proxyHost = android.net.Proxy.getDefaultHost();
                int proxyPort = android.net.Proxy.getDefaultPort();
                if (proxyHost != null) {
                    proxy = new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(proxyHost, proxyPort));
                }
            }
        }
        return proxy;
    }
}
