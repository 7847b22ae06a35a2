/*
 * Mutable group record: string summary fields, a list of DownLoadBean items and a checked flag.
 */
package com.evretix.testa.ui.offcache

import java.util.ArrayList

class DownLoadGroupBean {
    var video_groupname=""
    var group_path=""
    var video_count=""
    var video_image=""
    /**
     * OffCacheAdapter parses a non-empty value as a Long byte count.
     */
    var video_totalsize=""
    var video_list=ArrayList<DownLoadBean>()
    var checked=false
}
