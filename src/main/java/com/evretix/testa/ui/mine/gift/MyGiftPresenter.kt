/*
 * Fetches the promotion data and share info by POST through OkGo. Each request sends the user's
 * token and unique_code from UserInfoUtils and is tagged with the attached view. On success, the
 * parsed data goes to the matching view callback. On error, the exception message goes to onFail.
 * A detached view makes every callback a no-op through the null-safe mRootView.
 */
package com.evretix.testa.ui.mine.gift

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.video.ShareInfoBean
import com.evretix.testa.util.UserInfoUtils

class MyGiftPresenter(context: Context) : BaseKPresenter<MyGiftContract.View>(context), MyGiftContract.Presenter {
    /**
     * Collects both fields in an HttpParams object before posting.
     */
    override fun getShareInfo() {
        val params=HttpParams()
        params.put("token", UserInfoUtils.getToken())
        params.put("unique_code",UserInfoUtils.getSerivalNumber())
        OkGo.post<BaseResponse<ShareInfoBean>>("http://app.example/index.php/Api/UserCenterApi/getShareInfo")
                .tag(mRootView)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<ShareInfoBean>>(mContext, false) {

                    override fun onSuccess(response: BaseResponse<ShareInfoBean>?) {
                        // A response with null data reaches no view callback.
                        response?.data?.let { mRootView?.onShareInfoSuccess(it) }
                    }

                    override fun onError(response: Response<BaseResponse<ShareInfoBean>>?) {
                        // A missing exception or message yields the text "null", since toString on
                        // a null value returns that string.
                        mRootView?.onFail(response?.exception?.message.toString())
                    }
                })
    }

    override fun getData() {
        // Same two fields as getShareInfo, passed straight to params.
        OkGo.post<BaseResponse<MyGiftBean>>("http://app.example/index.php/Api/UserCenterApi/promotionActivity")
                .tag(mRootView)
                .params("token", UserInfoUtils.getToken())
                .params("unique_code",UserInfoUtils.getSerivalNumber())
                .execute(object : JsonCallback<BaseResponse<MyGiftBean>>(mContext, false) {

                    override fun onSuccess(response: BaseResponse<MyGiftBean>?) {
                        response?.data?.let { mRootView?.onGetDataSuccess(it) }
                    }

                    override fun onError(response: Response<BaseResponse<MyGiftBean>>?) {
                        mRootView?.onFail(response?.exception?.message.toString())
                    }
                })  }

}
