/*
 * Builds the full-screen player's side menu of playback speeds and actions, and reports each
 * choice to a MoreFullScreenDelegate. The caller sets nowSpeed, isCollect and isPlayLocal before
 * the popup is shown, because onCreate reads them once to highlight the current speed, pick the
 * collect icon and hide rows. A speed tap updates the highlight and nowSpeed, calls speedPlay and
 * dismisses the popup. The cache, collect, TV and share rows only forward to the delegate and
 * leave the popup open. The four colorX helpers share one rule: the chosen speed button gets the
 * selected background and the other three get the unselected one.
 */
package com.evretix.testa.ui.video

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lxj.xpopup.core.HorizontalAttachPopupView
import com.evretix.testa.R
import com.evretix.testa.util.utilcode.NetworkUtils

class MoreFullScreenDialog(context: Context) : HorizontalAttachPopupView(context) {
    /**
     * Current playback speed; only 1, 1.2, 1.5 and 2 match a highlight branch in onCreate.
     */
    var nowSpeed: Float = 1f
    var isCollect: Boolean = false
    /**
     * When true, onCreate hides the cache, collect and share rows.
     */
    var isPlayLocal: Boolean = false
    /**
     * Receives every menu action; while it is null, taps still update highlights and dismiss, but
     * nothing is reported.
     */
    var delegate: MoreFullScreenDelegate? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_more_fullscreen
    }

    override fun onCreate() {
        super.onCreate()
        // Exact float comparison: for example, nowSpeed 1.5f runs color15, while 1.25f matches no
        // branch and all four buttons keep their layout backgrounds.
        when (nowSpeed) {
            1f -> {
                colorNomal()
            }
            1.2f -> {
                color12()
            }
            1.5f -> {
                color15()
            }
            2f -> {
                color20()
            }

        }
        if (isCollect) {
            findViewById<ImageView>(R.id.image_collect_full).setImageResource(R.mipmap.bofang_btn_shouc_s_w)
        } else {
            findViewById<ImageView>(R.id.image_collect_full).setImageResource(R.mipmap.play_icon_collection_n_w)
        }
        findViewById<TextView>(R.id.tv_speed_nomal).setOnClickListener {
            colorNomal()
            nowSpeed = 1f
            delegate?.speedPlay(nowSpeed)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_speed_12).setOnClickListener {
            color12()
            nowSpeed = 1.2f
            delegate?.speedPlay(nowSpeed)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_speed_15).setOnClickListener {
            color15()
            nowSpeed = 1.5f
            delegate?.speedPlay(nowSpeed)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_speed_20).setOnClickListener {
            color20()
            nowSpeed = 2f
            delegate?.speedPlay(nowSpeed)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ll_cache).setOnClickListener {
            delegate?.downLoadFullScreen()
        }
        findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener {
            val img = findViewById<ImageView>(R.id.image_collect_full)
            // The icon view is handed over so the delegate can swap its image after changing the
            // collect state.
            delegate?.videoCollect(img)
        }
        findViewById<LinearLayout>(R.id.ll_to_tv).setOnClickListener {
            delegate?.toTvPlay()
        }
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            delegate?.shareFullScreen()
        }

        // The network is checked only once, at creation, so reconnecting while the popup is open
        // does not bring these rows back.
        if (!NetworkUtils.isConnected()) {
            findViewById<LinearLayout>(R.id.ll_cache).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_collect).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_share).visibility = View.GONE
        }

        // The isPlayLocal case hides the same three rows as the offline case, leaving only the
        // speeds and the TV row.
        if (isPlayLocal) {
            findViewById<LinearLayout>(R.id.ll_cache).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_collect).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_share).visibility = View.GONE
        }

    }

    private fun colorNomal() {
        findViewById<TextView>(R.id.tv_speed_nomal).setBackgroundResource(R.drawable.bg_selections_fullscreen)
        findViewById<TextView>(R.id.tv_speed_12).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
        findViewById<TextView>(R.id.tv_speed_15).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
        findViewById<TextView>(R.id.tv_speed_20).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
    }

    private fun color12() {
        findViewById<TextView>(R.id.tv_speed_12).setBackgroundResource(R.drawable.bg_selections_fullscreen)
        findViewById<TextView>(R.id.tv_speed_nomal).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
        findViewById<TextView>(R.id.tv_speed_15).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
        findViewById<TextView>(R.id.tv_speed_20).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
    }

    private fun color15() {
        findViewById<TextView>(R.id.tv_speed_15).setBackgroundResource(R.drawable.bg_selections_fullscreen)
        findViewById<TextView>(R.id.tv_speed_nomal).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
        findViewById<TextView>(R.id.tv_speed_12).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
        findViewById<TextView>(R.id.tv_speed_20).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
    }

    private fun color20() {
        findViewById<TextView>(R.id.tv_speed_20).setBackgroundResource(R.drawable.bg_selections_fullscreen)
        findViewById<TextView>(R.id.tv_speed_nomal).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
        findViewById<TextView>(R.id.tv_speed_12).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
        findViewById<TextView>(R.id.tv_speed_15).setBackgroundResource(R.drawable.bg_selections_fullscreen_n)
    }

    /**
     * Callbacks for the menu actions; speedPlay receives the newly chosen speed, which is already
     * stored in nowSpeed.
     */
    interface MoreFullScreenDelegate {
        fun speedPlay(speed: Float)
        fun downLoadFullScreen()
        fun videoCollect(image: ImageView)
        fun toTvPlay()
        fun shareFullScreen()
    }
}
