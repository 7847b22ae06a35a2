/*
 * Defines the MVP contract for the video page. The Presenter takes video, history, collect and
 * episode ids as strings. The View receives typed results: details, recommendations, comments and
 * share info. Collect and comment outcomes come back as messages, and onNumError is separate from
 * the general onError.
 */
package com.evretix.testa.ui.video

import com.evretix.testa.base.IBaseView
import com.evretix.testa.base.IPresenter
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.video.comment.CommentBean

interface VideoContract {
    interface View : IBaseView {
        fun onVideoInfoSuccess(bean: VideoDetailInfoBean)
        fun onRecommendList(list: MutableList<VideoBean>)
        fun onGetCommentListSuccess(list: MutableList<CommentBean>)
        fun onNumError(msg: String)
        fun onError(msg: String)
        fun onShareInfoSuccess(bean: ShareInfoBean)
        fun onCollectSuccess(msg: String)
        fun onCommentSuccess(msg:String)

    }

    interface Presenter : IPresenter<View> {
        fun getRecommendVideoList(video_id: String)
        /**
         * All three ids are strings.
         */
        fun getVideoInfo(video_id: String, history_id: String, collect_id: String)
        fun getCommentList(video_id: String)
        fun getShareInfo()
        fun createHistory(video_id: String, episode_id: String, duration: String)
        fun collectOrCancleVideo(video_id: String)
        fun commentVideo(video_id: String,content:String)
    }
}
