/*
 * Pairs one user record with history and collect lists, which start empty, not null.
 */
package com.evretix.testa.ui.mine

import com.evretix.testa.ui.mine.mycollect.CollectBean
import com.evretix.testa.ui.record.RecordBean

class UserInfoBean {

    var user: UserBean? = null
    var history: List<RecordBean> = ArrayList()
    var collect: List<CollectBean> = ArrayList()
}
