/*
 * Reports a device as rooted on the first sign found: a build tagged test-keys or any of a fixed
 * list of su and Superuser paths existing.
 */
package com.example.rom_pc.bitcoincrane.utils;

import android.os.Build;

import java.io.File;

/**
 * Signs that the device is rooted: a test-keys build or an su binary.
 */
public final class RootUtil {

    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    private RootUtil() {
    }

    public static boolean isDeviceRooted() {
        // Builds signed with test keys are not standard release builds.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            // Any one existing path is enough; the rest are not checked.
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
