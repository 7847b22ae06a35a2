/*
 * Fetches a special's details with an OkGo POST that carries the user token, the special id and
 * the device code, then reports the result to the attached view. Usable data goes to
 * onDetailListSuccess. A null response, null data or a network error goes to onFail.
 */
package com.evretix.testa.ui.special.specialdetail

import android.content.Context

import com.lzy.okgo.OkGo
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class SpecialDetailPresenter(context: Context) : BaseKPresenter<SpecialDetailContract.View>(context),SpecialDetailContract.Presenter {

    override fun getDetailList(id: String, page: Int) {
        // The request is tagged with the view, so OkGo can cancel it by that tag.
        OkGo.post<BaseResponse<SpecialDetailBean>>("https://app.example/index.php/Api/SpecialApi/getSpecialInfo")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("spe_id", id)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<SpecialDetailBean>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<SpecialDetailBean>?) {
                     // A null response or null data reaches the view as a failure with the
                     // server's info, so its loading indicators are stopped.
                     success?.let { it ->
                         it.data?.let {
                             mRootView?.onDetailListSuccess(it)
                         }
                     } ?: mRootView?.onFail(success?.info.toString())
                    }

                    // If the response, its exception or the message is missing, toString() turns
                    // it into the text "null", which the view still receives.
                    override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<SpecialDetailBean>>?) {
                        mRootView?.onFail(response?.exception?.message.toString())
                    }
                })



    }
}
