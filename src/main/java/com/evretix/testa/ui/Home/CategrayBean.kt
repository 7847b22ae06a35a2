/*
 * Holds one category entry; it is Serializable, and HomeFragment caches a list of them under
 * "list".
 */
package com.evretix.testa.ui.Home

import java.io.Serializable

class CategrayBean : Serializable{
    var cha_title: String? = null
    var cha_id: String? = null
    var checked: Boolean = false
    var cate_id: String? = null
    var cate_title: String? = null
    var cha_img: String? = null
}
