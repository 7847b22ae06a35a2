/*
 * Fetches one category's ranking list with an OkGo POST and reports the result to the attached
 * view. The request carries the stored token and serial number and is tagged with the view. A
 * decoded ListBean goes to onListSuccess, and any other outcome goes to onFail as a message
 * string.
 */
package com.evretix.testa.ui.list.listdetail

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.list.ListBean
import com.evretix.testa.util.UserInfoUtils

class ListDetailPresenter(context: Context) : BaseKPresenter<ListDetailContract.View>(context), ListDetailContract.Presenter {


    override fun getList(type: String, page: Int) {
        OkGo.post<BaseResponse<ListBean>>("http://api.example/index.php/Api/RankingApi/getRankingBycategory")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("cate_id", type)
                .params("unique_code",UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<ListBean>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<ListBean>?) {
                // onFail runs when the body or its data is null, using the body's info text; a
                // null body gives onFail the literal text "null" through the template.
                success?.let {
                    it.data?.let { data ->
                        mRootView?.onListSuccess(data)
                    }
                } ?: mRootView?.onFail("${success?.info}")
            }

            override fun onError(response: Response<BaseResponse<ListBean>>?) {
                // Network or parse failures pass the exception message, so a missing exception
                // also yields "null".
                mRootView?.onFail("${response?.exception?.message}")
            }

        })
    }
}
