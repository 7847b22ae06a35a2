package com.evretix.testa.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

object ImageLoader {

    /**
     * Loads the image at url into imageView; nothing happens without a context or view.
     */
    @JvmStatic
    fun loadImage(context: Context?, imageView: ImageView?, url: String?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Loads a file path; a path that is not a file (such as a URL) is loaded as given.
     */
    @JvmStatic
    fun loadImageLocal(context: Context?, imageView: ImageView?, path: String?) {
        if (context == null || imageView == null) return
        val file = if (path.isNullOrEmpty()) null else File(path)
        if (file != null && file.exists()) {
            Glide.with(context).load(file).into(imageView)
        } else {
            Glide.with(context).load(path).into(imageView)
        }
    }
}
