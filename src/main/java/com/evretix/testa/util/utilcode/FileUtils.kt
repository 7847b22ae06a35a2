package com.evretix.testa.util.utilcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    /**
     * Draws view into a new width x height bitmap.
     */
    fun saveBit(view: View, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Writes bm to filePath (PNG for a ".png" name, JPEG otherwise), creating the folder, and
     * returns the path.
     */
    fun saveMyBitmap(filePath: String, bm: Bitmap): String {
        val file = File(filePath)
        file.parentFile?.mkdirs()
        val format = if (filePath.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        FileOutputStream(file).use { bm.compress(format, 100, it) }
        return file.absolutePath
    }
}
