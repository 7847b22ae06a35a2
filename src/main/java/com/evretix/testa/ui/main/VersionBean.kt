/*
 * Version-check result passed by getVersion to onVersionSuccess.
 */
package com.evretix.testa.ui.main

class VersionBean {
    var type: Int = 1
    var version_url: String = ""
    var code: String = ""
}
