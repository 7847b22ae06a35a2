/*
 * Relays each M3U8 peer start, complete and fail event, with its three arguments unchanged, to the
 * VideoActivity given in setListener. An event before setListener throws, since obj is lateinit.
 */
package com.evretix.testa.ui.video

import com.arialyy.aria.core.scheduler.AptM3U8PeerTaskListener

class `VideoActivity$$M3U8PeerListenerProxy` : AptM3U8PeerTaskListener() {

    private lateinit var obj: VideoActivity

    override fun onPeerFail(p0: String, p1: String, p2: Int) {
        obj.onM3u8Fail(p0,p1,p2)
    }

    override fun onPeerStart(p0: String, p1: String, p2: Int) {
        obj.onM3U8Start(p0,p1,p2)
    }

    override fun onPeerComplete(p0: String, p1: String, p2: Int) {
        obj.onM3u8Complete(p0,p1,p2)
    }

    override fun setListener(obj: Any) {
        this.obj = obj as VideoActivity
    }

}
