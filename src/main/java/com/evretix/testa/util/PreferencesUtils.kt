/*
 * Stores and reads strings in a single private preferences file.
 */
package com.evretix.testa.util

import android.content.Context

object PreferencesUtils {

    private const val PREFERENCE_NAME = "testa"

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        // apply writes to disk in the background, but a getString right after already sees the new
        // value.
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    /**
     * Null when key was never stored.
     */
    @JvmStatic
    fun getString(context: Context, key: String): String? {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null)
    }
}
