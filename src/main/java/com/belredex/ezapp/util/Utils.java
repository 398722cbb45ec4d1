/*
 * Device and package helpers. getDeviceId looks up an id for the device. getInstalledPackages
 * lists installed package names trimmed and in lower case, and isPackageInstalled checks that list
 * without regard to case. resetAdvertisingIdIfNeeded starts AdvertisingIdActivity as long as
 * SettingsManager reports that the advertising id has not been reset.
 */
package com.belredex.ezapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.ui.activity.AdvertisingIdActivity;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    @NonNull
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty is true for both null and an empty string, so either one leads to the
        // fallback.
        if (TextUtils.isEmpty(deviceId)) {
            // fall back to the hardware serial number
            deviceId = Build.SERIAL;
        }
        return deviceId;
    }

    public static List<String> getInstalledPackages(Context context) {
        List<String> apps = new ArrayList<>();
        // A null context yields an empty list after an error log, so isPackageInstalled then
        // returns false.
        if (context == null) {
            Logger.e(Utils.class, "getInstalledPackages received null context!");
        } else {
            List<ApplicationInfo> packages = context.getPackageManager()
                    .getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                String packageName = packageInfo.packageName;
                // Packages with no name are skipped; the others are normalized so callers can
                // compare names without worrying about case or stray spaces.
                if (!TextUtils.isEmpty(packageName)) {
                    apps.add(packageName.trim().toLowerCase());
                }
            }
        }
        return apps;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Queries the full package list on every call. "com.Example.App" matches a stored
        // "com.example.app" because both sides are lowercased.
        List<String> packages = getInstalledPackages(context);
        for (String currentPackageName : packages) {
            if (packageName.toLowerCase().equals(currentPackageName.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static void resetAdvertisingIdIfNeeded(Context context) {
        SettingsManager settingsManager = SettingsManager.getInstance();
        // Starts the activity on every call until SettingsManager reports that the reset is done.
        if (!settingsManager.isAdvertisingIdReset()) {
            Intent resetIntent = new Intent(context, AdvertisingIdActivity.class);
            context.startActivity(resetIntent);
        }
    }
}
