/*
 * Holds either a user (id, token and name, later mobile, email and the pay key flag) or a lone
 * payload, depending on the constructor, plus static protocol helpers. The MD5 hex from
 * encodePassword underlies sign and buildImageKey. encrypt and decrypt wrap a keyed XOR stream in
 * Base64, and they are also how remembered tokens are stored. saveAccount and loadHistoryAccounts
 * keep a newest-first JSON array in private shared preferences under one key, so each save
 * rewrites the whole list.
 */
package com.mellario.free.account.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.free.account.util.AccountLocation;
import com.mellario.free.account.util.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user, or an event's extra text, and the helpers of the passport protocol and of
 * the accounts remembered on the device.
 */
public final class AccountMessage {
    private static final String PREFS = "freeaccount";
    private static final String HISTORY = "history";

    private long skyId;
    private String token;
    private String userName;
    private String mobile;
    private String email;
    private int hasPayKey;
    /**
     * Set only by the payload constructor; the user fields then keep their defaults.
     */
    private String payload;

    /** Set once the init answer has filled mobile, email and the pay key flag. */
    public boolean loggedIn;

    public AccountMessage(long skyId, String token, String userName) {
        this.skyId = skyId;
        this.token = token;
        this.userName = userName;
    }

    public AccountMessage(String payload) {
        this.payload = payload;
    }

    public long getSkyId() {
        return skyId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNumber() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** 1 when the user has a pay password. */
    public int getPaymentPasswordFlag() {
        return hasPayKey;
    }

    public void setHasPayKey(int hasPayKey) {
        this.hasPayKey = hasPayKey;
    }

    public Object getPayload() {
        return payload;
    }

    public String toString() {
        return String.format("{skyId:%s,userName:%s}", skyId, userName);
    }

    /** The password as the server keeps it: its MD5, in lower-case hex. */
    public static String encodePassword(String password) {
        try {
            // UTF-8 is fixed, so the digest does not depend on the device's default charset. The
            // 16 digest bytes give 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps negative bytes to 0 to 255, so each byte gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The protocol's cipher: the UTF-8 bytes are XORed with a key stream that both keys seed,
     * then written in Base64, so the result can travel in an HTTP body.
     */
    public static String encrypt(String data, int key1, int key2) {
        return Base64.getEncoder().encodeToString(xor(data.getBytes(StandardCharsets.UTF_8), key1, key2));
    }

    /** Reverses {@link #encrypt} with the same two keys. */
    public static String decrypt(String data, int key1, int key2) {
        // trim drops surrounding whitespace, such as a trailing newline, which the Base64 decoder
        // would otherwise reject.
        return new String(xor(Base64.getDecoder().decode(data.trim()), key1, key2), StandardCharsets.UTF_8);
    }

    /**
     * XORs in place and returns the same array. Each step advances state by a multiply and add
     * that wraps on int overflow, then uses bits 16 to 23 as the key byte. Running it twice with
     * the same keys restores the input, which is why decrypt calls it too.
     */
    private static byte[] xor(byte[] bytes, int key1, int key2) {
        int state = key1;
        for (int i = 0; i < bytes.length; i++) {
            state = state * 1103515245 + key2;
            bytes[i] ^= (byte) (state >>> 16);
        }
        return bytes;
    }

    /** The value of the "mellario" header: the MD5 of the body followed by the key. */
    public static String sign(String data, String key) {
        return encodePassword(data + key);
    }

    /** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
    public static boolean isPhoneNumber(String number) {
        // A null number returns false instead of throwing. matches needs the whole string, so a
        // leading + or a space fails; "13900000000" passes and "12900000000" does not.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /** The head image's cache key: the user, "+", then the MD5 of the image's address. */
    public static String buildImageKey(String userName, String imageUrl) {
        return userName + "+" + encodePassword(imageUrl);
    }

    public static void saveLastUser(Context context, String userName) {
        // apply changes the in-memory value at once and writes it to disk in the background.
        prefs(context).edit().putString("lastUser", userName).apply();
    }

    /**
     * Remembers the account, newest first: an account saved again moves to the front. The
     * password bytes are kept through the protocol's cipher.
     */
    public static void saveAccount(Context context, AccountInfo account, AccountLocation location) {
        // Loads every entry, so count limits only reads. remove drops an equal entry, if there is
        // one, before the account is put at position 0.
        List<AccountInfo> accounts = loadHistoryAccounts(context, 0, Integer.MAX_VALUE);
        accounts.remove(account);
        accounts.add(0, account);
        JSONArray array = new JSONArray();
        try {
            for (AccountInfo info : accounts) {
                JSONObject item = new JSONObject();
                item.put("skyid", info.getSkyId());
                item.put("username", info.getUserName());
                // The token bytes are turned into a UTF-8 string first, so they are stored as
                // text.
                item.put("token", encrypt(new String(info.getToken(), StandardCharsets.UTF_8), 8389, 84322));
                array.put(item);
            }
        } catch (Exception e) {
            Logger.logErrorTrace("save account error", e);
            return;
        }
        prefs(context).edit().putString(HISTORY, array.toString()).apply();
    }

    /** Up to count remembered accounts from position from, newest first. */
    public static List<AccountInfo> loadHistoryAccounts(Context context, int from, int count) {
        List<AccountInfo> accounts = new ArrayList<AccountInfo>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(HISTORY, "[]"));
            // Stops at whichever comes first, the array's end or count entries. From 2 with count
            // 3 on a 4-entry list, it returns entries 2 and 3.
            for (int i = from; i < array.length() && accounts.size() < count; i++) {
                JSONObject item = array.getJSONObject(i);
                AccountInfo info = new AccountInfo();
                info.setSkyId(item.getLong("skyid"));
                info.setUserName(item.getString("username"));
                info.setToken(decrypt(item.getString("token"), 8389, 84322).getBytes(StandardCharsets.UTF_8));
                accounts.add(info);
            }
        } catch (Exception e) {
            Logger.logErrorTrace("load accounts error", e);
        }
        return accounts;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
