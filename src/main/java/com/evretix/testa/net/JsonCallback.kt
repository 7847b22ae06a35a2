/*
 * Drives OkGo request callbacks. A modal progress dialog appears at start when canShow is set and
 * closes on success or error. convertResponse reads the type argument fixed by the subclass and
 * parses the body with Gson. For BaseResponse types, the numeric status field decides whether data
 * is returned, turned into an IllegalStateException carrying the server's info, or opens the login
 * screen. onError maps the exception type to an error toast, and parsed bodies go to the abstract
 * onSuccess(T?).
 */
package com.evretix.testa.net

import android.content.Context
import android.util.Log
import android.view.Window
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.exception.HttpException
import com.lzy.okgo.exception.StorageException
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.ui.login.LoginActivity
import com.evretix.testa.wedget.CustomProgressDialog
import es.dmoral.toasty.Toasty
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import okhttp3.ResponseBody
import org.jetbrains.anko.startActivity
import org.json.JSONException

abstract class JsonCallback<T>(
    private val context: Context,
    private val canShow: Boolean = false,
    message: String = "加载中..."
) : AbsCallback<T>() {

    private val dialog = CustomProgressDialog(context)

    /**
     * The dialog has no title and can't be closed by touch or the back key, so only the success
     * and error callbacks here dismiss it.
     */
    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
        try {
            if (!dialog.isShowing && canShow) dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(response: Response<T>?) {
        try {
            if (dialog.isShowing && canShow) dialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Passes the parsed body to the subclass hook, or null when the response is null.
        onSuccess(response?.body())
    }

    override fun onError(response: Response<T>?) {
        try {
            if (dialog.isShowing && canShow) dialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onError(response)
        val exception = response?.exception
        exception?.printStackTrace()
        // Order matters here. ConnectException extends SocketException, so it must be tested
        // first, or a connection failure would show the timeout text. IllegalStateException
        // carries the info or message raised in convertResponse.
        when (exception) {
            is UnknownHostException -> Toasty.error(context, "网络连接失败,请连接网络").show()
            is ConnectException -> Toasty.error(context, "网络连接失败,请连接网络").show()
            is SocketException -> Toasty.error(context, "网络请求超时").show()
            is HttpException -> Toasty.error(context, "服务器异常").show()
            is StorageException -> Toasty.error(context, "sd卡不存在或者没有权限").show()
            is JsonParseException -> Toasty.error(context, "数据异常").show()
            is JSONException -> Toasty.error(context, "数据异常").show()
            is IllegalStateException -> Toasty.error(context, exception.localizedMessage).show()
            else -> Toasty.error(context, "未知异常").show()
        }
    }

    @Throws(Throwable::class)
    override fun convertResponse(response: okhttp3.Response?): T {
        //以下代码是通过泛型解析实际参数,泛型必须传
        val genType = javaClass.genericSuperclass
        // Needs a subclass that fixes T. For example, object :
        // JsonCallback<BaseResponse<User>>(ctx) gives rawType BaseResponse and typeArgument User,
        // while a plain String type fails the check below.
        val params = (genType as ParameterizedType).actualTypeArguments
        val responseType : Type = params[0]
        if (responseType !is ParameterizedType) {
            throw IllegalStateException("没有填写泛型参数")
        }
        val rawType: Type = responseType.rawType
        val typeArgument: Type = responseType.actualTypeArguments[0]

        val body : ResponseBody? = response?.body()
        if (body == null) throw IllegalStateException("响应失败")
        //解析数据
        val bodyJson = body.string()
        response?.close()
        val gson = Gson()
        if (rawType !== BaseResponse::class.java) {
            //非BaseResponse类型，直接解析
            return gson.fromJson(bodyJson, responseType)
        }

        // BaseResponse<Void> needs only status and info. Status 1 returns a BaseResponse built
        // from them, any other status throws with info, and every failure is rewrapped so onError
        // can show its message.
        if (typeArgument == Void::class.java) {
            try {
                val simpleResponse = Convert.fromJson(bodyJson, SimpleResponse::class.java)
                val status = JSON.parseObject(bodyJson).getInteger("status")
                return if (status != null && status == 1) {
                    simpleResponse.toBaseResponse() as T
                } else throw IllegalStateException(simpleResponse.info)
            } catch (e: Exception) {
                throw IllegalStateException(e.message)
            }

        }
        val status = JSON.parseObject(bodyJson).getInteger("status")
        val info = JSON.parseObject(bodyJson).getString("info")
        when {
            // Status -2 returns a BaseResponse parsed without its type argument, so its payload is
            // not converted to the declared type.
            status == -2 ->// 正常响应但是status为-2
            {
                val baseResponse = Convert.fromJson(bodyJson, BaseResponse::class.java)
                return baseResponse as T
            }
            status == 1 -> {
                return gson.fromJson(bodyJson, responseType)
            }
            status == -1 -> {
                // isShow is set before LoginActivity starts, so repeated -1 replies open it only
                // once. The request still fails with the server's info.
                if(LoginActivity.loginInstances == null){
                    Log.e("tenda", "isShow:${LoginActivity.isShow}" )
                    if(!LoginActivity.isShow){
                        LoginActivity.isShow = true
                        context.startActivity<LoginActivity>("isMain" to true)
                    }
                }
                throw IllegalStateException(JSON.parseObject(bodyJson).getString("info"))
            }
            else -> throw IllegalStateException(JSON.parseObject(bodyJson).getString("info"))
        }
    }

    /**
     * Receives the converted body, which may be null.
     */
    abstract fun onSuccess(success: T?)
}
