package com.evretix.testa.wedget

object TimeUtil {

    /**
     * Seconds as "HH:mm:ss", e.g. 3665 gives "01:01:05".
     */
    @JvmStatic
    fun reChangeSecond(second: Int): String {
        return String.format("%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60)
    }
}
