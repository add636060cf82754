// A stand-in for the maker's device SDK: app and device facts read from the host application.
package com.mellario.freesky.basic;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class FsSdkBasic {
    private static final FsSdkBasic INSTANCE = new FsSdkBasic();

    /** A = channel id, B = app id, mAppVer = app version. */
    public static final class AppInfo {
        public int A;
        public int B;
        public int mAppVer;
    }

    public static final class DeviceInfo {
        public String IMSI;
    }

    private FsSdkBasic() {
    }

    public static FsSdkBasic getInstance() {
        return INSTANCE;
    }

    /**
     * The channel and app ids from the meta-data "FS_CHANNEL_ID" and "FS_APP_ID" (0 when absent)
     * and the package's versionCode. Throws when there is no host application.
     */
    @SuppressWarnings("deprecation")
    public AppInfo getAppInfo() {
        Context context = host();
        PackageManager pm = context.getPackageManager();
        AppInfo info = new AppInfo();
        try {
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = app.metaData;
            if (meta != null) {
                info.A = meta.getInt("FS_CHANNEL_ID", 0);
                info.B = meta.getInt("FS_APP_ID", 0);
            }
            info.mAppVer = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("package not found: " + context.getPackageName(), e);
        }
        return info;
    }

    /**
     * The MID, returned directly: a positive hash of ANDROID_ID, or of the build fingerprint when
     * there is no ANDROID_ID. The callback is not used.
     */
    public int getMID(IFsSdkMidCb callback) {
        String id = null;
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (id == null) {
            id = String.valueOf(Build.FINGERPRINT);
        }
        int mid = id.hashCode() & 0x7fffffff;
        return mid == 0 ? 1 : mid;
    }

    /** IMSI is the subscriber id, or null when it cannot be read. */
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        try {
            TelephonyManager tm = (TelephonyManager) host().getSystemService(Context.TELEPHONY_SERVICE);
            info.IMSI = tm.getSubscriberId();
        } catch (Exception e) {
            info.IMSI = null;
        }
        return info;
    }

    private static Context host() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("no host application");
        }
        return app;
    }
}
