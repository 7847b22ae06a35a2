/*
 * Sends three search-related POST requests to the video service and passes their results to the
 * attached view: one clears the user's search records, one fetches the hot-search list and one
 * fetches the user's search history. Each request carries the token and unique_code from
 * UserInfoUtils and is tagged with mRootView, so OkGo can cancel it by that tag. The callbacks are
 * built with canShow = false. A null body or a null payload calls nothing on the view, and a
 * failure sends the exception message to onFail.
 */
package com.evretix.testa.ui.search

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class SearchPresenter(context: Context) : BaseKPresenter<SearchContract.View>(context), SearchContract.Presenter {
    /**
     * The reply has a Void payload, so the server's info text is the only thing passed on to
     * onClearSuccess.
     */
    override fun clearRecord() {
        OkGo.post<BaseResponse<Void>>("https://videoservice.example/index.php/Api/SearchApi/delUserSearch")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, canShow = false){
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        success?.let {
                            it.info?.let { it1 ->
                                mRootView?.onClearSuccess(it1)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        // When the exception or its message is null, Kotlin's toString on null
                        // gives the text "null", so onFail always receives a non-null string.
                        mRootView?.onFail(response?.exception?.message.toString())
                    }

                })
    }

    /**
     * The hot list is read from data and arrives as the same SearchHistoryBean list type that
     * getHistoryList uses.
     */
    override fun getHotList() {
        OkGo.post<BaseResponse<List<SearchHistoryBean>>>("https://videoservice.example/index.php/Api/SearchApi/getHotSearch")
                .tag(mRootView)
                .params("token",UserInfoUtils.getToken())
                .params("unique_code",UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<List<SearchHistoryBean>>>(mContext, canShow = false){
                    override fun onSuccess(success: BaseResponse<List<SearchHistoryBean>>?) {
                        success?.let {
                            it.data?.let { it1 ->
                                mRootView?.onHotListSuccess(it1)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<List<SearchHistoryBean>>>?) {
                        mRootView?.onFail(response?.exception?.message.toString())
                    }

                })
    }

    /**
     * Apart from the endpoint and the view callback, this request is built the same way as
     * getHotList's.
     */
    override fun getHistoryList() {
        OkGo.post<BaseResponse<List<SearchHistoryBean>>>("https://videoservice.example/index.php/Api/SearchApi/getUserSearch")
                .tag(mRootView)
                .params("token",UserInfoUtils.getToken())
                .params("unique_code",UserInfoUtils.getSerivalNumber())
                .execute(object :  JsonCallback<BaseResponse<List<SearchHistoryBean>>>(mContext, canShow = false){
                    override fun onSuccess(success: BaseResponse<List<SearchHistoryBean>>?) {
                        success?.let {
                            it.data?.let { it1 ->
                                mRootView?.onHistoryListSuccess(it1)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<List<SearchHistoryBean>>>?) {
                        mRootView?.onFail(response?.exception?.message.toString())
                    }

                })
    }

}
