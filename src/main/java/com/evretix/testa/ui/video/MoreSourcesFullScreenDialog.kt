/*
 * Shows the video sources in a vertical list and marks the one matching selectedIncomId. A tap
 * hands the chosen bean to the delegate and closes the popup.
 */
package com.evretix.testa.ui.video

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.lxj.xpopup.core.HorizontalAttachPopupView
import com.evretix.testa.R

class MoreSourcesFullScreenDialog(context: Context, var list: List<VideoIncomingBean>, var selectedIncomId: String) : HorizontalAttachPopupView(context) {
    var adapter: MoreSourcesAdapter? = null
    var delegate: MoreSourcesFullScreenDelegate? = null

    override fun onCreate() {
        super.onCreate()
        // list and selectedIncomId are read only here, so setting them after creation does not
        // change what is shown.
        adapter = MoreSourcesAdapter(selectedIncomId)
        findViewById<RecyclerView>(R.id.switch_dialog_list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.switch_dialog_list).adapter = adapter
        adapter?.setNewData(list)
        // position indexes list, the same list given to setNewData, so the tapped row maps to its
        // bean.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            delegate?.onMoreSourcesItemSelected(list[position])
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.switch_video_dialog
    }

    interface MoreSourcesFullScreenDelegate {
        fun onMoreSourcesItemSelected(bean: VideoIncomingBean)
    }
}
