/*
 * Share-link result passed by getShareUrl to onShareUrlSuccess.
 */
package com.evretix.testa.ui.main

class ShareBean {
    var version_url: String = ""
}
