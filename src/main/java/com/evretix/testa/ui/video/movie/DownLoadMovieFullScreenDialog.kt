/*
 * Side-attached variant of the download popup for full-screen playback, following the same flow.
 * It reads the stored cache definition and highlights the matching option in blue against white.
 * Each selection is reported to the delegate together with the task-count badge, and the
 * cache-list click is forwarded before dismissing. Unlike the bottom popup, it registers no close
 * or background click handlers here.
 */
package com.evretix.testa.ui.video.movie

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.arialyy.aria.core.Aria
import com.lxj.xpopup.core.HorizontalAttachPopupView
import com.evretix.testa.R
import com.evretix.testa.util.UserInfoUtils

class DownLoadMovieFullScreenDialog  (context: Context) : HorizontalAttachPopupView(context) {

    interface DownLoadMovieFullScreenDelegate{
        fun OnDownLoadMovieFullScreenSelected(defintion : Int,tvnumber: TextView)
        fun onMovieFullScreen2CacheActivity()
    }
    var delegate:  DownLoadMovieFullScreenDelegate? = null
    /**
     * 1 selects the high option and 2 the normal one. Other stored values leave both labels
     * uncolored by this code.
     */
    var def = 1
    override fun getImplLayoutId(): Int {
        return R.layout.popup_download_movie_fullscreen
    }

    override fun onCreate() {
        super.onCreate()
        def = UserInfoUtils.getCacheDefinition()
        if(def == 1){
            findViewById<TextView>(R.id.tv_high).setTextColor(context.resources.getColor(R.color.color_3D83E6))
            findViewById<TextView>(R.id.tv_nomal).setTextColor(context.resources.getColor(R.color.white))
        }else if(def == 2){
            findViewById<TextView>(R.id.tv_nomal).setTextColor(context.resources.getColor(R.color.color_3D83E6))
            findViewById<TextView>(R.id.tv_high).setTextColor(context.resources.getColor(R.color.white))
        }

        // Clicking a label that is already selected still resets def, repaints both labels and
        // calls the delegate again.
        findViewById<TextView>(R.id.tv_nomal).setOnClickListener {
            def = 2
            findViewById<TextView>(R.id.tv_nomal).setTextColor(context.resources.getColor(R.color.color_3D83E6))
            findViewById<TextView>(R.id.tv_high).setTextColor(context.resources.getColor(R.color.white))
            delegate?.OnDownLoadMovieFullScreenSelected(def,findViewById(R.id.tv_number))
        }
        findViewById<TextView>(R.id.tv_high).setOnClickListener {
            def = 1
            findViewById<TextView>(R.id.tv_high).setTextColor(context.resources.getColor(R.color.color_3D83E6))
            findViewById<TextView>(R.id.tv_nomal).setTextColor(context.resources.getColor(R.color.white))
            delegate?.OnDownLoadMovieFullScreenSelected(def,findViewById(R.id.tv_number))
        }
        findViewById<RelativeLayout>(R.id.rel_cache_list).setOnClickListener {
            delegate?.onMovieFullScreen2CacheActivity()
            dismiss()
        }

        val taskList = Aria.download(this).allNotCompleteTask
        // The badge counts Aria tasks that are not yet complete and is hidden when the list is
        // null or empty.
        if(taskList != null && taskList.size > 0){
            findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_number).text = taskList.size.toString()
        }else{
            findViewById<TextView>(R.id.tv_number).visibility = View.GONE
        }
    }

}
