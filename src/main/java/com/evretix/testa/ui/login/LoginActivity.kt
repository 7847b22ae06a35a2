/*
 * Runs the login screen: it checks the phone and code fields, starts a 60-second resend countdown
 * and hands requests to a LoginPresenter attached in initView. The clipboard's first item is read
 * as a share code for phone login and for the third-party login triggered by the back image or the
 * back key. Presenter callbacks close the screen. A successful login also saves the user data,
 * sets Aria's download task limit and, when the screen was opened with isMain, finishes the other
 * activities and restarts MainActivity. The companion's loginInstances points at the live screen
 * from onCreate until onDestroy.
 */
package com.evretix.testa.ui.login

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils

import com.arialyy.aria.core.Aria
import com.jaeger.library.StatusBarUtil
import com.evretix.testa.App
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.mine.UserInfoBean
import com.evretix.testa.util.ACache
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.Utils

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

/**
 * 登录类
 */
class LoginActivity : BaseKActivity(), LoginContract.View {

    /**
     * Created on first use; initView attaches this view before any click can reach it.
     */
    val mPresenter by lazy { LoginPresenter(this) }

    var isFromMain = false
    var aCache: ACache? = null

    private var timer: CountDownTimer? = null

    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            // No message codes are handled, so any message posted here is ignored.
            when (msg.what) {
            }

        }
    }


    override fun onCancleOverWriteSuccess() {
        finish()
    }

    override fun onOverWriteSuccess() {
        finish()
    }

    /**
     * Closes the progress dialog before showing the error, so a failed request leaves the form
     * usable.
     */
    override fun onFail(msg: String) {
        dialog?.dismiss()
        showToast(msg)
    }

    override fun onGetCodeSuccess() {
        showToast("验证码发送成功")
    }

    override fun onLoginSuccess(bean: UserInfoBean) {
        dialog?.dismiss()
        UserInfoUtils.saveUserInfoData(bean)

        // The user info is saved first so that getCacheNum reads the new user's cache count as the
        // limit on concurrent downloads.
        val manager = Aria.get(this)
        val downloadConfig = manager.downloadConfig
        downloadConfig.maxTaskNum = UserInfoUtils.getCacheNum()

        // With isMain set, the rest of the back stack is finished and MainActivity is opened
        // again.
        if (isFromMain) {
            App.instances.finishAllActivity()
            startActivity<MainActivity>()
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here and cleared in onDestroy, so code that holds loginInstances sees null once the
        // screen is destroyed.
        loginInstances = this
    }


    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        mPresenter.attachView(this)
        StatusBarUtil.setLightMode(this)
        isFromMain = intent.getBooleanExtra("isMain", false)
        aCache = ACache.get(this)
        // Starts a third-party login with the device serial number as the open id, empty name and
        // picture, and the clipboard text as share code.
        image_back.setOnClickListener {
            var sharCode = ""
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            var clipData = cmb.primaryClip
            if (clipData != null && clipData.itemCount > 0) {
                sharCode = clipData.getItemAt(0).text.toString()
            }

            mPresenter.threeLogin(UserInfoUtils.getSerivalNumber(),"3","","",sharCode)
        }
        tv_get_code.setOnClickListener {

            val phone = ed_phone.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号")
                return@setOnClickListener
            }

            // The result is force-unwrapped, so a null answer from validatePhoneNumber throws
            // here.
            if (!Utils.validatePhoneNumber(phone)!!) {
                showToast("请输入有效手机号")
                return@setOnClickListener
            }

            // The button stays disabled until the countdown's onFinish, which blocks repeat
            // requests for the whole minute.
            tv_get_code.isClickable = false

            // Ticks every second for 60 seconds; for example, 59,000 ms remaining shows "59S".
            timer = object : CountDownTimer(60000.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    tv_get_code.text = ("" + millisUntilFinished / 1000 + "S")
                }

                override fun onFinish() {
                    tv_get_code.text = "获取验证码"
                    tv_get_code.isClickable = true
                }
            }
            timer?.start()
            mPresenter.getCode(phone)
        }

        tv_submit.setOnClickListener {
            val phone = ed_phone.text.toString().trim()

            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号")
                return@setOnClickListener
            }

            val code = ed_qrcode.text.toString().trim()

            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            var sharCode = ""
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            var clipData = cmb.primaryClip
            if (clipData != null && clipData.itemCount > 0) {
                sharCode = clipData.getItemAt(0).text.toString()
            }
            mPresenter.login(phone, code, sharCode)
        }
        image_qq.setOnClickListener {
            if (Utils.isQQClientAvailable(this)) {
                qqLogin()
            } else {
                showToast("您还未安装QQ，请先安装QQ客户端")
            }
        }
        image_wx.setOnClickListener {
            // WeChat login is reached only through checkPermission, which may first send the user
            // to settings.
            if (Utils.isWeixinAvilible(this)){
                checkPermission()
            }else{
                showToast("您还未安装微信，请先安装微信客户端")
            }
        }

    }

    fun checkPermission(){
        // Below API 23 the write-settings permission doesn't need a runtime grant, so login
        // proceeds at once.
        if(Build.VERSION.SDK_INT >= 23){
            if(!Settings.System.canWrite(this)){
                showToast("请在该设置页面勾选，才可以使用此功能")
                // Opens this app's write-settings page; login doesn't resume afterwards, so the
                // user must tap again.
                var mIntent =  Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
                startActivity(mIntent);
            }else{
                wechatLogin()
            }
        }else{
            wechatLogin()
        }
    }

    override fun initData() {

    }
    /**
     * super is not called, so the back key doesn't close the screen itself; it starts the same
     * third-party login as the back image.
     */
    override fun onBackPressed() {
        var sharCode = ""
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        var clipData = cmb.primaryClip
        if (clipData != null && clipData.itemCount > 0) {
            sharCode = clipData.getItemAt(0).text.toString()
        }

        mPresenter.threeLogin(UserInfoUtils.getSerivalNumber(),"3","","",sharCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending onTick calls from updating a view that has been destroyed.
        if (timer != null){
            timer?.cancel()
            timer = null
        }
        loginInstances = null
    }

    private fun wechatLogin() {

    }


    fun qqLogin(){

    }

    companion object{
        /**
         * Nothing shown here reads or writes isShow.
         */
        var isShow = false
        var loginInstances: LoginActivity? = null
    }
}
