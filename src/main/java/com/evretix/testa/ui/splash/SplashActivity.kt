/*
 * Runs the first launch screen in a fixed order. initView builds the fade, then asks for
 * permissions, and a granted permission starts the fade. When the fade ends, the route is chosen:
 * a logged-in user or an offline device goes straight to changeToMain. Otherwise getDeviceInfo
 * makes sure an id is stored and SplashPresenter sends it. The answer comes back through
 * onSendSnSuccess or onFail, and both of these also end in changeToMain.
 */
package com.evretix.testa.ui.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.telephony.TelephonyManager
import android.util.Log
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.arialyy.aria.core.Aria
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.mine.UserInfoBean
import com.evretix.testa.ui.splash.ad.AdActivity
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.UUID

/**
 * Splash screen. It asks for permissions and fades in the image, then opens AdActivity. It goes
 * there directly when logged in or offline, and otherwise once the server has answered the stored
 * id.
 */
class SplashActivity:BaseKActivity(),SplashContract.View{

    var rxPermissions: RxPermissions? = null
    /**
     * Created on first use with this activity as context. initView attaches the view before any
     * request can be sent, so the presenter's callbacks have a target.
     */
    val  mPresenter:SplashPresenter by lazy {
        SplashPresenter(this)
    }
     var SerialNumber=""
     /**
      * getDeviceInfo fills this with a fresh random UUID, and that UUID is the value it persists
      * as the stored id.
      */
     var DeviceId=""
    private var  animation: AlphaAnimation ?= null
    override fun initData() {
    }

    /**
     * A failed login still moves on to AdActivity, so an error never leaves the user stuck on this
     * screen.
     */
    override fun onFail(msg: String) {
        showToast(msg)
        changeToMain()
    }

    /**
     * Persists the returned user, then caps Aria's concurrent download tasks at
     * UserInfoUtils.getCacheNum() before leaving.
     */
    override fun onSendSnSuccess(bean: UserInfoBean) {
            UserInfoUtils.saveUserInfoData(bean)
            val downloadConfig = Aria.get(this).downloadConfig
            downloadConfig.maxTaskNum = UserInfoUtils.getCacheNum()
            Log.e("tenda", "token saved")
            changeToMain()
    }

    override fun initView() {
        mPresenter.attachView(this)
        rxPermissions= RxPermissions(this)
        // Fades from 30% to full opacity over 1.5 s. The listener below moves the flow on, so
        // nothing is routed until the animation ends.
        animation= AlphaAnimation(0.3f, 1.0f)
        animation?.duration=1500
        animation?.setAnimationListener(object:Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation) {
            }
            override fun onAnimationEnd(animation: Animation) {
                // A stored login skips the server call entirely.
                if(UserInfoUtils.isLogin()){
                    changeToMain()
                }else{
                    getDeviceInfo()
                }


            }
            override fun onAnimationStart(animation: Animation) {
            }
        })
        getPremission()
    }
    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.M)
    fun getDeviceInfo(){
        //获得设备iD
        if(UserInfoUtils.getSerivalNumber()==null) {
             // Runs only when no id is stored yet, so later launches reuse and send the same saved
             // value.
             val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
             DeviceId = UUID.randomUUID().toString()
           val   meid = try { tm.getDeviceId(TelephonyManager.PHONE_TYPE_CDMA) } catch (e: SecurityException) { null }
           val   imei = try { tm.getDeviceId(TelephonyManager.PHONE_TYPE_GSM) } catch (e: SecurityException) { null }
             SerialNumber = Build.SERIAL
            UserInfoUtils.saveSerivalNumber(DeviceId)
        }
        // Offline there is nothing to send, so the user moves on without a server login.
        if (NetworkUtils.isConnected()) {
            mPresenter.sendSNnum(UserInfoUtils.getSerivalNumber())
        }else{
            changeToMain()
        }
    }
    fun changeToMain(){
        gotoActivity(AdActivity::class.java,true)
    }

    private fun getPremission() {
        //分别为写入存储卡（下载时需要本地建立一个文件）的系统权限以及获取设备信息的申请
        rxPermissions?.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)?.subscribe(Consumer<Permission> {
            // requestEach emits one Permission per requested permission. Each granted one starts
            // the fade, and each denied one shows the toast.
            if (it.granted) {
                image_splash.startAnimation(animation)
            } else {
                showToast("\u4e3a\u4fdd\u8bc1\u6b63\u5e38\u4f7f\u7528,\u8bf7\u6388\u6743\u672c\u5e94\u7528\u83b7\u53d6\u76f8\u5173\u6743\u9650")
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }
}
