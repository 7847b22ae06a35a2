/*
 * Posts the stored token and serial number to the ranking-list endpoint and hands the parsed reply
 * to the attached view. A present data list goes to onListSuccess, while a missing data field or a
 * transport error both end in onFail. The request is tagged with the view, so OkGo can cancel it
 * by that tag.
 */
package com.evretix.testa.ui.list

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class ListPresenter(context: Context) : BaseKPresenter<ListContract.View>(context),ListContract.Presenter{
    override fun getList() {
        OkGo.post<BaseResponse<List<ListBean>>>("http://app.example/index.php/Api/RankingApi/getRankingList")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<List<ListBean>>>(mContext,false) {
                    override fun onSuccess(success: BaseResponse<List<ListBean>>?) {
                        // If success itself is null, success?.info.toString() yields the string
                        // "null", so onFail still gets a non-null message.
                        success?.data?.let {
                            mRootView?.onListSuccess(it)
                        } ?: mRootView?.onFail(success?.info.toString())
                    }

                    override fun onError(response: Response<BaseResponse<List<ListBean>>>?) {
                        // A missing exception or message also reaches the view as the text "null".
                        mRootView?.onFail(response?.exception?.message.toString())
                    }
                })

    }
}
