/*
 * Plain holder for one comment; every field defaults to zero or empty.
 */
package com.evretix.testa.ui.video.comment

class CommentBean{

    var comment_id: Int =0

    var user_id: Int =0
    var content: String=""
    var add_time: String=""
    var user_name: String=""

}
