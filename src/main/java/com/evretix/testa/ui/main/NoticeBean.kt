/*
 * Notice payload shown by MainAdDialog; associate_type selects the confirm action.
 */
package com.evretix.testa.ui.main

class NoticeBean {
    var notice_img: String = ""
    var content: String = ""
    var associate_type: Int = 1
    var video_id: Int = 1
    var article_id: Int = 1
    var link_url: String = ""
}
