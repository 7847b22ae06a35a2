/*
 * Asks the system, through the App instance, whether a network is connected. A missing service or
 * no active network counts as offline.
 */
package com.evretix.testa.util.utilcode

import android.content.Context
import android.net.ConnectivityManager
import com.evretix.testa.App

object NetworkUtils {

    /**
     * Whether the active network is connected.
     */
    @JvmStatic
    fun isConnected(): Boolean {
        val manager = App.instances.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
