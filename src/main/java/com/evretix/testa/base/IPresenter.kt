/*
 * A presenter contract that receives its view through attachView.
 */
package com.evretix.testa.base

interface IPresenter<V> {
    fun attachView(view: V)
}
