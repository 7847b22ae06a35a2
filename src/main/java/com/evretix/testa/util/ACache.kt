package com.evretix.testa.util

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Serializable objects kept in files under the app's cache folder, one file per key.
 */
class ACache private constructor(private val dir: File) {

    companion object {
        fun get(ctx: Context): ACache {
            return ACache(File(ctx.cacheDir, "ACache"))
        }
    }

    private fun file(key: String) = File(dir, key.hashCode().toString())

    /**
     * A value that cannot be serialized is not stored.
     */
    fun put(key: String, value: Serializable) {
        val file = file(key)
        try {
            // The folder may have been removed by clearing the cache.
            dir.mkdirs()
            ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(value) }
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
        }
    }

    /**
     * Null when nothing is stored under key or the file cannot be read.
     */
    fun getAsObject(key: String): Any? {
        val file = file(key)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(FileInputStream(file)).use { it.readObject() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
