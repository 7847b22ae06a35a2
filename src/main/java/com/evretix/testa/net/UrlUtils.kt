package com.evretix.testa.net

import android.os.Environment

object UrlUtils {
    /**
     * Offline videos, one folder per video title; ends with a separator.
     */
    val CATCH_VIDEO_PATH: String = Environment.getExternalStorageDirectory().absolutePath + "/testa/video/"
}
