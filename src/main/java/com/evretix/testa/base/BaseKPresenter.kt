package com.evretix.testa.base

import android.content.Context

/**
 * Requests are tagged with mRootView; the view stays attached for the presenter's lifetime.
 */
abstract class BaseKPresenter<V : IBaseView>(context: Context) : IPresenter<V> {

    val mContext: Context = context

    var mRootView: V? = null

    override fun attachView(view: V) {
        mRootView = view
    }
}
