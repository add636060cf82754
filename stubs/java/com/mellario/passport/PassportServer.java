// A stand-in for the passport server the account SDK talks to: a small HTTP server on 127.0.0.1
// that keeps accounts in memory and speaks the SDK's protocol (encrypted JSON over POST).
package com.mellario.passport;

import android.util.Log;

import com.mellario.free.account.model.AccountMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public final class PassportServer {
    private static final int KEY1 = 8389;
    private static final int KEY2 = 84322;
    private static final String TAG = "PassportServer";
    private static final String EXPIRED = "用户有效性过期";

    private static final class Account {
        long skyId;
        String name;
        String password;
        String token;
        String mobile = "";
        String email = "";
        String payKey;
    }

    private final HttpServer server;
    private final Map<String, Account> byName = new HashMap<String, Account>();
    private final Map<String, Account> bySkyId = new HashMap<String, Account>();
    /** The last code sent, by type + ":" + mobile. */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** Mobiles whose forgot-password code was checked, each good for one reset. */
    private final Set<String> resetAllowed = new HashSet<String>();
    private final Random random = new SecureRandom();
    private long nextSkyId = 10001;

    /** Starts listening on 127.0.0.1 at port, or at a free port when port is 0. */
    public PassportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().getPath();
        String path = uri.substring(uri.lastIndexOf('/') + 1);
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!AccountMessage.sign(body, "").equals(exchange.getRequestHeaders().getFirst("mellario"))) {
                answer = reply(path, 403, "签名错误");
            } else {
                answer = dispatch(path, new JSONObject(AccountMessage.decrypt(body, KEY1, KEY2)));
            }
        } catch (Exception e) {
            answer = reply(path, 500, "请求数据错误");
        }
        byte[] bytes = AccountMessage.encrypt(answer.toString(), KEY1, KEY2).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject dispatch(String path, JSONObject req) {
        String mobile = req.optString("mobile", "");
        String password = req.optString("password", "");
        int type = req.optInt("type", 0);
        Account account;
        switch (path) {
        case "register":
            String name = req.optString("username", "");
            if (req.optInt("fastreg", 0) == 1 && name.isEmpty()) {
                do {
                    name = "mp" + (100000 + random.nextInt(900000));
                } while (byName.containsKey(name));
            }
            if (name.isEmpty() || password.isEmpty()) {
                return reply(path, 400, "用户名或密码不能为空");
            }
            if (byName.containsKey(name)) {
                return reply(path, 400, "用户名已存在");
            }
            account = new Account();
            account.skyId = nextSkyId++;
            account.name = name;
            account.password = password;
            account.token = newToken();
            byName.put(name, account);
            bySkyId.put(String.valueOf(account.skyId), account);
            return reply(path, 200, "注册成功", "skyid", String.valueOf(account.skyId),
                    "username", name, "token", account.token, "icon", "");
        case "login":
            account = byName.get(req.optString("username", ""));
            if (account == null || !account.password.equals(password)) {
                return reply(path, 400, "用户名或密码错误");
            }
            account.token = newToken();
            return reply(path, 200, "登录成功", "skyid", String.valueOf(account.skyId),
                    "username", account.name, "token", account.token, "icon", "");
        case "init":
            account = checkToken(req);
            if (account == null) {
                return reply(path, 707, EXPIRED);
            }
            return reply(path, 200, "获取成功", "skyid", String.valueOf(account.skyId), "token", account.token,
                    "username", account.name, "mobile", account.mobile, "email", account.email,
                    "haspaykey", Integer.valueOf(account.payKey == null ? 0 : 1));
        case "paykey":
            account = checkToken(req);
            if (account == null) {
                return reply(path, 707, EXPIRED);
            }
            if (req.optString("paykey", "").isEmpty()) {
                return reply(path, 400, "支付密码不能为空");
            }
            account.payKey = req.optString("paykey");
            return reply(path, 200, "支付密码设置成功", "skyid", String.valueOf(account.skyId),
                    "token", account.token, "username", account.name);
        case "verifycodegen":
            if (!AccountMessage.isPhoneNumber(mobile)) {
                return reply(path, 400, "手机号码格式错误");
            }
            if (type == 2 && findByMobile(mobile) == null) {
                return reply(path, 400, "该手机号未绑定账号");
            }
            String code = String.format("%03d", Integer.valueOf(random.nextInt(1000)));
            codes.put(type + ":" + mobile, code);
            String text = "verify code for " + mobile + ": " + code;
            System.out.println(text);
            try {
                Log.i(TAG, text);
            } catch (LinkageError e) {
                // outside Robolectric android.util.Log has no native side; stdout has the code
            }
            return reply(path, 200, "验证码已发送");
        case "verifycodecheck":
            // a forgot-password code is used up here; a bind code is used up by mobilebind
            if (!takeCode(type, mobile, req.optString("code", ""), type == 2)) {
                return reply(path, 400, "验证码错误");
            }
            if (type == 2) {
                resetAllowed.add(mobile);
            }
            return reply(path, 200, "验证成功", "type", Integer.valueOf(type));
        case "mobilebind":
            account = checkToken(req);
            if (account == null) {
                return reply(path, 707, EXPIRED);
            }
            Account owner = findByMobile(mobile);
            if (owner != null && owner != account) {
                return reply(path, 400, "该手机号已被绑定");
            }
            if (!takeCode(1, mobile, req.optString("code", ""), true)) {
                return reply(path, 400, "验证码错误");
            }
            account.mobile = mobile;
            return reply(path, 200, "绑定成功", "skyid", String.valueOf(account.skyId),
                    "token", account.token, "username", account.name);
        case "resetpassword":
            account = findByMobile(mobile);
            if (account == null || !resetAllowed.contains(mobile)) {
                return reply(path, 400, "请先验证手机号");
            }
            if (password.isEmpty()) {
                return reply(path, 400, "密码不能为空");
            }
            resetAllowed.remove(mobile);
            account.password = password;
            return reply(path, 200, "密码重置成功", "skyid", String.valueOf(account.skyId), "username", account.name);
        default:
            return reply(path, 404, "未知请求");
        }
    }

    /** The account whose skyid and current token the request carries, or null. */
    private Account checkToken(JSONObject req) {
        Account account = bySkyId.get(req.optString("skyid", ""));
        if (account == null || !account.token.equals(req.optString("token", ""))) {
            return null;
        }
        return account;
    }

    /** True when code is the last one sent for type and mobile; consume removes it then. */
    private boolean takeCode(int type, String mobile, String code, boolean consume) {
        String key = type + ":" + mobile;
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            return false;
        }
        if (consume) {
            codes.remove(key);
        }
        return true;
    }

    private Account findByMobile(String mobile) {
        for (Account account : byName.values()) {
            if (!mobile.isEmpty() && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * An answer: the status field the client reads for this path (code for register, logined for
     * login, result otherwise), the URL-encoded msg, then the name/value pairs in fields.
     */
    private static JSONObject reply(String path, int status, String msg, Object... fields) {
        JSONObject json = new JSONObject();
        try {
            if (path.equals("login")) {
                json.put("logined", status == 200 ? 1 : 0);
            } else {
                json.put(path.equals("register") ? "code" : "result", status);
            }
            json.put("msg", URLEncoder.encode(msg, "UTF-8"));
            for (int i = 0; i + 1 < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
