/*
 * Reads the app's own version code and name; a null name becomes an empty string.
 */
package com.evretix.testa.util

import android.content.Context

object PackageUtils {

    fun getVersionCode(context: Context): Int {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
