/*
 * Shows an attached horizontal popup that lists SelectionsNumBean entries through
 * SelectionsDateFullScreenAdapter, and it acts as that adapter's delegate for the per-row tag
 * image. Tapping a row marks only that entry as checked, passes its position to delegate, redraws
 * the list and dismisses the popup. Each time a row is bound, checkDownLoadStatus asks Aria
 * whether a download task exists for the entry's download_url. It then sets the row's tag icon
 * from that task's state.
 */
package com.evretix.testa.ui.video.variety

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.inf.IEntity
import com.lxj.xpopup.core.HorizontalAttachPopupView
import com.evretix.testa.R
import com.evretix.testa.ui.video.number.SelectionsNumBean

class SelectionsDateFullScreenDialog(context: Context,private val selectionsNumList:List<SelectionsNumBean>) :
    HorizontalAttachPopupView(context),
    SelectionsDateFullScreenAdapter.SelectionsNumFullScreenAdapterDelegate {

    var numAdapter : SelectionsDateFullScreenAdapter ?=null

    override fun getImplLayoutId()= R.layout.popup_selectionsnum_fullscreen

    override fun onCreate() {
        super.onCreate()
        numAdapter = SelectionsDateFullScreenAdapter()
        numAdapter?.delegate = this

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager= LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = numAdapter
        numAdapter?.setNewData(selectionsNumList)

        numAdapter?.setOnItemChildClickListener { adapter, view, position ->
            for (index in 0 until selectionsNumList.size){
                selectionsNumList[index].checked = index == position
            }

            // delegate is called before the redraw and the dismiss, and at that point the checked
            // flags have already been updated.
            delegate?.onSelectionsDateFullScreenSelected(position)
            numAdapter?.notifyDataSetChanged()

            dismiss()
        }


    }

    var delegate :SelectionsDateFullScreenDelegate?=null

    interface SelectionsDateFullScreenDelegate{
        fun onSelectionsDateFullScreenSelected(position: Int)
    }


    override fun onSelected(image: ImageView, position: Int) {
        checkDownLoadStatus(image,position)
    }


    /**
     * The image is hidden when there is no task or no entity for the URL. Otherwise it is shown,
     * with the finished icon for a complete task and the red icon for any other state.
     */
    fun checkDownLoadStatus(image: ImageView, position: Int){
        var isTaskExists = false
        // downloadUrl stays empty unless the task exists, and the early return below stops an
        // empty URL from being looked up.
        var downloadUrl = ""
        //判断该task是否存在
        if (Aria.download(this).taskExists(selectionsNumList[position].download_url)){
            downloadUrl = selectionsNumList[position].download_url
            isTaskExists = true
        }

        if (!isTaskExists){
            // The image is hidden explicitly because a recycled row may still show the icon from
            // an earlier entry.
            image.visibility = View.GONE
            return
        }


        //获取该task的详细信息
        var downloadEntity = Aria.download(this).getFirstDownloadEntity(downloadUrl)
        if (downloadEntity == null){
            image.visibility = View.GONE
            return
        }

        //判断该task的状态，1 为下载完成
        if (downloadEntity.state == IEntity.STATE_COMPLETE){
            image.setImageResource(R.mipmap.download_finish)
            image.visibility = View.VISIBLE
        }else {
            image.visibility = View.VISIBLE
            image.setImageResource(R.mipmap.download_red)
        }

        Log.e("aria"," SelectionsNumFullScreenDialog downloadEntity.state:"+downloadEntity.state)
    }
}
