/*
 * Plain mutable record of string fields for one video plus a checked flag.
 */
package com.evretix.testa.ui.offcache

class DownLoadBean {
    var video_epi_id =""
    var video_id=""
    var video_name=""
    var video_image=""
    var video_size=""
    var video_url=""
    var video_path=""
    var checked=false
}
