/*
 * Holds a user's account record as decoded from a response. Every field is a nullable String
 * defaulting to null, so absent keys stay null, and count-like values such as view_times or
 * cache_num arrive as text that callers must parse themselves.
 */
package com.evretix.testa.ui.mine

class UserBean {
    var user_id: String? = null
    var user_name: String? = null
    var mobile: String? = null
    var register_time: String? = null
    var head_pic: String? = null
    var three_party: String? = null
    var open_id: String? = null
    var is_login: String? = null
    var disabled: String? = null
    var last_login_time: String? = null
    var last_login_ip: String? = null
    var share_code: String? = null
    var parent_id: String? = null
    var token: String? = null
    var allow_times: String? = null
    var view_times: String? = null
    var cache_num: String? = null
    var cache_definition: String? = null
    var cache_network: String? = null
    var play_definition: String? = null
    var play_network: String? = null
}
