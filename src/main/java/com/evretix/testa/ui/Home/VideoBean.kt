/*
 * Holds one video's display fields as nullable strings, plus an integer type that defaults to 0.
 * It is Serializable.
 */
package com.evretix.testa.ui.Home

import java.io.Serializable

class VideoBean : Serializable{
    var video_id: String? = null
    var video_title: String? = null
    var video_subtitle: String? = null
    var video_img: String? = null
    var video_time: String? = null
    var label: String? = null
    var label_color: String? = null
    var show_info: String? = null
    var number: String? = null
    var type: Int = 0
}
