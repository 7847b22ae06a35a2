/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.evretix.testa.util.utilcode

import android.util.Log

object LogUtils {

    private const val TAG = "LogUtils"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
