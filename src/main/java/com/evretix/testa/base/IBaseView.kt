/*
 * A view contract whose only callback reports a failure message.
 */
package com.evretix.testa.base

interface IBaseView {
    fun onFail(msg: String)
}
