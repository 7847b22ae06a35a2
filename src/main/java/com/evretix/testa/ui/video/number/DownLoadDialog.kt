/*
 * A bottom popup where the user picks a download definition and taps episodes to queue. On
 * creation it loads the saved definition from UserInfoUtils and highlights the matching label.
 * Tapping a label changes def, and def is read again on every episode tap. Each tap hands the host
 * delegate the position, def, the adapter, the row's tag icon and the pending-count badge. The
 * adapter's per-row status callback is passed straight through, so the host decides every tag
 * icon. The badge counts Aria tasks that are not yet complete.
 */
package com.evretix.testa.ui.video.number

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.lxj.xpopup.core.BottomPopupView
import com.evretix.testa.R
import com.evretix.testa.util.UserInfoUtils
import kotlinx.android.synthetic.main.popup_download.view.*

class DownLoadDialog(context: Context, private val selectionsNumList: List<SelectionsNumBean>) : BottomPopupView(context),DownloadAdapter.DownloadAdapterDelegate {

    // Overwritten in onCreate from the saved setting, so this initializer only matters before the
    // popup is created.
    var def: Int = 1 //1 超清 / 2 普清
    var numAdapter: DownloadAdapter? = null

    interface DownLoadDelegate{
        fun OnDownLoadSelected(position: Int,defintion:Int,adapter:DownloadAdapter,image: ImageView,tvnumber: TextView)
        fun OnDownLoadDialogStatus(image: ImageView,position: Int)
        fun goOffCache()
    }

    // The adapter calls this while binding each row. Without a delegate the tag icon keeps
    // whatever state it already had.
    override fun onDownLoadStatus(image: ImageView, position: Int) {
        delegate?.OnDownLoadDialogStatus(image,position)
    }

    // Read at each callback rather than captured, so it can be assigned after the popup is built.
    var delegate: DownLoadDelegate? = null

    override fun onCreate() {
        super.onCreate()
        def = UserInfoUtils.getCacheDefinition()
        // A saved value other than 1 or 2 leaves both labels at their layout colors.
        if(def==1){
            tv_high.setTextColor(context.resources.getColor(R.color.color_3D83E6))
            tv_nomal.setTextColor(context.resources.getColor(R.color.color_111111))
        }else if(def==2){
            tv_nomal.setTextColor(context.resources.getColor(R.color.color_3D83E6))
            tv_high.setTextColor(context.resources.getColor(R.color.color_111111))
        }
        // The background frame and the close icon both dismiss without telling the delegate
        // anything.
        fram_content.setOnClickListener { dismiss() }
        image_close.setOnClickListener { dismiss() }
        tv_nomal.setOnClickListener {
            def = 2
            tv_nomal.setTextColor(context.resources.getColor(R.color.color_3D83E6))
            tv_high.setTextColor(context.resources.getColor(R.color.color_111111))
        }
        tv_high.setOnClickListener {
            def = 1
            tv_high.setTextColor(context.resources.getColor(R.color.color_3D83E6))
            tv_nomal.setTextColor(context.resources.getColor(R.color.color_111111))
        }
        rel_cache_list.setOnClickListener {
            delegate?.goOffCache()
            dismiss()
        }
        numAdapter = DownloadAdapter()
        recyclerView.layoutManager = GridLayoutManager(context,5,RecyclerView.VERTICAL,false)
        recyclerView.adapter = numAdapter
        // Set before setNewData so that status callbacks fired during the first binding reach this
        // dialog.
        numAdapter?.delegate = this
        numAdapter?.setNewData(selectionsNumList)
        // Fires for the rel_allnum click that the adapter registers. The badge view is passed
        // along so the host can update the count after queuing.
        numAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val image_tag = view.findViewById<ImageView>(R.id.image_tag)
            delegate?.OnDownLoadSelected(position,def,numAdapter!!,image_tag,tv_number)
        }
        val downloader = Aria.download(this)
        val list: MutableList<DownloadEntity>? = downloader.allNotCompleteTask
        // For example, three unfinished tasks show "3"; a null or empty list hides the badge.
        if (list != null && list.size > 0) {
            tv_number.visibility = View.VISIBLE
            tv_number.setText("${list.size}")
        }else{
            tv_number.visibility = View.GONE
        }
    }
    override fun getImplLayoutId(): Int {
        return R.layout.popup_download
    }
}
