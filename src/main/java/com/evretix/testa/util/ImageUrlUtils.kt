package com.evretix.testa.util

object ImageUrlUtils {

    /**
     * Trims the URL, gives a scheme-less "//host/..." URL http, and turns null into "".
     */
    fun formatImageUrl(url: String?): String {
        val trimmed = url?.trim() ?: return ""
        return if (trimmed.startsWith("//")) "http:$trimmed" else trimmed
    }
}
