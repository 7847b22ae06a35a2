/*
 * Sends a search request for one page of results and passes the outcome to the attached view.
 * searchData builds form parameters from the user's token and serial number plus the keyword and
 * page, then posts them with the view as the request tag. A response that has data goes to
 * onSearchDataSuccess. A response without data goes to onFail with its info text, and a failed
 * request goes to onFail with the error message.
 */
package com.evretix.testa.ui.search

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class SearchResultPresenter(context: Context) : BaseKPresenter<SearchResultContract.View>(context), SearchResultContract.Presenter {

    override fun searchData(keyword: String, cate_id: String, p: Int) {


        var params = HttpParams()

        params.put("token", UserInfoUtils.getToken())
        params.put("keywords", keyword)
        params.put("p", p)
        params.put("unique_code", UserInfoUtils.getSerivalNumber())
        // An empty category is left out, so the search covers all categories.
        if (cate_id.isNotEmpty()) {
            params.put("cate_id", cate_id)
        }
        OkGo.post<BaseResponse<SearchResultBean>>("http://api.example/index.php/Api/SearchApi/setUserSearch")
            .tag(mRootView)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<SearchResultBean>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<SearchResultBean>?) {

                    success?.data?.let {
                        mRootView?.onSearchDataSuccess(it)
                    } ?: mRootView?.onFail(success?.info.toString())

                }

                override fun onError(response: Response<BaseResponse<SearchResultBean>>?) {
                    mRootView?.onFail(response?.exception?.message.toString())
                }
            })
    }


}
