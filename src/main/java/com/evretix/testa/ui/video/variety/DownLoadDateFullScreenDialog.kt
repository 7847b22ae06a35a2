/*
 * Shows the horizontally attached variant of the episode download picker, with the same quality
 * toggle, pending-download badge and "my download" entry as the bottom popup. Unlike that popup,
 * it resolves each row's download-status icon itself. SelectionsDateFullScreenAdapter calls
 * onSelected while binding, and checkDownLoadStatus looks up the row's download_url in Aria's
 * tasks. Row clicks and the "my download" tap go to a host-supplied delegate. The host can call
 * notifyData to rebind rows and refresh their icons.
 */
package com.evretix.testa.ui.video.variety

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.HorizontalAttachPopupView
import com.evretix.testa.R
import com.evretix.testa.ui.video.number.SelectionsNumBean
import com.evretix.testa.util.UserInfoUtils
import kotlinx.android.synthetic.main.popup_download_fullscreen.view.*
import org.jetbrains.anko.textColor

class DownLoadDateFullScreenDialog(context: Context, private val selectionsNumList: MutableList<SelectionsNumBean>) : HorizontalAttachPopupView(context), SelectionsDateFullScreenAdapter.SelectionsNumFullScreenAdapterDelegate {
    var numAdapter: SelectionsDateFullScreenAdapter? = null
    /**
     * Quality code: 1 is high, 2 is normal. It is overwritten in onCreate from the cached
     * definition.
     */
    var selected = 1
    /**
     * The adapter calls this for each bound row, so every bind recomputes that row's status icon.
     */
    override fun onSelected(image: ImageView, position: Int) {
        checkDownLoadStatus(image,position)


    }

    var delegate: DownLoadDateFullScreenDialogDelegate? = null

    override fun onCreate() {
        super.onCreate()
        numAdapter = SelectionsDateFullScreenAdapter()
        numAdapter?.delegate = this
        recyclerView.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        recyclerView.adapter = numAdapter
        numAdapter?.setNewData(selectionsNumList)
        numAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val image_tag: ImageView = view.findViewById(R.id.image_tag)
            // The selected value is read at click time, so a later toggle still applies even
            // though this listener is installed before selected is loaded.
            delegate?.OnDownLoadDateFullScreenDialogSelected(position, selected, image_tag, tv_number)

        }
        // Any value other than 1 highlights the normal label, but selected keeps the raw value
        // until a toggle is tapped.
        selected = UserInfoUtils.getCacheDefinition()
        if (selected == 1) {
            tv_high.textColor = resources.getColor(R.color.color_3D83E6)
            tv_nomal.textColor = resources.getColor(R.color.white)
        } else {
            tv_nomal.textColor = resources.getColor(R.color.color_3D83E6)
            tv_high.textColor = resources.getColor(R.color.white)
        }
        tv_nomal.setOnClickListener {
            tv_nomal.textColor = resources.getColor(R.color.color_3D83E6)
            tv_high.textColor = resources.getColor(R.color.white)
            selected = 2

        }
        tv_high.setOnClickListener {
            tv_high.textColor = resources.getColor(R.color.color_3D83E6)
            tv_nomal.textColor = resources.getColor(R.color.white)
            selected = 1
        }
        // Notifies the host and then closes the popup.
        ll_my_download.setOnClickListener {
            delegate?.DownLoadDateFullScreenDialogOffCache()
            dismiss()

        }
        // Badge with the number of unfinished downloads
        val allNotCompleteTask = Aria.download(this).allNotCompleteTask

        // The badge is set once here, for example 2 pending tasks shows "2". A null or empty list
        // hides it.
        if (allNotCompleteTask != null && allNotCompleteTask.size > 0) {
            tv_number.visibility = View.VISIBLE
            tv_number.text = allNotCompleteTask.size.toString()
        } else {
            tv_number.visibility = View.GONE
        }

    }

    /**
     * Rebinding every row runs onSelected, and with it checkDownLoadStatus, again for every row,
     * so icons track Aria state changes.
     */
    fun notifyData() {
        numAdapter?.notifyDataSetChanged()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_download_fullscreen
    }

    interface DownLoadDateFullScreenDialogDelegate {
        fun OnDownLoadDateFullScreenDialogSelected(position: Int, defintion: Int, image: ImageView, tvnumber: TextView)


        fun DownLoadDateFullScreenDialogOffCache()

    }



    /**
     * Maps a row to one of three icon states: hidden when no task or entity exists, the finished
     * icon when the task is complete, and the red icon in any other state. The position must index
     * into selectionsNumList.
     */
    fun checkDownLoadStatus(image:ImageView,position: Int) {
        val taskExists = Aria.download(this).taskExists(selectionsNumList[position].download_url)
        // Stays empty unless a task exists, and is only used in that branch.
        var downloadUrl="";
        if (taskExists) {
            downloadUrl=  selectionsNumList[position].download_url

        }
        if(!taskExists){

            image.visibility = View.GONE



        }else{
            val entity = Aria.download(this).getFirstDownloadEntity(downloadUrl);
            if(entity==null){
                image.visibility = View.GONE
            }else
            if (entity.getState() == DownloadEntity.STATE_COMPLETE) {
                image.setImageResource(R.mipmap.download_finish)
                image.visibility = View.VISIBLE
            } else  {
                image.visibility = View.VISIBLE
                image.setImageResource(R.mipmap.download_red)

            }

        }
    }
}
