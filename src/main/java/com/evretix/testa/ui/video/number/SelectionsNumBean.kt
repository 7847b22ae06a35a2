/*
 * Holds one episode's number, title, selection flag and download state.
 */
package com.evretix.testa.ui.video.number

class SelectionsNumBean {
    var epi_id: String = ""
    var epi_num: String = ""
    var epi_title: String = ""
    var checked: Boolean = false
    var download: Boolean = false
    var download_url: String = ""
}
