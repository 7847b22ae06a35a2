/*
 * Fetches one page of special topics with an OkGo POST and hands the outcome to the attached view.
 * The request sends the user token, the page number as p and a unique code, and is tagged with the
 * view. A non-null data list goes to onListSuccess. A response without data and a request error
 * both end in onFail. Calls go through mRootView?, so if no view is attached the result is
 * dropped.
 */
package com.evretix.testa.ui.special

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class SpecialPresenter(context: Context):BaseKPresenter<SpecialContract.View>(context),SpecialContract.Presenter {
    //获取专题列表数据
    override fun getList(page: Int) {
        OkGo.post<BaseResponse<List<SpecialBean>>>("https://api.shop.example/index.php/Api/SpecialApi/getSpecialList")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("p",page)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object :JsonCallback<BaseResponse<List<SpecialBean>>>(mContext,false){
                    override fun onSuccess(t: BaseResponse<List<SpecialBean>>?) {
                        // When the body or its data is null, the server's info goes to onFail.
                        t?.data?.let { mRootView?.onListSuccess(it) } ?: mRootView?.onFail(t?.info.toString())
                    }

                    override fun onError(response: Response<BaseResponse<List<SpecialBean>>>?) {
                        // With toString the message is never null; a missing exception message is
                        // shown as the text null.
                        mRootView?.onFail(response?.exception?.message.toString())
                    }
                })

    }

}
