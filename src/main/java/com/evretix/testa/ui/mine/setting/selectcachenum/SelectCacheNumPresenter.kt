/*
 * Posts the chosen cache count with the stored token and the getSerivalNumber value. It then hands
 * the server's info text to onCacheNumSuccess, or the error message to onFail, on the attached
 * view.
 */
package com.evretix.testa.ui.mine.setting.selectcachenum

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class SelectCacheNumPresenter(context: Context) : BaseKPresenter<SelectCacheNumContract.View >(context), SelectCacheNumContract.Presenter {
    override fun setCacheNum(cache_num: String) {
        OkGo.post<BaseResponse<Void>>("https://service.example/index.php/Api/UserCenterApi/setting")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("cache_num", cache_num)
                .params("unique_code", UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, canShow = true) {
                    override fun onSuccess(success: BaseResponse<Void>?) {
                        mRootView?.onCacheNumSuccess(success?.info!!)
                    }

                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        // A missing exception message arrives as the text "null", because toString
                        // is called on a nullable value.
                        mRootView?.onFail(response?.exception?.message.toString())
                    }

                })
    }

}
