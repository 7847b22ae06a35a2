/*
 * Shows a server ad over the launch image, then opens MainActivity. initView prepares a 5 s fade.
 * The end of that fade, a tap on tv_jump, or starting offline all call goMain, and isGo lets only
 * the first of these navigate. When online, AdPresenter fetches the ad. onAdSuccess then loads its
 * image and routes one tap by associate_type, and an empty image falls back to the bundled splash
 * picture.
 */
package com.evretix.testa.ui.splash.ad

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.mine.CustomWebViewActivity
import com.evretix.testa.ui.mine.UserInfoBean
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils
import kotlinx.android.synthetic.main.activity_splash_ad.*
import org.jetbrains.anko.startActivity

class AdActivity:BaseKActivity(),AdContract.View{

    /**
     * Required by AdContract.View, but this screen does nothing with user info.
     */
    override fun onUserInfoSuccess(bean: UserInfoBean) {
    }

    private var  animation: AlphaAnimation ?= null
    val mPresenter:AdPresenter by lazy {
        AdPresenter(this)
    }
    override fun initData() {
    }

    /**
     * Only shows the message. The fade starts only in onAdSuccess, so after a failure the way
     * forward is the tv_jump button.
     */
    override fun onFail(msg: String) {
        showToast(msg)
    }
    /**
     * Set on the first ad tap. Later taps return early, and nothing resets this flag.
     */
    var isClicked=false
    /**
     * Guards navigation. Once goMain or the link branch sets it, later fade ends or skip taps do
     * not open MainActivity again.
     */
    var isGo=false
    override fun onAdSuccess(bean: AdBean) {
       adBean=bean
        if (!TextUtils.isEmpty(bean.ad_img)){
            ImageLoader.loadImage(this, image_splash,bean.ad_img)
            image_splash.startAnimation(animation)
            image_splash.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    if(isClicked){
                      return
                    }
                    isClicked=true
                    // associate_type 1 opens a video, 2 opens an article page, and any other value
                    // opens MainActivity with link_url.
                    if(bean.associate_type==1){
                        // An allowance of "0" shows a confirm dialog that can lead to
                        // MyGiftActivity instead of the video.
                        if(UserInfoUtils.getAllowTime()=="0"){
                            XPopup.get(this@AdActivity)
                                    .asConfirm("\u89c2\u770b\u6b21\u6570\u4e0d\u8db3","\u9080\u8bf7\u597d\u53cb\u53ef\u83b7\u5f97\u66f4\u591a\u89c2\u770b\u6b21\u6570,\u7acb\u5373\u9080\u8bf7?",
                                            object :OnConfirmListener{
                                                override fun onConfirm() {
                                                    startActivity<MyGiftActivity>()
                                                }

                                            }).show()
                        }else{
                            // A video_id of 0 makes the tap do nothing. A value such as 42 is
                            // passed on as the string "42" under "id".
                            if(bean.video_id!=0){
                                val bundle=Bundle()
                                bundle.putString("id",bean.video_id.toString())
                                gotoActivity(VideoActivity::class.java,true,bundle)
                            }
                        }

                    }else if (bean.associate_type==2){
                        // This activity stays alive here, so its fade keeps running and goMain
                        // still fires when the fade ends.
                        startActivity<CustomWebViewActivity>("url" to "http://backend.example/index.php/Api/ArticleApi/getArticleInfo?article_id="+bean.article_id  ,"title" to "\u6587\u7ae0\u8be6\u60c5")
                    }else{
                        if(!TextUtils.isEmpty(bean.link_url)){
                            // isGo is set first, so the fade that is still running cannot call
                            // goMain after this branch has started MainActivity.
                            isGo = true
                            startActivity<MainActivity>("linkurl" to bean.link_url)
                            finish()
                        }
                    }


                }

            })
        }else{
            image_splash.setImageResource(R.mipmap.splash)
            image_splash.startAnimation(animation)
        }
    }
    /**
     * Assigned only in onAdSuccess, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adBean:AdBean
    override fun initView() {
        mPresenter.attachView(this)
        animation= AlphaAnimation(0.3f, 1.0f)
        // Fades from 30% to full opacity over five seconds. The fade is started only by
        // onAdSuccess, and its end leads to goMain.
        animation?.duration=5000
        animation?.setAnimationListener(object:Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation) {

            }
            override fun onAnimationEnd(animation: Animation) {
                goMain()
            }
            override fun onAnimationStart(animation: Animation) {
            }
        })
        // Without a network no ad can be fetched, so the user is sent straight on.
        if (NetworkUtils.isConnected()) {
            mPresenter.getAd()
        }else{
            goMain()
        }
        tv_jump.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                goMain()
            }
        })
    }
    /**
     * Safe to call repeatedly. The fade end, the skip button and the offline start can all call
     * it, but only the first call navigates.
     */
    fun goMain(){
        if(!isGo){
            isGo=true
            gotoActivity(MainActivity::class.java,true)
        }
    }


    override fun layoutId(): Int {
        return R.layout.activity_splash_ad
    }
}
