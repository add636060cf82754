/*
 * Each test starts from setUpSdk: the passport server running, the SDK's static state reset, a new
 * Activity, and a FreeAccountReal reporting to a fresh Results. Tests then act on the latest
 * dialog: page finds a page by id, click and type play the user, and waitUntil turns the main
 * looper while polling. Outcomes are read from Results in order with nextResult, or from the
 * server directly with post, register and lastCode.
 */
package com.mellario.free.account.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellario.free.account.FreeAccount;
import com.mellario.free.account.FreeAccountReal;
import com.mellario.free.account.entry.PluginRegistry;
import com.mellario.free.account.login.GlobalState;
import com.mellario.free.account.login.LoginBaseView;
import com.mellario.free.account.login.RegisterView;
import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.model.AccountUiState;
import com.mellario.free.account.model.SdkConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK as a game sets it up, on a device whose passport server is the stand-in, with the
 * helpers that play the user: find a shown control by its text, type, wait for the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected Activity activity;
    protected Results results;
    protected FreeAccountReal account;
    /**
     * How many of results.codes nextResult has already handed out.
     */
    private int resultsRead;

    /** What the game's listener heard: each result with its user. */
    public static final class Results implements FreeAccount.LoginEventListener {
        public final List<Integer> codes = new ArrayList<Integer>();
        public long skyId;
        public String userName;
        public String token;

        /**
         * Each call appends the code and overwrites the user fields, so they always hold the last
         * result's user.
         */
        public void loginResult(int result, long skyId, String userName, String token) {
            codes.add(result);
            this.skyId = skyId;
            this.userName = userName;
            this.token = token;
        }
    }

    @Before
    public void setUpSdk() throws Exception {
        // Run first, so the setting file naming the local server exists before the SDK is set up.
        Passport.start();
        // Static fields set by an earlier test would otherwise change what the SDK shows, so each
        // is put back to its starting value before the SDK is made.
        SdkConfig.currentUser = null;
        SdkConfig.userName = null;
        SdkConfig.autoLogin = false;
        SdkConfig.rememberPassword = true;
        AccountUiState.getInstance().clearFields();
        AccountUiState.getInstance().currentViewId = 0;
        LoginBaseView.loadingViewId = -1;
        PluginRegistry.register("OtherLoginTunnel", null);
        GlobalState.state = 0;
        RegisterView.requestCode = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        results = new Results();
        account = new FreeAccountReal();
        account.setConstructorParams(activity, results);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of idle plus a 10 ms sleep give roughly ten seconds. The sleep lets work off
        // the main looper, such as requests to the server, move on between checks.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits for the game's listener to hear a result the test has not read yet, and returns it. */
    protected int nextResult() throws InterruptedException {
        // With resultsRead at 0 and codes [0], the call returns 0 and moves resultsRead to 1; the
        // next call then waits for a second code.
        waitUntil(() -> results.codes.size() > resultsRead);
        return results.codes.get(resultsRead++);
    }

    protected static Dialog dialog() {
        // The most recently shown dialog; every helper below acts on it, so a newly opened SDK
        // dialog becomes the target at once.
        return ShadowDialog.getLatestDialog();
    }

    /** The page with this id in the SDK's dialog, or null. */
    protected static View page(int pageId) {
        // Null both when no dialog exists yet and when the dialog holds no view with that id,
        // which is why the waits test for null before isShown.
        return dialog() == null ? null : dialog().findViewById(pageId);
    }

    /** The shown text or button with this text in the SDK's dialog; fails when there is none. */
    protected static TextView shown(String text) {
        TextView view = find(dialog().getWindow().getDecorView(), text, false);
        assertNotNull("no shown \"" + text + "\"", view);
        return view;
    }

    private static TextView find(View view, String text, boolean clickable) {
        // isShown is false when the view or any parent is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return null;
        }
        // Buttons are TextViews too; with clickable set, a matching plain label is passed over and
        // the search goes on.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && (view.isClickable() || !clickable)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, and the first match wins, so of two controls with the
            // same text the earlier one in the layout is taken.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a text or button with this text is shown in the SDK's dialog. */
    protected static boolean showing(String text) {
        return dialog() != null && find(dialog().getWindow().getDecorView(), text, false) != null;
    }

    /** Fills the login form, once it is open, and taps its login button. */
    protected static void logIn(String name, String password) throws InterruptedException {
        waitUntil(() -> page(4098) != null && page(4098).isShown());
        type(4098, 600, name);
        type(4098, 601, password);
        // The text must match exactly, spaces included.
        click("登  录");
    }

    /** Opens the login dialog and quick-registers a new account, up to its success page. */
    protected void quickRegister(String password) throws InterruptedException {
        account.login(0);
        waitUntil(() -> page(4098) != null);
        click("注册");
        type(4101, 511, password);
        click("一键注册");
        waitUntil(() -> page(4102) != null);
    }

    /** Taps the shown button or link with this text. */
    protected static void click(String text) {
        TextView view = find(dialog().getWindow().getDecorView(), text, true);
        assertNotNull("nothing to tap shows \"" + text + "\"", view);
        view.performClick();
        // Idling runs what the tap posted to the main looper before the next step; work waiting on
        // the server still needs waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field with this id on the page with that id. */
    protected static void type(int pageId, int fieldId, String text) {
        ((EditText) page(pageId).findViewById(fieldId)).setText(text);
    }

    /** Sends one request to the passport stand-in, as the SDK does, and returns its answer. */
    protected static JSONObject post(String path, JSONObject request) throws Exception {
        // Encrypted with the same two numbers the SDK's requests use, so the server reads it as it
        // reads the SDK's.
        String body = AccountMessage.encrypt(request.toString(), 8389, 84322);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + Passport.start().getPort() + "/" + path).openConnection();
        connection.setDoOutput(true);
        // The header carries the body's signature, made over the encrypted text.
        connection.setRequestProperty("mellario", AccountMessage.sign(body, ""));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        byte[] answer = connection.getInputStream().readAllBytes();
        return new JSONObject(AccountMessage.decrypt(new String(answer, StandardCharsets.UTF_8), 8389, 84322));
    }

    /** Registers an account on the passport stand-in and returns the answer (skyid, token). */
    protected static JSONObject register(String name, String password) throws Exception {
        // The password goes as its MD5, as the SDK sends it.
        return post("register", new JSONObject().put("username", name)
                .put("password", AccountMessage.encodePassword(password)).put("fastreg", 0));
    }

    /** The verification code the stand-in last "sent" to the mobile, read from its log. */
    protected static String lastCode(String mobile) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PassportServer")) {
            if (item.msg.startsWith("verify code for " + mobile + ": ")) {
                // The last three characters of the line are the code: "verify code for
                // 13977700071: 123" gives "123".
                code = item.msg.substring(item.msg.length() - 3);
            }
        }
        // Later lines replace earlier ones, so the latest code is returned, and null when none was
        // logged for this mobile.
        return code;
    }
}
