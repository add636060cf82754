/*
 * Wraps FsSdkBasic and FreeSkySdk queries in static methods that cache their results in static
 * fields. The app id, channel id and app version are read from the SDK's AppInfo until a positive
 * value comes back. requestMid shares the mid and midReceived fields with MidCallback, so a single
 * request notifies its observer at most once, whether the MID arrives synchronously or later.
 * initDataPoint forwards a key read from an asset file to FreeSkySdk.
 */
package com.mellario.free.account.util;

import android.app.Activity;
import android.content.res.AssetManager;

import com.mellario.freesky.FreeSkySdk;
import com.mellario.freesky.basic.FsSdkBasic;

import java.util.Observer;

public final class FsSdkHelper {

    private static int appId = 0;

    private static int channelId = 0;

    private static int appVersion = 0;

    /**
     * Shared with MidCallback; 0 means no MID is known yet.
     */
    static int mid = 0;

    /**
     * Cleared at the start of each SDK request; whichever of requestMid or MidCallback sets it
     * first is the one that notifies the observer.
     */
    static boolean midReceived = false;

    /**
     * 获取当前AppInfo中的appId
     */
    public static int getAppId() {
        // Only a positive value counts as cached, so a 0 from the SDK or a failed call is tried
        // again on the next request.
        if (appId > 0) {
            return appId;
        }
        try {
            appId = FsSdkBasic.getInstance().getAppInfo().B;
        } catch (Exception e) {
            Logger.logError("freesdk get app id fail as " + e.getMessage());
            return 0;
        }
        return appId;
    }

    /**
     * 获取MId，并由通知接收器接收其值
     */
    public static int requestMid(Observer observer) {
        int result = 0;
        // A cached MID is returned at once and also pushed to the observer, with a null Observable
        // argument.
        if (FsSdkHelper.mid > 0) {
            result = FsSdkHelper.mid;
            if (observer != null) {
                observer.update(null, FsSdkHelper.mid);
            }
        } else {
            midReceived = false;
            FsSdkHelper.mid = FsSdkBasic.getInstance().getMID(new MidCallback(observer));
            // getMID may answer synchronously. If it returned a positive id and the callback has
            // not already fired, the id is reported here. The result stays 0 while the id is
            // pending or when the callback delivered it first.
            if (FsSdkHelper.mid > 0 && !midReceived) {
                midReceived = true;
                if (observer != null) {
                    observer.update(null, FsSdkHelper.mid);
                }
                result = FsSdkHelper.mid;
            }
        }

        return result;
    }

    /**
     * 初始化流量点数据
     */
    public static void initDataPoint(Activity context) {
        AssetManager assets = context.getAssets();

        String accessKey = AssetLoader.getInstance().readAsset(assets, "mellario_a");
        if (accessKey == null) {
            Logger.logDebug("read asserts/mellario_a file fail as not exist file");
        } else {
            // 四个分类参数依次填入，未用到的置为空串
            String category = "MpPcSuite";

            // With two given values, categories ends up as category, accessKey and two empty
            // strings.
            String[] given = new String[] { category, accessKey };
            if (null != given && 0 != given.length) {
                String[] categories = new String[4];
                categories[0] = categories[1] = categories[2] = categories[3] = "";

                for (int i = 0; i < given.length; i++) {
                    categories[i] = given[i];
                }

                // SDK failures are logged and swallowed; the read-success line below is logged
                // either way.
                try {
                    FreeSkySdk.getInstance().setDataPoint(context, categories[0], categories[1], categories[2], categories[3]);
                    Logger.logDebug("setDataPoint(" + categories[0] + "," + categories[1] + "," + categories[2] + "," + categories[3] + ")");
                } catch (Exception e) {
                    Logger.logError("freesky set data point fail as " + e.getMessage());
                }

            }
            Logger.logDebug("read asserts/mellario_a file success");
        }

    }

    /**
     * 获取当前AppInfo中的channelId
     */
    public static int getChannelId() {
        if (channelId > 0) {
            return channelId;
        }
        try {
            channelId = FsSdkBasic.getInstance().getAppInfo().A;
        } catch (Exception e) {
            Logger.logError("freesdk get channel id fail as " + e.getMessage());
            return 0;
        }
        return channelId;
    }

    /**
     * 获取当前AppInfo中的应用版本号
     */
    public static int getAppVersion() {
        if (appVersion > 0) {
            return appVersion;
        }
        try {
            appVersion = FsSdkBasic.getInstance().getAppInfo().mAppVer;
        } catch (Exception e) {
            Logger.logError("freesdk get app version fail as " + e.getMessage());
            return 0;
        }
        return appVersion;
    }

    public static int getMid() {
        return mid;
    }
}
