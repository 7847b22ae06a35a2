/*
 * Holds just status and info, and turns them into a BaseResponse with no payload.
 */
package com.evretix.testa.net

import com.evretix.jupinpin.net.BaseResponse

data class SimpleResponse(
        var status: Int,
        var info: String
) {

    fun toBaseResponse(): BaseResponse<Void> {
        return BaseResponse<Void>(status, info)
    }
}
