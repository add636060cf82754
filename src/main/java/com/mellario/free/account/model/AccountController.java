/*
 * Drives the account dialog. UI pages call the request methods here, and those hand their data to
 * a PassportClient. Replies come back as Messages on the Handler built in the constructor, and
 * handleMessage parses each reply's JSON by message code. It then updates the static SdkConfig
 * user state and the saved accounts, and switches the shown page through DialogController. Outcome
 * events go through notifySync, which posts a 520 message back to the same Handler, so the
 * LoginBridge and PaysetBridge listeners are called later on that Handler's thread. The mode
 * field, set by the show and init methods, decides where a successful login or init leads: COMMON
 * closes the dialog, while the other modes open the security panel or the payset page.
 */
package com.mellario.free.account.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.mellario.free.account.callback.LoginBridge;
import com.mellario.free.account.callback.PaysetBridge;
import com.mellario.free.account.entry.PluginRegistry;
import com.mellario.free.account.login.AccountPanel;
import com.mellario.free.account.login.BindPhoneView;
import com.mellario.free.account.login.ForgotPasswordView;
import com.mellario.free.account.login.GlobalState;
import com.mellario.free.account.login.LoginBaseView;
import com.mellario.free.account.login.LoginPanel;
import com.mellario.free.account.login.LoginScreen;
import com.mellario.free.account.login.LoginView;
import com.mellario.free.account.login.RegisterSuccessView;
import com.mellario.free.account.login.ResetSuccessPage;
import com.mellario.free.account.util.AccountLocation;
import com.mellario.free.account.util.AssetLoader;
import com.mellario.free.account.util.FsSdkHelper;
import com.mellario.free.account.util.HeadImageLoader;
import com.mellario.free.account.util.Logger;
import com.mellario.freesky.FreeSkySdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountController extends Observable implements
    Handler.Callback {

    private Activity      activity;

    private DialogController    viewManager;

    /**
     * Page that asked for a verification code. requestCode sets it, and handleCodeResponse clears
     * it once observers have been notified.
     */
    private Observer             observer;

    /**
     * Receives login results from 520 messages. Event 0 calls it without a null check, so it must
     * be set before a login success is posted.
     */
    private LoginBridge
        resultListener;

    /**
     * Payset listener; every use of it is null-checked.
     */
    private PaysetBridge payListener;

    private Handler             handler;

    private PassportClient        requestSender;

    /**
     * Flow the dialog was opened for: COMMON unless a show or init call chose PAYSET_INIT,
     * PAYSET_SET or SECURITY_SET. backToCommon and showLoginView reset it to COMMON.
     */
    private PageType mode = PageType.COMMON;

    /**
     * Mobile number from the last requestCheckCode, which resetPassword sends again.
     */
    private String                 phoneNumber;

    /**
     * Plain password kept by regist or resetPassword. It is shown on the success pages and, after
     * a reset, saved as the account token.
     */
    private String                         password;

    public AccountController(Activity activity) {
        this.activity = activity;
        // Handler(Callback) binds to the calling thread's Looper, so every reply and listener call
        // is handled on the constructing thread. The handler is created before the PassportClient
        // because that client needs it.
        handler = new Handler(this);
        requestSender = new PassportClient(handler, this);
        viewManager = new DialogController(this);
    }

    private void showView(View newView) {
        viewManager.show(newView);
    }

    /**
     * Shows a fixed toast and logs the exception. If no mid is known yet (getMid() <= 0), it asks
     * for one again with no callback.
     */
    private void handleError(Exception ex) {
        Toast.makeText(activity, "连接服务器错误", Toast.LENGTH_SHORT).show();
        Logger.logErrorTrace("response error", ex);
        if (FsSdkHelper.getMid() <= 0) {
            FsSdkHelper.requestMid(null);
        }
    }

    /**
     * Acts only while a requester is pending and the dialog is showing. Otherwise the reply is
     * dropped and observer stays set.
     */
    private void handleCodeResponse(JSONObject jsonObj) {
        Logger.logInfo("code responsed,the jsonObj is " + jsonObj);
        if (observer != null && viewManager.isShowing()) {
            // The requester itself is not notified. Instead, the page registered under the id tied
            // to its type is added: 4103 for ForgotPasswordView, 8197 for BindPhoneView.
            if (observer instanceof ForgotPasswordView) {
                Observer page = (Observer) viewManager.findView(4103);
                if (page != null) {
                    addObserver(page);
                }
            } else if (observer instanceof BindPhoneView) {
                Observer page = (Observer) viewManager.findView(8197);
                if (page != null) {
                    addObserver(page);
                }
            }
            // result stays 0 if parsing fails, so observers then receive 0.
            int result = 0;
            try {
                result = jsonObj.getInt("result");
                String msg = jsonObj.getString("msg");
                msg = URLDecoder.decode(msg, "UTF-8");
                // Any result other than 200 posts event 403 and shows the server message; 200
                // posts event 402.
                if (result != 200) {
                    notifySync(403, null);
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    notifySync(402, null);
                }
            } catch (Exception e) {
                handleError(e);
            }
            // setChanged is required, or Observable.notifyObservers does nothing. Observers are
            // removed afterwards, so each registration receives exactly one result.
            setChanged();
            notifyObservers(result);
            deleteObservers();
            observer = null;
        }
    }

    /**
     * Shared by both registration replies. On success it posts eventCode, which is 3 for message 1
     * and 5 for message 2; on failure it posts 4 or 6 to match.
     */
    private void handleRegistResponse(JSONObject jsonObj, int eventCode)
        throws UnsupportedEncodingException, JSONException {
        Logger.logInfo("regist responsed");
        int code = jsonObj.getInt("code");
        String msg = jsonObj.getString("msg");
        msg = URLDecoder.decode(msg, "UTF-8");
        // skyId stays null unless code is 200, which is how failure is detected below. A 200 reply
        // missing any of the four keys throws JSONException, which handleMessage catches.
        String skyId = null, userName = null, token = null, icon = null;
        if (code == 200) {
            skyId = jsonObj.getString("skyid");
            userName = jsonObj.getString("username");
            token = jsonObj.getString("token");
            icon = jsonObj.getString("icon");
        }
        if (skyId == null) {
            if (eventCode == 3) {
                notifySync(4, null);
            } else {
                notifySync(6, null);
            }
            // Failure also clears SdkConfig.initialized.
            SdkConfig.initialized = false;
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            SdkConfig.userName = userName;
            HeadImageLoader.getInstance().loadHeadImage(activity, userName, icon);
            SdkConfig.currentUser = new AccountMessage(Long.parseLong(skyId), token, userName);
            // On success the user becomes both the current user and the last user. The account is
            // saved at the front of the stored list with the bytes regist put in
            // SdkConfig.keyBytes.
            AccountMessage.saveLastUser(activity, userName);
            AccountInfo account = new AccountInfo();
            account.setSkyId(Long.parseLong(skyId));
            account.setUserName(userName);
            account.setToken(SdkConfig.keyBytes);
            AccountMessage.saveAccount(activity, account, AccountLocation.POS_BEGIN);
            // Only COMMON notifies the login listener and shows the register-success page. The
            // payset modes re-run init as PAYSET_INIT, and SECURITY_SET does nothing more.
            if (mode == PageType.COMMON) {
                notifySync(eventCode, SdkConfig.currentUser);
                if (viewManager.isShowing()) {
                    SdkConfig.userName = userName;
                    AccountUiState.getInstance().currentViewId = 4102;
                    showView(new RegisterSuccessView(activity, this, userName, password));
                }
            } else {
                if (mode == PageType.PAYSET_INIT || mode == PageType.PAYSET_SET) {
                    if (viewManager.isShowing()) {
                        initRequest(PageType.PAYSET_INIT);
                    }
                }
            }
        }
    }

    /**
     * Records id 8195 and shows a new payset page. In PAYSET_SET mode the page switches straight
     * to its set form.
     */
    private LoginBaseView openPaySetView() {
        AccountUiState.getInstance().currentViewId = 8195;
        LoginPanel paysetPage = new LoginPanel(activity, this);
        showView(paysetPage);
        if (mode == PageType.PAYSET_SET) {
            paysetPage.switchToPaysetSet();
        }
        return paysetPage;
    }

    public final Activity getActivity() {
        return activity;
    }

    /**
     * Records 4098 in portrait and 4097 in landscape, as decided by isPortrait, so refreshView can
     * later rebuild the page from currentViewId.
     */
    public final LoginBaseView showAccountView(PageType type) {
        mode = type;
        if (isPortrait()) {
            AccountUiState.getInstance().currentViewId = 4098;
        } else {
            AccountUiState.getInstance().currentViewId = 4097;
        }
        LoginView accountPage = new LoginView(activity, this);
        showView(accountPage);
        return accountPage;
    }

    /**
     * A null type only shows the panel. SECURITY_SET also sets mode and logs in again with data,
     * which must be an AccountInfo. The login reply then re-runs init, and the init reply
     * refreshes the panel. Any other type shows nothing and returns null.
     */
    public final LoginBaseView showSecurityView(PageType type, Object data) {
        LoginBaseView page = null;
        if (type == null) {
            AccountUiState.getInstance().currentViewId = 8193;
            page = new AccountPanel(activity, this);
            showView(page);
        } else if (type == PageType.SECURITY_SET) {
            mode = type;
            AccountUiState.getInstance().currentViewId = 8193;
            page = new AccountPanel(activity, this);
            showView(page);
            doHistoryLogin((AccountInfo) data);
        }
        return page;
    }

    /**
     * Dismisses any dialog held by AccountUiState, then posts message 520 with the event code in
     * arg1 and the user in obj. handleMessage later routes that message to the login or payset
     * listener.
     */
    public final void notifySync(int eventCode, AccountMessage message) {
        try {
            AccountUiState.getInstance().dismissDialog();
            Message msg = handler.obtainMessage(520);
            msg.arg1 = eventCode;
            // the event is handled later, when an auto-login may have ended: it keeps its own flag
            msg.arg2 = SdkConfig.autoLogin ? 1 : 0;
            msg.obj = message;
            handler.sendMessage(msg);
            // Only events that AccountUiState can name are reported as data points. A String
            // payload becomes the extra field; any other payload leaves it empty.
            String eventType = AccountUiState.getInstance().getEventName(eventCode);
            if (eventType != null) {
                String ext = "";
                if (message != null && message.getPayload() != null && message.getPayload() instanceof String)
                    ext = message.getPayload().toString();
                FreeSkySdk.getInstance().setDataPoint(activity, eventType, "freeaccount_V2.108",
                    String.valueOf(PluginRegistry.lookup("pluginCode")), ext);
            }
        } catch (Exception e) {
            // Exceptions are only logged. Because the 520 message is posted before the data point,
            // a reporting failure still reaches the listener.
            Logger.logErrorTrace("sendSyncInfoAndNotify error", e);
        }
    }

    /**
     * bid is ignored and business type 2 is always sent. The mobile number is kept for a later
     * resetPassword.
     */
    public final void requestCheckCode(int bid, String mobile, String code) {
        Logger.logInfo("do check code request,the business type is 2");
        phoneNumber = mobile;
        requestSender.sendVerifyCodeCheck(2, mobile, code);
    }

    /**
     * The stored token bytes go back into SdkConfig.keyBytes, so a successful login saves them
     * again. Their encoded form is sent as the password.
     */
    public final void doHistoryLogin(AccountInfo account) {
        String username = account.getUserName();
        SdkConfig.keyBytes = account.getToken();
        String md5Password = AccountMessage.encodePassword(new String(SdkConfig.keyBytes));
        Logger.logInfo("do history login,the username is " + username);
        requestSender.sendLoginRequest(username, md5Password);
    }

    public final void setResultListener(LoginBridge resultListener) {
        this.resultListener = resultListener;
    }

    public final void setPayListener(PaysetBridge payListener) {
        this.payListener = payListener;
    }

    /**
     * Sends the phoneNumber from the last requestCheckCode. The plain value is kept in the
     * password field for the reset-success page and for the account saved by reply 10.
     */
    public final void resetPassword(String newPassword) {
        Logger.logInfo("do reset password,the phoneNum is " + phoneNumber);
        password = newPassword;
        newPassword = AccountMessage.encodePassword(newPassword);
        requestSender.sendResetPassword(phoneNumber, newPassword);
    }

    /**
     * A current user must exist in SdkConfig, because the log line dereferences it. The password
     * and mode parameters shadow the fields, so neither field changes.
     */
    public final void payset(String password, int mode) {
        Logger.logInfo("do payset,the skyId is " + SdkConfig.currentUser.getSkyId());
        password = AccountMessage.encodePassword(password);
        requestSender.sendPayKeyRequest(password, mode);
    }

    public final void generalLogin(String username, String password) {
        // The plain bytes go to SdkConfig.keyBytes before encoding, so the login reply can save
        // them when rememberPassword is set.
        SdkConfig.keyBytes = password.getBytes();
        password = AccountMessage.encodePassword(password);
        Logger.logInfo("do general login,the username is " + username);
        requestSender.sendLoginRequest(username, password);
    }

    public final void regist(String username, String password, int loginType) {
        // As generalLogin, and the plain password is also kept for the register-success view.
        this.password = password;
        SdkConfig.keyBytes = password.getBytes();
        password = AccountMessage.encodePassword(password);
        Logger.logInfo("do regist,the username is " + username);
        requestSender.sendRegisterRequest(username, password, loginType);
    }

    /**
     * Only one requester is tracked, so a second call before the reply replaces the first.
     */
    public final void requestCode(Observer registPage, int codeType, String phoneNumber) {
        Logger.logInfo("do code request,the type is " + codeType + ",and phone number is " + phoneNumber);
        this.observer = registPage;
        requestSender.sendVerifyCodeRequest(codeType, phoneNumber);
    }

    /**
     * Lets the current page update its account cache, then builds a fresh page for currentViewId
     * and shows it. This leaves the dialog at the same step.
     */
    public final void refreshView(boolean isDestroy) {
        if (viewManager.isShowing()) {
            LoginBaseView page = (LoginBaseView) viewManager.findView(AccountUiState.getInstance().currentViewId);
            if (page != null) {
                page.refreshAccountCache(isDestroy);
            }
            LoginBaseView newPage = null;
            // For example, 8196 builds an AccountPanel showing page 8196. Ids 4097, 4098 and any
            // other unlisted id fall to a LoginView showing that id.
            switch (AccountUiState.getInstance().currentViewId) {
            case 4102:
                newPage = new RegisterSuccessView(activity, this, SdkConfig.userName, password);
                break;
            case 4105:
                newPage = new LoginView(activity, this);
                ((LoginView) newPage).showPage(AccountUiState.getInstance().currentViewId);
                ((ResetSuccessPage) newPage.findViewById(4105)).showCredentials(SdkConfig.userName, password);
                break;
            case 8193:
            case 8194:
            case 8196:
            case 8197:
            case 8198:
                newPage = new AccountPanel(activity, this);
                ((AccountPanel) newPage).showPage(AccountUiState.getInstance().currentViewId);
                break;
            case 8195:
                newPage = new LoginPanel(activity, this);
                break;
            default:
                newPage = new LoginView(activity, this);
                ((LoginView) newPage).showPage(AccountUiState.getInstance().currentViewId);
                break;
            }
            newPage.restoreLoading();
            showView(newPage);
        }
    }

    /**
     * Queued message 504 hides the loading indicator, but not in SECURITY_SET mode; resetting mode
     * first makes sure that check passes.
     */
    public final void backToCommon() {
        mode = PageType.COMMON;
        handler.sendEmptyMessage(504);
    }

    /**
     * The reply arrives as message 4, and the branch it takes there depends on the mode set here.
     */
    public final void initRequest(PageType type) {
        Logger.logInfo("do init request");
        mode = type;
        // PAYSET_INIT shows a new payset page with loading text. SECURITY_SET reuses the panel
        // already registered as 8193, which must exist. Any other type only sends the request.
        if (type == PageType.PAYSET_INIT) {
            AccountUiState.getInstance().currentViewId = 8195;
            LoginPanel paysetPage = new LoginPanel(activity, this, (byte) 0);
            showView(paysetPage);
            paysetPage.showLoading("获取数据中，请稍候");
        } else if (type == PageType.SECURITY_SET) {
            AccountUiState.getInstance().currentViewId = 8193;
            LoginBaseView securityPage = (LoginBaseView) viewManager.findView(8193);
            securityPage.showLoading("获取数据中，请稍候");
        }
        requestSender.sendInitRequest();
    }

    public final void bindPhoneNumber(String phoneNumber, String code) {
        Logger.logInfo("do hook phone number,the phoneNum is " + phoneNumber);
        requestSender.sendMobileBind(phoneNumber, code);
    }

    public final List<AccountInfo> getHistoryAccounts() {
        return AccountMessage.loadHistoryAccounts(activity, 0, 4);
    }

    public final boolean isPortrait() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Portrait means strictly narrower than tall, so a square display counts as landscape.
        return display.getWidth() < display.getHeight();
    }

    public final void closeView() {
        // initialized is cleared even when nothing is showing. The remaining steps run only while
        // the dialog is visible.
        SdkConfig.initialized = false;
        if (viewManager.isShowing()) {
            AccountUiState.getInstance().clearFields();
            // A loadingViewId of -1 means no page is loading.
            if (LoginBaseView.loadingViewId != -1) {
                LoginBaseView mainPage = (LoginBaseView) viewManager.findView(LoginBaseView.loadingViewId);
                if (mainPage != null) {
                    mainPage.hideLoading();
                }
            }
            LoginBaseView.releaseHandler(null);
            viewManager.dismiss();
        }
    }

    /**
     * Forces COMMON so that a successful login started from here closes the dialog.
     */
    public final LoginBaseView showLoginView() {
        mode = PageType.COMMON;
        LoginView loginPage = new LoginView(activity, this);
        loginPage.showPage(4101);
        GlobalState.currentPage = 0;
        showView(loginPage);
        return loginPage;
    }

    public final LoginBaseView showDefaultView() {
        return showAccountView(PageType.COMMON);
    }

    /**
     * Codes 1 to 10 are server replies with their JSON in msg.obj. Each handled reply sets exit,
     * queues 504 when a loading view is open, and returns. Codes 504, 510 and 520 skip the first
     * switch and are handled by the second. A thrown exception from bad JSON, a missing key or a
     * wrong cast also reaches the second switch, after ending auto-login. The method always
     * returns false.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        boolean exit = false;
        int code = msg.what;
        try {
            JSONObject jsonObj;
            int result, logined;
            String msgStr, skyId, userName, token, icon, mobile, email;
            switch (code) {
            case 7:
                handleCodeResponse((JSONObject) msg.obj);
                exit = true;
                break;
            case 1:
                handleRegistResponse((JSONObject) msg.obj, 3);
                exit = true;
                break;
            case 2:
                handleRegistResponse((JSONObject) msg.obj, 5);
                exit = true;
                break;
            case 4:
                jsonObj = (JSONObject) msg.obj;
                Logger.logInfo("init responsed");
                result = jsonObj.getInt("result");
                msgStr = jsonObj.getString("msg");
                msgStr = URLDecoder.decode(msgStr, "UTF-8");
                // A successful init stores a logged-in user, sets mobile and email only when they
                // are non-empty, records haspaykey, and then chooses the next page by mode.
                if (result == 200) {
                    skyId = jsonObj.getString("skyid");
                    token = jsonObj.getString("token");
                    userName = jsonObj.getString("username");
                    AccountMessage currentUser = new AccountMessage(Long.parseLong(skyId), token, userName);
                    if (jsonObj.has("mobile")) {
                        mobile = jsonObj.getString("mobile");
                        if (!"".equals(mobile))
                            currentUser.setMobile(jsonObj.getString("mobile"));
                    }
                    if (jsonObj.has("email")) {
                        email = jsonObj.getString("email");
                        if (!"".equals(email))
                            currentUser.setEmail(jsonObj.getString("email"));
                    }
                    currentUser.setHasPayKey(jsonObj.getInt("haspaykey"));
                    currentUser.loggedIn = true;
                    SdkConfig.currentUser = currentUser;
                    if (mode == PageType.COMMON) {
                        if (viewManager.isShowing())
                            showSecurityView(null, null);
                    } else {
                        if (mode == PageType.PAYSET_INIT) {
                            if (viewManager.isShowing()) {
                                openPaySetView();
                            }
                        } else {
                            if (mode == PageType.SECURITY_SET) {
                                if (viewManager.isShowing()) {
                                    // SECURITY_SET refreshes the panel registered under 8192,
                                    // which must be present.
                                    AccountPanel panel = (AccountPanel) viewManager.findView(8192);
                                    panel.refresh();
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();
                }
                exit = true;
                break;
            case 6:
                jsonObj = (JSONObject) msg.obj;
                Logger.logInfo("payset responsed");
                result = jsonObj.getInt("result");
                msgStr = jsonObj.getString("msg");
                msgStr = URLDecoder.decode(msgStr, "UTF-8");
                if (result == 200) {
                    skyId = jsonObj.getString("skyid");
                    token = jsonObj.getString("token");
                    userName = jsonObj.getString("username");
                    SdkConfig.currentUser = new AccountMessage(Long.parseLong(skyId), token, userName);
                    Toast.makeText(activity, "支付密码设置成功", Toast.LENGTH_SHORT).show();
                    // In the payset modes, event 1000 tells the payset listener and the dialog
                    // closes. Otherwise the security panel clears its input and shows page 8196.
                    if (mode == PageType.PAYSET_INIT || mode == PageType.PAYSET_SET) {
                        notifySync(1000, SdkConfig.currentUser);
                        closeView();
                    } else {
                        if (viewManager.isShowing()) {
                            View view = viewManager.findView(8192);
                            if (view != null) {
                                AccountPanel panel = (AccountPanel) view;
                                panel.clearInput();
                                panel.showPage(8196);
                            }
                        }
                    }
                } else {
                    // Result 707 reopens the account view in PAYSET_SET mode. Every failure posts
                    // event 1001.
                    if (result == 707) {
                        Toast.makeText(activity, "用户有效性过期，请重新登录", Toast.LENGTH_SHORT).show();
                        showAccountView(PageType.PAYSET_SET);
                    } else {
                        Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();
                    }
                    notifySync(1001, null);
                }
                exit = true;
                break;
            case 9:
                jsonObj = (JSONObject) msg.obj;
                Logger.logInfo("hook phone number responsed");
                result = jsonObj.getInt("result");
                msgStr = jsonObj.getString("msg");
                msgStr = URLDecoder.decode(msgStr, "UTF-8");
                // A successful bind posts event 408 and moves the security panel to page 8198. A
                // failure posts event 409.
                if (result == 200) {
                    skyId = jsonObj.getString("skyid");
                    token = jsonObj.getString("token");
                    userName = jsonObj.getString("username");
                    SdkConfig.currentUser = new AccountMessage(Long.parseLong(skyId), token, userName);
                    notifySync(408, null);
                    if (viewManager.isShowing()) {
                        View view = viewManager.findView(8192);
                        if (view != null) {
                            AccountPanel panel = (AccountPanel) view;
                            panel.clearInput();
                            panel.showPage(8198);
                        }
                    }
                } else {
                    notifySync(409, null);
                    Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();
                }
                exit = true;
                break;
            case 10:
                jsonObj = (JSONObject) msg.obj;
                Logger.logInfo("rest password responsed,the jsonObj is " + jsonObj);
                result = jsonObj.getInt("result");
                msgStr = jsonObj.getString("msg");
                msgStr = URLDecoder.decode(msgStr, "UTF-8");
                if (result == 200) {
                    skyId = jsonObj.getString("skyid");
                    userName = jsonObj.getString("username");
                    SdkConfig.userName = userName;
                    notifySync(406, null);
                    AccountInfo account = new AccountInfo();
                    account.setSkyId(Long.parseLong(skyId));
                    account.setUserName(userName);
                    // The saved token is the password field that resetPassword set.
                    account.setToken(password.getBytes());
                    AccountMessage.saveAccount(activity, account, AccountLocation.POS_BEGIN);
                    if (viewManager.isShowing()) {
                        View view = viewManager.findView(4096);
                        if (view != null) {
                            LoginView loginPage = (LoginView) view;
                            loginPage.clearInput();
                            loginPage.showPage(4105);
                            ((ResetSuccessPage) loginPage.findViewById(4105)).showCredentials(userName, password);
                        }
                    }
                } else {
                    notifySync(407, null);
                    Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();
                }
                exit = true;
                break;
            case 8:
                jsonObj = (JSONObject) msg.obj;
                Logger.logInfo("check code responsed,the jsonObj is " + jsonObj);
                result = jsonObj.getInt("result");
                msgStr = jsonObj.getString("msg");
                msgStr = URLDecoder.decode(msgStr, "UTF-8");
                if (result == 200) {
                    notifySync(404, null);
                    int type = jsonObj.getInt("type");
                    // Only type 2, the type requestCheckCode sends, moves the login view to page
                    // 4104.
                    switch (type) {
                    case 2:
                        if (viewManager.isShowing()) {
                            View view = viewManager.findView(4096);
                            if (view != null) {
                                LoginView loginPage = (LoginView) view;
                                loginPage.clearInput();
                                loginPage.showPage(4104);
                            }
                        }
                        break;
                    }
                } else {
                    notifySync(405, null);
                    Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();
                }
                exit = true;
                break;
            case 5:
                jsonObj = (JSONObject) msg.obj;
                Logger.logInfo("token check responsed,the jsonObj is " + jsonObj);
                // This reply is read through the key code, not result. Anything other than a 200
                // carrying logined 1 reopens the account view in PAYSET_INIT mode.
                result = jsonObj.getInt("code");
                msgStr = jsonObj.getString("msg");
                msgStr = URLDecoder.decode(msgStr, "UTF-8");
                if (result == 200) {
                    logined = jsonObj.getInt("logined");
                    if (logined == 1) {
                        Toast.makeText(activity, "通过校验", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();
                        showAccountView(PageType.PAYSET_INIT);
                    }
                } else {
                    Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();
                    showAccountView(PageType.PAYSET_INIT);
                }
                exit = true;
                break;
            case 3:
                jsonObj = (JSONObject) msg.obj;
                Logger.logInfo("login responsed");
                // Login replies are ignored unless auto-login is running or the dialog is visible.
                if (SdkConfig.autoLogin || viewManager.isShowing()) {
                    logined = jsonObj.getInt("logined");
                    msgStr = jsonObj.getString("msg");
                    msgStr = URLDecoder.decode(msgStr, "UTF-8");
                    if (logined == 1) {
                        skyId = jsonObj.getString("skyid");
                        userName = jsonObj.getString("username");
                        token = jsonObj.getString("token");
                        icon = jsonObj.getString("icon");
                        SdkConfig.userName = userName;
                        String iconName = AccountMessage.buildImageKey(userName, icon);
                        // The head image is fetched only when it is not already cached under the
                        // key built from the name and icon.
                        if (!AssetLoader.getInstance().isImageCached(activity, iconName)) {
                            HeadImageLoader.getInstance().loadHeadImage(activity, userName, icon);
                        }
                        // preUser is dereferenced only in PAYSET_SET mode, so a current user must
                        // exist before a PAYSET_SET login.
                        AccountMessage preUser = SdkConfig.currentUser;
                        SdkConfig.currentUser = new AccountMessage(Long.parseLong(skyId), token, userName);
                        AccountMessage.saveLastUser(activity, userName);
                        if (SdkConfig.rememberPassword) {
                            AccountInfo account = new AccountInfo();
                            account.setSkyId(Long.parseLong(skyId));
                            account.setUserName(userName);
                            account.setToken(SdkConfig.keyBytes);
                            AccountMessage.saveAccount(activity, account, AccountLocation.POS_BEGIN);
                        }
                        if (mode == PageType.COMMON) {
                            notifySync(0, SdkConfig.currentUser);
                            closeView();
                        } else {
                            if (mode == PageType.SECURITY_SET) {
                                initRequest(mode);
                            } else {
                                // For example, in PAYSET_SET with a previous skyId of 5 and a new
                                // one of 7, init re-runs as PAYSET_INIT. With 7 and 7, the payset
                                // page opens directly.
                                if (mode == PageType.PAYSET_INIT
                                    || (preUser.getSkyId() != SdkConfig.currentUser.getSkyId())) {
                                    initRequest(PageType.PAYSET_INIT);
                                } else {
                                    if (mode == PageType.PAYSET_SET && preUser.getSkyId() == SdkConfig.currentUser.getSkyId()) {
                                        openPaySetView();
                                    }
                                }
                            }
                        }
                        SdkConfig.autoLogin = false;
                    } else {
                        // A failed auto-login posts event 1 while the flag is still set, so arg2
                        // is 1 and the listener is not called. The dialog then falls back to the
                        // account view.
                        if (SdkConfig.autoLogin) {
                            notifySync(1, null);
                            SdkConfig.autoLogin = false;
                            showAccountView(PageType.COMMON);
                            handler.sendEmptyMessage(504);
                        } else {
                            // A manual failure on view 4097 switches to page 4098, prefilled with
                            // the last user name. Event 1 then goes out with arg2 0, so it reaches
                            // notifyLoginFailure.
                            if (AccountUiState.getInstance().currentViewId == 4097) {
                                View view = viewManager.findView(4096);
                                if (view != null) {
                                    AccountUiState.getInstance().setField(4098, 0, SdkConfig.userName);
                                    LoginView loginPage = (LoginView) view;
                                    loginPage.resetView();
                                    loginPage.showPage(4098);
                                    ((LoginScreen) loginPage.findViewById(4098)).fillAccount(SdkConfig.userName);
                                }
                            }
                            SdkConfig.initialized = false;
                            Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();
                            notifySync(1, null);
                        }
                    }
                }
                exit = true;
                break;
            default:
                break;
            }
            if (exit) {
                // Queues a separate 504 instead of hiding the loading indicator inline, so the
                // hide runs after this reply's page changes.
                if (LoginBaseView.loadingViewId != -1 && viewManager.isShowing()) {
                    handler.sendEmptyMessage(504);
                }
                return false;
            }
        } catch (Exception ex) {
            // After an error during auto-login, the account view is shown so the user can log in
            // by hand.
            if (SdkConfig.autoLogin) {
                showAccountView(PageType.COMMON);
            }
            SdkConfig.autoLogin = false;
            handleError(ex);
        }
        switch (code) {
        case 504:
            if (LoginBaseView.loadingViewId != -1 && viewManager.isShowing()) {
                LoginBaseView page = (LoginBaseView) viewManager.findView(LoginBaseView.loadingViewId);
                // The loading indicator stays visible in SECURITY_SET mode.
                if (mode != PageType.SECURITY_SET && page != null) {
                    page.hideLoading();
                }
            }
            break;
        case 510:
            if (viewManager.isShowing()) {
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
            break;
        case 520:
            int eventCode = msg.arg1;
            AccountMessage user = (AccountMessage) msg.obj;
            // Event 0 goes to notifyLoginSuccess. Event 1 goes to notifyLoginFailure only when it
            // was posted outside auto-login. Events 10, 30, 61 and 100 all report failure code
            // 200.
            switch (eventCode) {
            case 0:
                resultListener.notifyLoginSuccess(user);
                break;
            case 1:
                if (msg.arg2 == 0) {
                    resultListener.notifyLoginFailure(eventCode, "");
                }
                break;
            case 10:
            case 30:
            case 61:
            case 100:
                if (resultListener != null) {
                    resultListener.notifyLoginFailure(200, "");
                }
                break;
            default:
            }
            // A second switch on the same event drives the payset listener: 1000 means success and
            // 1002 means failure 300. 1001 breaks out to the shared failure call below, and every
            // other event returns without calling the listener.
            switch (msg.arg1) {
            case 1000:
                if (payListener != null) {
                    payListener.notifyPaysetSuccess();
                }
                return false;
            case 1001:
                break;
            case 1002:
                if (payListener != null) {
                    payListener.notifyPaysetFailure(300, "");
                }
                return false;
            default:
                return false;
            }
            // Only event 1001 reaches this point, so it is reported with code 1001.
            if (payListener != null) {
                payListener.notifyPaysetFailure(msg.arg1, "");
            }
            break;
        default:
        }
        return false;
    }

}
