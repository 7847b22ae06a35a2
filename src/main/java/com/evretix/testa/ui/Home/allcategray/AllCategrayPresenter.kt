/*
 * Fetches the channel list by POSTing the user's token and unique code with OkGo, then passes the
 * parsed list or the error message to the attached view.
 */
package com.evretix.testa.ui.Home.allcategray

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.Home.CategrayBean
import com.evretix.testa.util.UserInfoUtils

class AllCategrayPresenter(context: Context):BaseKPresenter<AllCategrayContract.View>(context),AllCategrayContract.Presenter{
    override fun getCategrayList() {
        // The request is tagged with the view object, so OkGo can cancel it by that tag.
        OkGo.post<BaseResponse<MutableList<CategrayBean>>>("http://app.sample.example/index.php/Api/IndexApi/getIndexChannel")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("unique_code", UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<MutableList<CategrayBean>>>(mContext,true){
                override fun onSuccess(success: BaseResponse<MutableList<CategrayBean>>?) {
                    // If the body or its data is null, neither view callback runs.
                    success?.data?.let { mRootView?.onCategrayListSuccess(it) }
                }

                override fun onError(response: Response<BaseResponse<MutableList<CategrayBean>>>?) {
                    // The view gets the exception message as text, and with no exception this
                    // becomes the string "null".
                    mRootView?.onFail(response?.exception?.message.toString())
                }

            })
    }
}
