/*
 * Holds the three filter option lists for one category screen.
 */
package com.evretix.testa.ui.Home.categraydetail

class CategrayDetailBean {
    var region = mutableListOf<SelectBean>()
    var time = mutableListOf<SelectBean>()
    var type = mutableListOf<SelectBean>()
}
