/*
 * Sends the video screen's network requests and hands the parsed results back to the view. Each
 * method builds HttpParams with the user token and unique hardware code plus its own fields, posts
 * them with OkGo, tags the request with mRootView, and parses the reply through JsonCallback into
 * a BaseResponse. Success callbacks forward either data or the server's info message to mRootView,
 * and error callbacks forward the exception message. The calls are independent and asynchronous,
 * so results can arrive in any order, and each forward goes through ?. so nothing is delivered
 * while the view is null.
 */
package com.evretix.testa.ui.video

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.video.comment.CommentBean
import com.evretix.testa.util.UserInfoUtils

/**
 * mRootView and mContext come from BaseKPresenter; the token and serial number are read again on
 * every call, so a changed login applies to the next request.
 */
class VideoPresenter(context: Context) : BaseKPresenter<VideoContract.View>(context), VideoContract.Presenter {


    override fun getShareInfo() {
        val params = HttpParams()
        params.put("token", UserInfoUtils.getToken())
        params.put("unique_code", UserInfoUtils.getSerivalNumber())//唯一硬件码
        // Tagging with mRootView lets OkGo cancel all of this view's pending requests by that tag.
        OkGo.post<BaseResponse<ShareInfoBean>>("http://api.example/index.php/Api/UserCenterApi/getShareInfo")
                .tag(mRootView)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ShareInfoBean>>(mContext, true) {
                    override fun onSuccess(t: BaseResponse<ShareInfoBean>?) {
                        // A reply whose data is null reaches neither callback on the view.
                        t?.data?.let { mRootView?.onShareInfoSuccess(it) }
                    }

                    override fun onError(response: Response<BaseResponse<ShareInfoBean>>?) {
                        // With no exception message, onFail receives the text "null", because
                        // toString on a null value returns that.
                        mRootView?.onFail(response?.exception?.message.toString())
                    }

                })
    }

    override fun commentVideo(video_id: String, content: String) {
        val params = HttpParams()
        params.put("token", UserInfoUtils.getToken())
        params.put("video_id", video_id)//视频id
        params.put("content", content)//评论内容
        params.put("unique_code", UserInfoUtils.getSerivalNumber())//唯一硬件码
        OkGo.post<BaseResponse<Void>>("http://api.example/index.php/Api/VideoApi/commentVideo")
                .tag(mRootView)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                    override fun onSuccess(t: BaseResponse<Void>?) {
                        // The view receives the server's info text, not data, since the body type
                        // is Void.
                        t?.info?.let { mRootView?.onCommentSuccess(it) }
                    }
                })
    }

    override fun getCommentList(video_id: String) {
        val params = HttpParams()
        params.put("token", UserInfoUtils.getToken())
        params.put("video_id", video_id)//视频id
        params.put("unique_code", UserInfoUtils.getSerivalNumber())//唯一硬件码
        OkGo.post<BaseResponse<List<CommentBean>>>("http://api.example/index.php/Api/VideoApi/getVideoCommentList")
                .tag(mRootView)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<CommentBean>>>(mContext, true) {
                    override fun onSuccess(t: BaseResponse<List<CommentBean>>?) {
                        // The view gets a new MutableList copy of the parsed list; a null list
                        // skips the call.
                        t?.data?.let { mRootView?.onGetCommentListSuccess(it.toMutableList()) }
                    }

                    override fun onError(response: Response<BaseResponse<List<CommentBean>>>?) {
                        mRootView?.onFail(response?.exception?.message.toString())
                    }

                })
    }

    /**
     * Posts the episode id and playback duration for the video; the reply is not passed on to the
     * view.
     */
    override fun createHistory(video_id: String, episode_id: String,duration:String) {
        val params = HttpParams()
        params.put("token", UserInfoUtils.getToken())
        params.put("video_id", video_id)//视频id
        params.put("episode_id", episode_id)//剧集id
        params.put("duration", duration)//播放时长
        params.put("unique_code", UserInfoUtils.getSerivalNumber())//唯一硬件码
        OkGo.post<BaseResponse<Void>>("http://api.example/index.php/Api/VideoApi/setUserHistory")
                .tag(mRootView)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                    override fun onSuccess(t: BaseResponse<Void>?) {

                    }
                })
    }

    override fun collectOrCancleVideo(video_id: String) {
        val params = HttpParams()
        params.put("token", UserInfoUtils.getToken())
        params.put("video_id", video_id)//视频id
        params.put("unique_code", UserInfoUtils.getSerivalNumber())//唯一硬件码
        OkGo.post<BaseResponse<Void>>("http://api.example/index.php/Api/VideoApi/setUserCollect")
                .tag(mRootView)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                    override fun onSuccess(t: BaseResponse<Void>?) {
                        // onCollectSuccess gets only the info message, with no flag saying whether
                        // the video is now collected.
                        t?.info?.let { mRootView?.onCollectSuccess(it) }

                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        mRootView?.onFail(response?.exception?.message.toString())
                    }
                })
    }

    /**
     * The recommended videos reach onRecommendList as a new mutable copy.
     */
    override fun getRecommendVideoList(video_id: String) {
        val params = HttpParams()
        params.put("token", UserInfoUtils.getToken())
        params.put("video_id", video_id)//视频id
        params.put("unique_code", UserInfoUtils.getSerivalNumber())//唯一硬件码
        OkGo.post<BaseResponse<List<VideoBean>>>("http://api.example/index.php/Api/VideoApi/getRecommendList")
                .tag(mRootView)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<List<VideoBean>>>(mContext, true) {
                    override fun onSuccess(t: BaseResponse<List<VideoBean>>?) {
                        t?.data?.let { mRootView?.onRecommendList(it.toMutableList()) }
                    }

                    override fun onError(response: Response<BaseResponse<List<VideoBean>>>?) {
                        mRootView?.onFail(response?.exception?.message.toString())
                    }

                })
    }

    /**
     * history_id and collect_id are optional: an empty string leaves the key out entirely. For
     * example, ("12", "", "7") sends video_id and collect_id but no history_id.
     */
    override fun getVideoInfo(video_id: String, history_id: String, collect_id: String) {
        val params = HttpParams()
        params.put("token", UserInfoUtils.getToken())
        params.put("video_id", video_id)//视频id
        params.put("unique_code", UserInfoUtils.getSerivalNumber())//唯一硬件码

        if (history_id.isNotEmpty())
            params.put("history_id", history_id)//历史记录id，不为空时才传
        if (collect_id.isNotEmpty())
            params.put("collect_id", collect_id)//收藏记录id，不为空时才传

        OkGo.post<BaseResponse<VideoDetailInfoBean>>("http://api.example/index.php/Api/VideoApi/getVideoInfo")
                .tag(mRootView)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<VideoDetailInfoBean>>(mContext, true) {
                    override fun onSuccess(t: BaseResponse<VideoDetailInfoBean>?) {
                        // Status 1 must carry data; if data is null, a NullPointerException is
                        // thrown inside the callback and the view is not called.
                        if (t?.status == 1) {
                            mRootView?.onVideoInfoSuccess(t.data ?: throw NullPointerException())
                        } else if (t?.status == -2){
                            // Status -2 passes the info text to onNumError; any other status, or a
                            // null response, makes no view call.
                            mRootView?.onNumError(t.info)
                        }
                    }

                    override fun onError(response: Response<BaseResponse<VideoDetailInfoBean>>?) {
                        // Failures here go to onError, not the onFail used by the other requests;
                        // a missing message becomes "null".
                        mRootView?.onError(response?.exception?.message.toString())
                    }
                })

    }


}
