/*
 * Holds a share link and its accompanying text, both empty by default.
 */
package com.evretix.testa.ui.video

class ShareInfoBean{
    var share_url : String = ""
    var share_content : String = ""
}
