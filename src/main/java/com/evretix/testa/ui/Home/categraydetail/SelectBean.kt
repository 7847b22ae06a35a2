/*
 * Holds one selectable option: its text, a code and whether it is checked.
 */
package com.evretix.testa.ui.Home.categraydetail

class SelectBean {
    public var option: String? = null
    public var checked: Boolean = false
    public var code: String? = null

}
