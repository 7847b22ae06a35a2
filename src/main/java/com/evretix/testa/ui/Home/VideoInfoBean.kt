/*
 * Serializable holder of two lists, hot VideoBean entries and video HomeVideoBean entries, both
 * starting empty.
 */
package com.evretix.testa.ui.Home

import com.evretix.testa.ui.Home.HomeContent.HomeVideoBean

import java.io.Serializable

class VideoInfoBean : Serializable {
    var hot : MutableList<VideoBean> = ArrayList()
    var video : MutableList<HomeVideoBean> = ArrayList()
}
