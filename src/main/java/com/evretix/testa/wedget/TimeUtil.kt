package com.evretix.testa.wedget

import com.evretix.testa.util.Utils

object TimeUtil {

    /**
     * Seconds as "HH:mm:ss", e.g. 3665 gives "01:01:05"; the same as Utils.reChangeSecond, for the Java player.
     */
    @JvmStatic
    fun reChangeSecond(second: Int): String = Utils.reChangeSecond(second)
}
