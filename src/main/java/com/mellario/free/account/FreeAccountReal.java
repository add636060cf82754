/*
 * Forwards account calls to a FreeAccountImpl and wraps the caller's LoginEventListener in a login
 * bridge and a payset bridge. setConstructorParams must run first, because it builds both bridges
 * and the implementation. Every other method except setOtherAccountLogin dereferences accountImpl,
 * so calling one earlier throws NullPointerException. A login request then goes either to the
 * login flow or to the payset flow, each paired with its own bridge.
 */
package com.mellario.free.account;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.mellario.free.account.callback.IconBridge;
import com.mellario.free.account.callback.ImageHeadCallback;
import com.mellario.free.account.callback.LoginBridge;
import com.mellario.free.account.callback.LoginCallback;
import com.mellario.free.account.callback.PaysetBridge;
import com.mellario.free.account.callback.PaysetLoginCallback;
import com.mellario.free.account.entry.FreeAccountImpl;
import com.mellario.free.account.entry.PluginRegistry;

@Deprecated
public final class FreeAccountReal
{
    public final void loadHeadImage(String headImgUrl, Object target) {
        // Wraps the untyped target in an ImageHeadCallback, which is what loadUserIcon receives
        // instead of the raw object.
        accountImpl.loadUserIcon(headImgUrl, new ImageHeadCallback(target));
    }

    public final void login(int loginType) {
        // 999 opens the pay password setting instead of the login flow
        if (loginType == 999) {
            accountImpl.payset(paysetBridge);
        } else {
            accountImpl.login(loginType, loginBridge);
        }
    }

    public final void onConfigurationChanged(Configuration newConfig) {
        accountImpl.onConfigurationChanged(newConfig);
    }

    public final void setConstructorParams(Activity parent, FreeAccount.LoginEventListener listener) {
        // The plugin code defaults to 0.
        setConstructorParams(parent, listener, 0);
    }

    public final void setConstructorParams(Activity parent, FreeAccount.LoginEventListener listener, int pluginCode) {
        this.loginBridge = new LoginCallback(listener);
        this.paysetBridge = new PaysetLoginCallback(listener);
        // Every call creates a fresh implementation, so any earlier instance and its state are
        // dropped.
        accountImpl = new FreeAccountImpl();
        accountImpl.init(parent);
        accountImpl.setPluginCode(pluginCode);
    }

    public final void setLonginInfo(long skyId, String username, String sessionKey, Bitmap headImg) {
        accountImpl.setLonginInfo(skyId, username, sessionKey, headImg);
    }

    public final void setOtherAccountLogin(final FreeAccount.OtherAccountLogin otherAccountLogin) {
        // Registers in the static PluginRegistry under a fixed key and never touches accountImpl,
        // so it works even before setConstructorParams.
        PluginRegistry.register("OtherLoginTunnel", new IconBridge(otherAccountLogin));
    }

    // -------------------------------PRIVATE
    private LoginBridge loginBridge;
    private PaysetBridge paysetBridge;
    private FreeAccountImpl accountImpl;
}
