/*
 * Measures and empties the app's internal cache folder, and the external one when external storage
 * is mounted, walking each tree recursively.
 */
package com.evretix.testa.util

import android.content.Context
import android.os.Environment
import java.io.File

object DataCleanManager {

    /**
     * Size of the internal and external cache folders, e.g. "1.25MB".
     */
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += getFolderSize(context.externalCacheDir)
        }
        // Bytes become megabytes with two decimals, for example 1310720 / 1024 / 1024 = 1.25,
        // giving "1.25MB".
        return String.format("%.2fMB", size / 1024.0 / 1024.0)
    }

    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteContents(context.externalCacheDir)
        }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (!file.isDirectory) return file.length()
        // listFiles gives null for a folder that cannot be listed, which counts as 0.
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach {
            if (it.isDirectory) deleteContents(it)
            // Children are emptied and deleted before their folder; the two top folders themselves
            // are kept.
            it.delete()
        }
    }
}
