/*
 * Holds one mutable name string, which starts out empty.
 */
package com.evretix.testa.ui.video.variety

class SelectionsDateBean {
    var name: String = ""
}
