/*
 * Shows a horizontally attached popup with a five-column episode grid for fullscreen playback.
 * onCreate creates the fullscreen adapter, sets itself as the adapter's delegate and passes in the
 * dialog's own list, so the checked flags set on tap are what the cells draw. A tap marks only
 * that index as checked, reports it to the delegate, redraws the grid and then dismisses the
 * popup. For each bound cell, onSelected forwards to checkDownLoadStatus, which sets the badge
 * from the download task registered for the episode's URL.
 */
package com.evretix.testa.ui.video.number

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.inf.IEntity
import com.lxj.xpopup.core.HorizontalAttachPopupView
import com.evretix.testa.R
import com.evretix.testa.util.GridSpacingItemDecoration

import kotlinx.android.synthetic.main.popup_selectionsnum_fullscreen.view.*

class SelectionsNumFullScreenDialog(context: Context, private val selectionsNumList: MutableList<SelectionsNumBean>)
    : HorizontalAttachPopupView(context), SelectionsNumFullScreenAdapter.SelectionsNumFullScreenAdapterDelegate {

    var numAdapter: SelectionsNumFullScreenAdapter? = null
    var delegate:SelectionsNumFullScreenDelegate? = null

    override fun onCreate() {
        super.onCreate()
        numAdapter = SelectionsNumFullScreenAdapter()
        numAdapter?.delegate = this
        recyclerView.layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(5, 10, true))
        recyclerView.adapter = numAdapter
        numAdapter?.setNewData(selectionsNumList)
        numAdapter?.setOnItemChildClickListener { adapter, view, position ->
            for(i in 0 until selectionsNumList.size){
                selectionsNumList[i].checked = position == i
            }
            // With a null delegate, the report is skipped, but the selection and the dismissal
            // still happen.
            delegate?.onSelectionsNumFullScreenSelected(position)
            numAdapter?.notifyDataSetChanged()
            dismiss()
        }
    }

    override fun onSelected(image: ImageView, position: Int) {
        checkDownLoadStatus(image, position)
    }


    /**
     * 判断任务是否下载完成
     */
    fun checkDownLoadStatus(image: ImageView, position: Int) {
        var isTasksExists = false
        val url = selectionsNumList[position].download_url
        // Tasks are looked up by download_url, and an episode with no task for its URL gets a
        // hidden badge.
        if (Aria.download(this).taskExists(url)) {
            isTasksExists = true
        }

        if (!isTasksExists) {
            image.visibility = View.GONE
        } else {

            // 存在下载任务,获取当前任务
            val downloadEntity = Aria.download(this).getFirstDownloadEntity(url)


            // When no entity comes back for the URL, the badge is hidden, just as when no task
            // exists.
            if (downloadEntity == null) {
                image.visibility = View.GONE
            } else {
                // The complete state shows the finished icon, and every other state shows the red
                // icon.
                if (downloadEntity.state == IEntity.STATE_COMPLETE) {
                    image.setImageResource(R.mipmap.download_finish)
                    image.visibility = View.VISIBLE
                } else {
                    image.visibility = View.VISIBLE
                    image.setImageResource(R.mipmap.download_red)
                }
            }
        }
    }

    interface SelectionsNumFullScreenDelegate{
        fun onSelectionsNumFullScreenSelected(position: Int)
    }

    override fun getImplLayoutId(): Int  = R.layout.popup_selectionsnum_fullscreen
}
