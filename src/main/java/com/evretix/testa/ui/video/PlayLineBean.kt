/*
 * Holds one play line's URL and display name, both empty by default.
 */
package com.evretix.testa.ui.video

class PlayLineBean {
    var url : String = ""
    var name : String = ""
}
