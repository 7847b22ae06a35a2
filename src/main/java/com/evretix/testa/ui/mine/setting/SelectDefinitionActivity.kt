/*
 * Lets the user pick standard or high definition for either playback or caching, depending on the
 * "isplay" extra. A tap checks connectivity, moves the radio icons at once and asks the presenter
 * to store the value on the server. Only the success callback writes the value into the local user
 * info and closes the screen. A failed request therefore leaves the stored setting as it was.
 */
package com.evretix.testa.ui.mine.setting

import android.view.View

import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils
import kotlinx.android.synthetic.main.activity_select_definition.*

class SelectDefinitionActivity : BaseKActivity(), SelectDefinitionContract.View {
    var definition = 1//清晰度 1高清晰  2标清晰
    // Decides which of the two settings is read on open, sent on tap and saved on success.
    var isPlay = false
    val mPresenter: SelectDefinitionPresenter by lazy {
        SelectDefinitionPresenter(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_select_definition
    }

    override fun initData() {

    }

    // On failure the screen stays open and local data is untouched, though the radio icons keep
    // the tapped choice.
    override fun onFail(msg: String) {
        showToast(msg)
    }

    override fun setSuccess(msg: String) {
        saveData()
        showToast(msg)
        finish()
    }

    override fun initView() {
        image_back.visibility = View.VISIBLE
        image_back.setOnClickListener { finish() }
        tv_title.text = "选择清晰度"
        image_right.visibility = View.GONE
        // The presenter is attached here, before the click listeners below can start a request.
        mPresenter.attachView(this)
        isPlay = intent.getBooleanExtra("isplay", false)
        if (isPlay) {
            definition = UserInfoUtils.getPlayDefinition()
        } else {
            definition = UserInfoUtils.getCacheDefinition()
        }
        // A stored value other than 1 or 2 leaves both icons as the layout sets them.
        if (definition == 1) {
            image_nomal.setImageResource(R.mipmap.radio_n)
            image_high.setImageResource(R.mipmap.radio_s)
        } else if (definition == 2) {
            image_nomal.setImageResource(R.mipmap.radio_s)
            image_high.setImageResource(R.mipmap.radio_n)
        }
        ll_nomal.setOnClickListener {
            if (NetworkUtils.isConnected()) {
                definition = 2
                image_nomal.setImageResource(R.mipmap.radio_s)
                image_high.setImageResource(R.mipmap.radio_n)
                setDefin()
            } else {
                showToast("无法连接网络,请检查网络")
            }

        }
        ll_high.setOnClickListener {
            if (NetworkUtils.isConnected()) {
                definition = 1
                image_nomal.setImageResource(R.mipmap.radio_n)
                image_high.setImageResource(R.mipmap.radio_s)
                setDefin()
            } else {
                showToast("无法连接网络,请检查网络")
            }
        }
    }

    //保存视频清晰度,true 播放 false 缓存
    fun saveData() {
        var userInfo = UserInfoUtils.getUserInfoData()
        if (isPlay) {
            // If the user part is null, nothing is changed, but the info is still saved back.
            userInfo.user?.play_definition = definition.toString()
        } else {
            userInfo.user?.cache_definition = definition.toString()
        }
        UserInfoUtils.saveUserInfoData(userInfo)
    }

    fun setDefin() {
        if (isPlay) {
            mPresenter.setPlayDefinition(definition.toString())
        } else {
            mPresenter.setDefinition(definition.toString())
        }
    }
}
