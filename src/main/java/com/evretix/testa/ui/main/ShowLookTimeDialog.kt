/*
 * Popup attached to an anchor view that inflates popup_show_tv_list. Its adapter and delegate are
 * public fields for callers to set, and its onCreate does nothing beyond the base setup.
 */
package com.evretix.testa.ui.main

import android.content.Context
import com.lxj.xpopup.core.AttachPopupView
import com.evretix.testa.R
import com.evretix.testa.ui.video.VideoIncomingAdapter
import com.evretix.testa.ui.video.VideoIncomingBean

class ShowLookTimeDialog(context: Context) : AttachPopupView(context) {

    var adapter: VideoIncomingAdapter? = null
    var delegate: SelectComingDelegate? = null


    /**
     * Callback through which a chosen VideoIncomingBean is reported to the holder of this popup.
     */
    public interface SelectComingDelegate {
        fun OnSelectComingChange(bean: VideoIncomingBean)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_show_tv_list
    }

}
