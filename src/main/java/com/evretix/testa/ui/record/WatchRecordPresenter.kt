/*
 * Sends the watch-record screen's two POST requests through OkGo: deleting history entries and
 * loading one page of history. Each request carries the token and unique code from UserInfoUtils
 * and is tagged with the attached view. Results go back through WatchRecordContract.View: a delete
 * forwards the server's info message, and a page load forwards its list or calls onRecordListFail.
 * Both callbacks reach the view through mRootView only if it is still set.
 */
package com.evretix.testa.ui.record

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.base.BaseKPresenter
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.util.UserInfoUtils

class WatchRecordPresenter(context: Context) : BaseKPresenter<WatchRecordContract.View>(context),
    WatchRecordContract.Presenter {

    /**
     * ids is sent unchanged as history_ids, so joining several ids into one string is left to the
     * caller.
     */
    override fun deleteRecord(ids: String) {
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/UserCenterApi/delUserHistory")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("history_ids", ids)
            .params("unique_code",UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    // Unlike the list request, status is not checked here: any parsed response
                    // with a non-null info reaches onDeleteSuccess, and a null info produces no
                    // callback.
                    if (null != success) {
                        success.info?.let { mRootView?.onDeleteSuccess(it) }
                    }
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    // super.onError is not called here, and a missing exception turns into the
                    // text "null" through toString().
                    mRootView?.onFail(response?.exception?.message.toString())
                }

            })

    }

    /**
     * page is sent as the p parameter; the view decides whether the result replaces or extends its
     * list.
     */
    override fun getRecordList(page: Int) {
        OkGo.post<BaseResponse<List<RecordBean>>>("https://api.example/index.php/Api/UserCenterApi/getUserHistoryByList")
            .tag(mRootView)
            .params("token", UserInfoUtils.getToken())
            .params("p", page)
            .params("unique_code",UserInfoUtils.getSerivalNumber())
            .execute(object : JsonCallback<BaseResponse<List<RecordBean>>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<List<RecordBean>>?) {
                    // Only status 1 counts as success. Any other status forwards info to onFail
                    // (a null info shows nothing) and ends the pending refresh or load-more.
                    if (success != null && success.status == 1) {
                        // A status-1 response whose data is null calls neither callback, so the
                        // view's pending refresh or load-more is left open.
                        success.data?.let { mRootView?.onRecordListSuccess(it) }
                    } else {
                        success?.info?.let { mRootView?.onFail(it) }
                        mRootView?.onRecordListFail()
                    }
                }

                // JsonCallback shows the error; the view ends the pending refresh or load-more.
                override fun onError(response: Response<BaseResponse<List<RecordBean>>>?) {
                    super.onError(response)
                    mRootView?.onRecordListFail()
                }

            })

    }

}
