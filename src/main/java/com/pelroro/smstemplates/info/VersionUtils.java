/*
 * Holds one static helper over PackageManager. Its only failure, NameNotFoundException for the
 * app's own package, is passed on to the caller.
 */
package com.pelroro.smstemplates.info;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    private VersionUtils() {
    }

    /**
     * The versionCode of the installed package.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
