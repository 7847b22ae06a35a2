/*
 * Holds one video source: its id, image and title, all strings.
 */
package com.evretix.testa.ui.video

class VideoIncomingBean {

    var source_id = ""
    var source_img = ""
    var source_title = ""

}
