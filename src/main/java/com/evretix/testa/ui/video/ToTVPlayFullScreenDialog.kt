/*
 * Shows a popup that finds cast receivers on the network, lists them, and, when one is tapped,
 * casts videoUrl starting at the local player's current position. onCreate sets up the list,
 * registers the browse listener and then starts browsing. Browse callbacks post the codes 0, 1 or
 * 2 to the handler, which updates the spinner, the "no data" text and the adapter. A tap calls
 * toConnectTv, which replaces the player. Its connect callback then calls toPlayVideo. Set
 * videoUrl before any device is tapped; the pause, resume and seek methods act on the newest
 * player.
 */
package com.evretix.testa.ui.video

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayer
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.hpplay.sdk.source.browse.api.LelinkServiceManager
import com.lxj.xpopup.core.HorizontalAttachPopupView
import com.evretix.testa.R
import com.evretix.testa.util.utilcode.ToastUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.popup_show_tv_list.view.*

class ToTVPlayFullScreenDialog(context: Context) : HorizontalAttachPopupView(context) {

    // Created in onCreate, so it is null until the popup has been built.
    var adapter: ToTVPlayAdapter? = null
    // The adapter is handed this same list in message 2, so a tapped row's position indexes
    // straight into it.
    var dataList: ArrayList<LelinkServiceInfo> = ArrayList()
    // Sent as is in toPlayVideo; if no caller sets it, the empty default is what gets cast.
    var videoUrl: String = ""


    override fun getImplLayoutId(): Int {
        return R.layout.popup_show_tv_list
    }

    override fun onCreate() {
        super.onCreate()
        adapter = ToTVPlayAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter?.setOnItemChildClickListener { _, _, position ->
            toConnectTv(dataList[position])
        }
        adapter?.bindToRecyclerView(recyclerView)
        lelinkServiceManager = LelinkServiceManager.getInstance(context)
        lelinkServiceManager!!.setOnBrowseListener(object : IBrowseListener {
            override fun onBrowse(state: Int, services: MutableList<LelinkServiceInfo>?) {
                // Every callback first queues code 0, whatever its state, so a code 1 queued after
                // it can show the empty text again.
                handler.sendEmptyMessage(0)
                // 1: browse succeeded
                if (state == 1) {
                    // Only a non-empty result replaces dataList; an empty result leaves the
                    // previously listed devices in place, or shows "no data" when there are none.
                    if (services?.size!! > 0) {
                        dataList.clear()
                        dataList.addAll(services)
                        if (dataList.size > 0) {
                            handler.sendEmptyMessage(2)
                            // Browsing stops at the first non-empty result; the refresh button
                            // starts it again.
                            lelinkServiceManager!!.stopBrowse()
                        } else {
                            handler.sendEmptyMessage(1)
                        }
                    } else if (dataList.isEmpty()) {
                        handler.sendEmptyMessage(1)
                    }
                }
            }
        })
        image_refresh.setOnClickListener {
            // The spinner stays visible until the next browse callback queues code 0.
            lelinkServiceManager!!.browse(0)
            tv_nodata.visibility = View.GONE
            spin_kit.visibility = View.VISIBLE
        }
        image_close.setOnClickListener {
            lelinkServiceManager!!.stopBrowse()
            dismiss()
        }
        // Browsing starts only after the listener is registered, so no early result is missed.
        lelinkServiceManager!!.browse(0)
        spin_kit.visibility = View.VISIBLE
    }

    // 0: hide loading, 1: show "no data", 2: refresh the device list
    private val handler = @SuppressLint("HandlerLeak")
    // Built with no Looper argument, so it handles messages on the looper of the thread that
    // creates the popup.
    object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                spin_kit.visibility = View.GONE
                tv_nodata.visibility = View.GONE
            } else if (msg.what == 1) {
                tv_nodata.visibility = View.VISIBLE
            } else if (msg.what == 2) {
                // Hands the adapter the dataList instance itself, which the next browse result
                // clears and refills.
                adapter?.setNewData(dataList)
            }
        }
    }
    var lelinkServiceManager: ILelinkServiceManager? = null
    var leLinkPlayer: LelinkPlayer? = null

    // However the popup closes (close button, outside tap or back), discovery stops with it.
    override fun dismiss() {
        lelinkServiceManager?.stopBrowse()
        super.dismiss()
    }

    interface ToTVPlayFullScreenDelegate {
        fun toPlay()
    }

    var delegate: ToTVPlayFullScreenDelegate? = null
    fun toConnectTv(info: LelinkServiceInfo) {
        // Each connection creates a new player; the previous one is stopped first. disConnectTv
        // and the pause, resume and seek methods act only on the most recent one.
        disConnectTv()
        leLinkPlayer = LelinkPlayer(context)
        leLinkPlayer?.setConnectListener(object : IConnectListener {
            override fun onConnect(p0: LelinkServiceInfo?, p1: Int) {
                ToastUtils.showShort("已连接")
                // Casting starts only here, after the asynchronous connect succeeds; a null device
                // would throw.
                toPlayVideo(p0!!)
            }

            // Only shows a toast; leLinkPlayer keeps the old player until the next connection
            // replaces it.
            override fun onDisconnect(p0: LelinkServiceInfo?, p1: Int, p2: Int) {
                ToastUtils.showShort("断开连接")
            }
        })
        leLinkPlayer?.setPlayerListener(object : ILelinkPlayerListener {

            override fun onLoading() {
            }

            override fun onCompletion() {
            }

            override fun onPause() {
            }

            override fun onPositionUpdate(p0: Long, p1: Long) {
            }

            override fun onSeekComplete(p0: Int) {
            }

            override fun onInfo(p0: Int, p1: Int) {
            }

            override fun onStart() {
            }

            override fun onVolumeChanged(p0: Float) {
            }

            override fun onError(p0: Int, p1: Int) {
            }

            override fun onStop() {
            }
        })
        // Returns before the connection exists; onConnect continues the flow.
        leLinkPlayer?.connect(info)
    }

    fun disConnectTv() {
        // Stops playback but keeps the reference, so later pause or seek calls still reach this
        // player.
        leLinkPlayer?.stop()
    }

    fun toPlayVideoPause() {
        leLinkPlayer?.pause()
    }

    fun toPlayVideoResume() {
        leLinkPlayer?.resume()

    }

    fun toPlayVideoSeekPosition(second: Int) {
        // Takes seconds, the same unit toPlayVideo uses for startPosition.
        leLinkPlayer?.seekTo(second)
    }

    fun toPlayVideo(info: LelinkServiceInfo) {
        val mPlayerInfo = LelinkPlayerInfo()
        mPlayerInfo.type = 102
        mPlayerInfo.lelinkServiceInfo = info
        // GSY reports milliseconds, and integer division drops the remainder: 83500 ms becomes 83
        // s.
        val currentPositionSecond = (GSYVideoManager.instance().currentPosition / 1000).toInt()
        mPlayerInfo.startPosition = currentPositionSecond
        mPlayerInfo.url = videoUrl
        leLinkPlayer?.setDataSource(mPlayerInfo)
        leLinkPlayer?.start()
        // After start, the player is sent to the same second that was set as startPosition.
        leLinkPlayer?.seekTo(currentPositionSecond)
    }
}
