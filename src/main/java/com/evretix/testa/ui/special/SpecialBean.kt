/*
 * Holds one special topic; Serializable lets the fragment cache a list of them.
 */
package com.evretix.testa.ui.special

import java.io.Serializable

class SpecialBean:Serializable {
    var spe_id:String? = null //专题id
    var spe_img:String? = null //专题图片
    var spe_title:String? = null //专题标题

}
