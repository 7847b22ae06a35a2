/*
 * Shows a bottom popup with a five-column grid of episodes and lets the user pick one. onCreate
 * builds the adapter and registers itself as the adapter's delegate. It also hands the adapter the
 * same list the dialog holds, so the checked flags written here are what the cells draw. A tap
 * clears every other checked flag, reports the index to the delegate and redraws the grid, and the
 * popup stays open. For each cell, the adapter calls back into checkDownLoadStatus, which sets the
 * badge from the download task for that episode's URL.
 */
package com.evretix.testa.ui.video.number

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.inf.IEntity
import com.lxj.xpopup.core.BottomPopupView
import com.evretix.testa.R
import com.evretix.testa.util.GridSpacingItemDecoration

import kotlinx.android.synthetic.main.popup_selectionsnum.view.*

class SelectionsNumDialog(context: Context, private val selectionsNumList: MutableList<SelectionsNumBean>)
    : BottomPopupView(context), SelectionsNumAdapter.SelectionsNumDownLoadStatusDelegate {

    var numAdapter: SelectionsNumAdapter? = null
    var delegate: SelectionsNumDelegate? = null

    override fun onDownLoadStatus(image: ImageView, position: Int) {
        checkDownLoadStatus(image, position)
    }

    override fun onCreate() {
        super.onCreate()
        // Tapping the background area or the close icon dismisses the popup.
        fram_content.setOnClickListener { dismiss() }
        image_close.setOnClickListener { dismiss() }
        numAdapter = SelectionsNumAdapter()
        recyclerView.layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(5, 10, true))
        recyclerView.adapter = numAdapter
        numAdapter?.delegate = this
        numAdapter?.setNewData(selectionsNumList)
        numAdapter?.setOnItemChildClickListener { adapter, view, position ->
            for (i in 0 until selectionsNumList.size) {
                selectionsNumList[i].checked = position == i
            }
            delegate?.OnNumberSelected(position)
            // A full redraw is needed because the previously checked cell must also lose its
            // highlight.
            numAdapter?.notifyDataSetChanged()
        }
    }


    interface SelectionsNumDelegate {
        fun OnNumberSelected(position: Int)
    }


    /**
     * 判断任务是否下载完成
     */
    fun checkDownLoadStatus(image: ImageView, position: Int) {
        // The position indexes selectionsNumList directly, so it must lie within the list's size.
        var isTasksExists = false
        val url = selectionsNumList[position].download_url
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
                // The complete state shows the finished icon, and any other state shows the red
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


    override fun getImplLayoutId(): Int = R.layout.popup_selectionsnum

}
