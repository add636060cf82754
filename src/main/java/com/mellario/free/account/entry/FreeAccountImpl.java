/*
 * Routes the game's calls into the account SDK. init must come first: it records the activity,
 * prepares screen metrics and data points, and builds the AccountController that every later call
 * uses. login and payset attach the game's bridge to the controller, then pick a page by whether
 * SdkConfig already holds a current user or the device remembers accounts. setLonginInfo fills
 * that current user from the game's side.
 */
package com.mellario.free.account.entry;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.mellario.free.account.callback.IconCallbackBase;
import com.mellario.free.account.callback.LoginBridge;
import com.mellario.free.account.callback.PaysetBridge;
import com.mellario.free.account.model.AccountController;
import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.model.AccountUiState;
import com.mellario.free.account.model.PageType;
import com.mellario.free.account.model.SdkConfig;
import com.mellario.free.account.util.AssetLoader;
import com.mellario.free.account.util.FsSdkHelper;
import com.mellario.free.account.util.HeadImageLoader;
import com.mellario.free.account.util.ViewFactory;

import java.util.Observable;
import java.util.Observer;

/** What FreeAccountReal hands its calls to. */
public final class FreeAccountImpl {
    private Activity activity;
    private AccountController controller;

    /**
     * Must run before any other method, since login, payset and onConfigurationChanged dereference
     * controller, and loadUserIcon and setLonginInfo use activity.
     */
    public void init(Activity activity) {
        this.activity = activity;
        ViewFactory.initScreenMetrics(activity);
        FsSdkHelper.initDataPoint(activity);
        FsSdkHelper.requestMid(null);
        controller = new AccountController(activity);
    }

    public void setPluginCode(int pluginCode) {
        PluginRegistry.register("pluginCode", pluginCode);
    }

    /** The auto-login dialog for a cached or remembered account, the login view otherwise. */
    public void login(int loginType, LoginBridge bridge) {
        controller.setResultListener(bridge);
        // Either a user set through setLonginInfo or any remembered account leads to the
        // auto-login dialog, reported as event 400; with neither, event 401 and the plain login
        // view.
        if (SdkConfig.currentUser != null || !controller.getHistoryAccounts().isEmpty()) {
            controller.notifySync(400, null);
            AccountUiState.getInstance().showDialog(activity, controller);
        } else {
            controller.notifySync(401, null);
            controller.showDefaultView();
        }
    }

    public void payset(PaysetBridge bridge) {
        controller.setPayListener(bridge);
        // With a current user, the pay set page's init request goes out directly; without one, the
        // account view is shown for that page instead.
        if (SdkConfig.currentUser != null) {
            controller.initRequest(PageType.PAYSET_INIT);
        } else {
            controller.showAccountView(PageType.PAYSET_INIT);
        }
    }

    /** Downloads the image and hands it to the callback, from the download's thread. */
    public void loadUserIcon(String url, final IconCallbackBase callback) {
        final String key = AccountMessage.buildImageKey("icon", url);
        // The observer is added before the download starts, so a notification sent during
        // loadHeadImage still reaches it. It reads the bitmap back from AssetLoader under key,
        // which is "icon" plus the MD5 of url.
        HeadImageLoader.getInstance().addObserver(new Observer() {
            public void update(Observable observable, Object data) {
                callback.notifyIconLoaded(AssetLoader.getInstance().loadBitmap(activity, key));
            }
        });
        HeadImageLoader.getInstance().loadHeadImage(activity, "icon", url);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        controller.refreshView(true);
    }

    public void setLonginInfo(long skyId, String userName, String sessionKey, Bitmap headImg) {
        // The game's own login becomes the current user, so later login calls go to the auto-login
        // dialog and payset to its init request. The head image is cached under the user name with
        // an empty address.
        SdkConfig.currentUser = new AccountMessage(skyId, sessionKey, userName);
        SdkConfig.userName = userName;
        AssetLoader.getInstance().cacheImage(activity, headImg, AccountMessage.buildImageKey(userName, ""));
    }
}
