/*
 * Shows a bottom popup with a video's details taken from the VideoDetailInfoBean passed in, and
 * closes when the user taps the content frame or the close icon.
 */
package com.evretix.testa.ui.video

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.evretix.testa.R

class DescDialog(context: Context, private val videoInfoBean: VideoDetailInfoBean) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_desc
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<FrameLayout>(R.id.fram_content).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dismiss()
        }

        // The bean's fields are read only here, when the popup is first created.
        findViewById<TextView>(R.id.tv_video_name).text = videoInfoBean.video_title
        findViewById<TextView>(R.id.tv_video_address).text = videoInfoBean.region
        findViewById<TextView>(R.id.tv_video_year).text = videoInfoBean.year
        findViewById<TextView>(R.id.tv_video_type).text = videoInfoBean.type
        findViewById<TextView>(R.id.tv_video_actor).text = videoInfoBean.performer
        // Actor and type text are filled in, but both views are then hidden, so only the name,
        // region, year and description stay visible.
        findViewById<TextView>(R.id.tv_video_actor).visibility = View.GONE
        findViewById<TextView>(R.id.tv_video_type).visibility = View.GONE

        findViewById<TextView>(R.id.tv_video_desc).text = videoInfoBean.video_desc

    }
}
