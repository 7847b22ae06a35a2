/*
 * A side-attached popup for full-screen playback that offers the same definition choice and
 * episode grid as the bottom dialog. Unlike the bottom dialog, it computes each row's tag icon
 * itself by querying Aria with the episode's download_url. An episode tap reports the position,
 * the current selected value, the row's tag icon and the badge to the host. After the host changes
 * tasks, notifydata rebinds every row, which runs the status check again for each one. The badge
 * shows the number of Aria tasks that are not complete.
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
import com.lxj.xpopup.core.HorizontalAttachPopupView
import com.evretix.testa.R
import com.evretix.testa.util.UserInfoUtils
import kotlinx.android.synthetic.main.popup_download_fullscreen.view.*

class DownLoadFullScreenDialog(context: Context, private val selectionsNumList: List<SelectionsNumBean>) : HorizontalAttachPopupView(context),SelectionsNumFullScreenAdapter.SelectionsNumFullScreenAdapterDelegate {

    var numAdapter: SelectionsNumFullScreenAdapter? = null
    // Replaced in onCreate by the saved definition. The click listeners then update it, and each
    // episode tap reads it.
    var selected: Int = 1 //1 超清  2 普清 默认超清

    interface DownLoadFullScreenDialogDelegate{
        fun OnDownLoadFullScreenDialogSelected(position: Int,defintion:Int,image: ImageView,tvnumber: TextView)
        fun DownLoadFullScreenDialogOffCache()
    }

    // Called by the adapter for each bound row, so the icon is derived here instead of by the
    // host.
    override fun onSelected(image: ImageView, position: Int) {
        checkDownLoadStatus(image,position)
    }

    // Shows the download state icon of the episode at the given position
    fun checkDownLoadStatus(image: ImageView, position: Int) {
        var url = ""
        // position must index selectionsNumList; the same list is given to the adapter, so bound
        // positions match.
        val taskExists =
            (Aria.download(this).taskExists(selectionsNumList.get(position).download_url))
        // url stays empty unless the task exists, and it is only used on that branch.
        if (taskExists) {
            url = selectionsNumList.get(position).download_url
        }
        if (!taskExists) {
            image.visibility = View.GONE
        }else{
            val downloadEntity =
                Aria.download(this).getFirstDownloadEntity(url)
            // A task can exist while no entity is returned; the icon is hidden in that case.
            if (downloadEntity == null) {
                image.visibility = View.GONE
                return
            }
            // A complete task gets the finished icon. Every other state, such as running, paused
            // or failed, gets the red icon.
            if (downloadEntity.getState() == DownloadEntity.STATE_COMPLETE){
                image.setImageResource(R.mipmap.download_finish)
                image.visibility = View.VISIBLE
            }else{
                image.visibility = View.VISIBLE
                image.setImageResource(R.mipmap.download_red)
            }
        }
    }

    var delegate:DownLoadFullScreenDialogDelegate? = null

    override fun onCreate() {
        super.onCreate()
        numAdapter = SelectionsNumFullScreenAdapter()
        // Assigned before setNewData so that the first binding already routes through onSelected.
        numAdapter?.delegate = this
        recyclerView.layoutManager = GridLayoutManager(context,5,RecyclerView.VERTICAL,false)
        recyclerView.adapter = numAdapter
        numAdapter?.setNewData(selectionsNumList)
        numAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val image_tag = view.findViewById<ImageView>(R.id.image_tag)
            delegate?.OnDownLoadFullScreenDialogSelected(position,selected,image_tag,tv_number)
        }
         // This runs after the click listener is installed, which is fine because the listener
         // reads selected at tap time. Any value other than 1 highlights tv_nomal; for example, a
         // saved 0 highlights tv_nomal while selected stays 0 until a label is tapped.
         selected = UserInfoUtils.getCacheDefinition()
        if(selected==1){
            tv_high.setTextColor(resources.getColor(R.color.color_3D83E6))
            tv_nomal.setTextColor(resources.getColor(R.color.white))
        }else{
            tv_nomal.setTextColor(resources.getColor(R.color.color_3D83E6))
            tv_high.setTextColor(resources.getColor(R.color.white))
        }
        tv_nomal.setOnClickListener {
            tv_nomal.setTextColor(resources.getColor(R.color.color_3D83E6))
            tv_high.setTextColor(resources.getColor(R.color.white))
            selected = 2
        }
        tv_high.setOnClickListener {
            tv_high.setTextColor(resources.getColor(R.color.color_3D83E6))
            tv_nomal.setTextColor(resources.getColor(R.color.white))
            selected = 1
        }
        // The host is notified first, then the popup closes.
        ll_my_download.setOnClickListener {
            delegate?.DownLoadFullScreenDialogOffCache()
            dismiss()
        }
        val downloader = Aria.download(this)
        val list: MutableList<DownloadEntity>? = downloader.allNotCompleteTask
        if (list != null && list.size > 0) {
            tv_number.visibility = View.VISIBLE
            tv_number.setText("${list.size}")
        }else{
            tv_number.visibility = View.GONE
        }
    }

    // Does nothing before onCreate has created the adapter. Otherwise every visible row rebinds,
    // and convert triggers checkDownLoadStatus for each.
    fun notifydata(){
        if(null != numAdapter ){
            numAdapter?.notifyDataSetChanged()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_download_fullscreen
    }
}
