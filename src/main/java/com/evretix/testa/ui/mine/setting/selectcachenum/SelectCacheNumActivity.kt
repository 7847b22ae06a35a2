/*
 * Lets the user choose how many videos download at once (1, 2 or 3), shown as three radio rows.
 * initView reads the saved count from UserInfoUtils, marks the matching row and registers this
 * activity with Aria's downloader. Tapping a row while online marks it, stores the choice in
 * cachenum and sends it through SelectCacheNumPresenter; offline, a toast is shown and nothing
 * changes. Only when the server confirms does onCacheNumSuccess save the number into the stored
 * user info, apply it as Aria's max task count and close the screen.
 */
package com.evretix.testa.ui.mine.setting.selectcachenum

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.arialyy.aria.core.Aria
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils

class SelectCacheNumActivity : BaseKActivity() ,SelectCacheNumContract.View {
    override fun onFail(msg: String) {
        showToast(msg)

    }
    /**
     * Holds the chosen count. It starts at 1, is replaced in initView by the saved value and then
     * by each row tap. onCacheNumSuccess reads it, so it must still hold the number that was sent.
     */
    var cachenum=1
    override fun onCacheNumSuccess(msg: String) {
        showToast(msg)
        val userInfoData = UserInfoUtils.getUserInfoData()
        // If user is null, the safe call skips the assignment, but the info is still saved and
        // Aria still gets the new count.
        userInfoData.user?.cache_num = cachenum.toString()
        UserInfoUtils.saveUserInfoData(userInfoData)
        val manager = Aria.get(this)
        val downloadConfig =manager.downloadConfig
        downloadConfig.setMaxTaskNum(cachenum)
        finish()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.image_back).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).visibility= View.GONE
        findViewById<TextView>(R.id.tv_title).text="同时缓存视频"
        Aria.download( this)
                .register()

        // Attach before the row listeners can send anything, so replies reach this activity
        // through the presenter.
        mPresenter.attachView(this)
        cachenum=UserInfoUtils.getCacheNum()
        if(cachenum==1){
            findViewById<ImageView>(R.id.image_one).setImageResource(R.mipmap.radio_s)
            findViewById<ImageView>(R.id.image_two).setImageResource(R.mipmap.radio_n)
            findViewById<ImageView>(R.id.image_three).setImageResource(R.mipmap.radio_n)
        }else if(cachenum==2){
            findViewById<ImageView>(R.id.image_one).setImageResource(R.mipmap.radio_n)
            findViewById<ImageView>(R.id.image_two).setImageResource(R.mipmap.radio_s)
            findViewById<ImageView>(R.id.image_three).setImageResource(R.mipmap.radio_n)
        }else{
            findViewById<ImageView>(R.id.image_one).setImageResource(R.mipmap.radio_n)
            findViewById<ImageView>(R.id.image_two).setImageResource(R.mipmap.radio_n)
            findViewById<ImageView>(R.id.image_three).setImageResource(R.mipmap.radio_s)
        }
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            if (NetworkUtils.isConnected()) {
                findViewById<ImageView>(R.id.image_one).setImageResource(R.mipmap.radio_s)
                findViewById<ImageView>(R.id.image_two).setImageResource(R.mipmap.radio_n)
                findViewById<ImageView>(R.id.image_three).setImageResource(R.mipmap.radio_n)
                cachenum=1
                setData()
            }else{
                showToast("无法连接网络,请检查网络")
            }
        }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            if (NetworkUtils.isConnected()) {
                findViewById<ImageView>(R.id.image_one).setImageResource(R.mipmap.radio_n)
                findViewById<ImageView>(R.id.image_two).setImageResource(R.mipmap.radio_s)
                findViewById<ImageView>(R.id.image_three).setImageResource(R.mipmap.radio_n)
                cachenum=2
                setData()
            }else{
                showToast("无法连接网络,请检查网络")
            }
        }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            if (NetworkUtils.isConnected()) {
                findViewById<ImageView>(R.id.image_one).setImageResource(R.mipmap.radio_n)
                findViewById<ImageView>(R.id.image_two).setImageResource(R.mipmap.radio_n)
                findViewById<ImageView>(R.id.image_three).setImageResource(R.mipmap.radio_s)
                cachenum=3
                setData()
            }else{
                showToast("无法连接网络,请检查网络")
            }
        }

    }

    /**
     * Sends cachenum as a string, so 3 goes out as "3". The saved value and Aria's limit change
     * only later, in onCacheNumSuccess.
     */
    fun setData() {
            mPresenter.setCacheNum(cachenum.toString())
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_select_cache_num
    }
    val mPresenter: SelectCacheNumPresenter by lazy {
        SelectCacheNumPresenter(this)
    }

}
