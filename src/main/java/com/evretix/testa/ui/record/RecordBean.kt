package com.evretix.testa.ui.record

public  class RecordBean {
    var video_title: String? = null //标题
    var video_img: String? = null //图片
    var video_id: String? = null  //视频的ID
    var checked: Boolean = false //true为选中，false为没有选中
    var history_id: String? = null//历史ID
    /**
     * Unlike the other fields, these two start empty rather than null.
     */
    var update_time: String = ""//更新时间
    var time: String = ""//时间
}
