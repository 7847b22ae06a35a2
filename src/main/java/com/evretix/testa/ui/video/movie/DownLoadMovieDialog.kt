/*
 * Bottom popup that lets the user pick a download definition and open the cache list. On creation
 * it reads the stored definition, highlights the matching option and wires the clicks. Choosing an
 * option updates def, swaps the highlight colors and reports the choice to the delegate along with
 * the task-count TextView. The cache-list row notifies the delegate and then dismisses the popup.
 * The count badge shows how many Aria download tasks are not yet complete.
 */
package com.evretix.testa.ui.video.movie

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.arialyy.aria.core.Aria
import com.lxj.xpopup.core.BottomPopupView
import com.evretix.testa.R
import com.evretix.testa.util.UserInfoUtils

class DownLoadMovieDialog (context: Context) : BottomPopupView(context) {

    interface DownLoadMovieDelegate{
        fun OnDownLoadMovieSelected(defintion : Int,tvnumber: TextView)
        fun onMovie2CacheActivity()
    }
    var delegate: DownLoadMovieDelegate? = null
    /**
     * Current definition: 1 is the high option and 2 the normal one. Any other stored value leaves
     * both labels at their layout colors.
     */
    var def = 1
    override fun getImplLayoutId(): Int {
        return R.layout.popup_download_movie
    }

    override fun onCreate() {
        super.onCreate()
        def = UserInfoUtils.getCacheDefinition()
        if(def == 1){
            findViewById<TextView>(R.id.tv_high).setTextColor(context.resources.getColor(R.color.color_3D83E6))
            findViewById<TextView>(R.id.tv_nomal).setTextColor(context.resources.getColor(R.color.color_111111))
        }else if(def == 2){
            findViewById<TextView>(R.id.tv_nomal).setTextColor(context.resources.getColor(R.color.color_3D83E6))
            findViewById<TextView>(R.id.tv_high).setTextColor(context.resources.getColor(R.color.color_111111))
        }
        findViewById<FrameLayout>(R.id.fram_content).setOnClickListener{
            dismiss()
        }
        findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_nomal).setOnClickListener {
            def = 2
            findViewById<TextView>(R.id.tv_nomal).setTextColor(context.resources.getColor(R.color.color_3D83E6))
            findViewById<TextView>(R.id.tv_high).setTextColor(context.resources.getColor(R.color.color_111111))
            // The choice is not saved here; only the delegate receives def, together with the
            // tv_number badge view.
            delegate?.OnDownLoadMovieSelected(def,findViewById(R.id.tv_number))
        }
        findViewById<TextView>(R.id.tv_high).setOnClickListener {
            def = 1
            findViewById<TextView>(R.id.tv_high).setTextColor(context.resources.getColor(R.color.color_3D83E6))
            findViewById<TextView>(R.id.tv_nomal).setTextColor(context.resources.getColor(R.color.color_111111))
            delegate?.OnDownLoadMovieSelected(def,findViewById(R.id.tv_number))
        }

        // The delegate is called before dismiss, so it runs while the popup is still showing.
        findViewById<RelativeLayout>(R.id.rel_cache_list).setOnClickListener {
            delegate?.onMovie2CacheActivity()
            dismiss()
        }

        val taskList = Aria.download(this).allNotCompleteTask
        // A null or empty task list hides the badge; for example, 3 unfinished tasks show "3".
        if(taskList != null && taskList.size > 0){
            findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_number).text = taskList.size.toString()
        }else{
            findViewById<TextView>(R.id.tv_number).visibility = View.GONE
        }
    }

}
