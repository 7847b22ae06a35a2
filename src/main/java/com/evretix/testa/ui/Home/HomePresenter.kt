/*
 * Sends a POST request for the top-level video categories, with the user's token and unique code
 * as parameters, and passes the parsed list to the attached view. A success with data goes to
 * onCategraySuccess, and an error goes to onFail.
 */
package com.evretix.testa.ui.Home

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class HomePresenter(context: Context) : BaseKPresenter<HomeContract.View>(context), HomeContract.Presenter {
    override fun getCategray() {
        // The request is tagged with the view, so it can be cancelled through OkGo using that tag.
        OkGo.post<BaseResponse<List<CategrayBean>>>("http://api.videohost.example/index.php/Api/IndexApi/getTopVideoCategory")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<List<CategrayBean>>>(mContext, false) {


                    // A null response or null data is dropped without any call to the view, so it
                    // gets neither a success nor a failure.
                    override fun onSuccess(success: BaseResponse<List<CategrayBean>>?) {
                        success?.let {
                            val data = success.data
                            if (data != null) {
                                mRootView?.onCategraySuccess(data)
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<List<CategrayBean>>>?) {

                       // When the exception or its message is null, toString gives the text
                       // "null", and that is what the view shows.
                       mRootView?.onFail(response?.exception?.message.toString())

                    }
                })
    }

}
