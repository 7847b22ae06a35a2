/*
 * Sends the collect-list and delete requests for the signed-in user and hands the results to the
 * attached view. Each request posts the stored token and unique code along with its own parameter,
 * and is tagged with the view. Results come back through the view's success, fail or list-fail
 * callbacks.
 */
package com.evretix.testa.ui.mine.mycollect

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class MyCollectPresenter(context: Context) : BaseKPresenter<MyCollectContract.View>(context), MyCollectContract.Presenter {
    override fun getCollectList(page: Int) {
        OkGo.post<BaseResponse<List<CollectBean>>>("https://api.example/index.php/Api/UserCenterApi/getUserCollectByList")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("p", page)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<List<CollectBean>>>(mContext, false) {
                    override fun onSuccess(response: BaseResponse<List<CollectBean>>?) {
                        // A response with null data gives the view no callback at all.
                        response?.data?.let {
                            mRootView?.onCollectListSuccess(it)
                        }
                    }

                    override fun onError(response: Response<BaseResponse<List<CollectBean>>>?) {
                        // When there is no exception message, the text passed is "null". The
                        // list-fail callback follows, so the screen learns that the page failed as
                        // well as seeing the message.
                        mRootView?.onFail(response?.exception?.message.toString())
                        mRootView?.onCollectListFail()
                    }

                })
    }

    override fun deleteCollect(ids: String) {
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/UserCenterApi/delUserCollect")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("collect_ids", ids)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        // Only the server's info text reaches the view, and nothing is passed when
                        // it is null.
                        response?.info?.let {
                            mRootView?.onDeleteSuccess(it)
                        }
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        // Unlike the list request, a failed delete reports only through onFail.
                        mRootView?.onFail(response?.exception?.message.toString())
                    }

                })
    }
}
