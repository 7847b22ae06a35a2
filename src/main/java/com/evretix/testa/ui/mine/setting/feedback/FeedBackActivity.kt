/*
 * Shows a feedback form whose submit button passes nonempty text to FeedBackPresenter, which posts
 * it and answers through onFeedBackSuccess or onFail. The presenter is created lazily and attached
 * in initView before the submit listener is set. On success the server's message is shown and the
 * screen closes. On failure only the message is shown, and the form stays open with its text for
 * another try.
 */
package com.evretix.testa.ui.mine.setting.feedback

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity

class FeedBackActivity :BaseKActivity(), FeedBackContract.View  {
    override fun onFail(msg: String) {
        showToast(msg)

    }

    override fun onFeedBackSuccess(msg: String) {
        showToast(msg)
        finish()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.image_back).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        // Attach before any listener can fire, so replies reach this screen through
        // mRootView; this first access also creates the lazy presenter.
        mPresenter.attachView(this)
        findViewById<TextView>(R.id.tv_title).text="意见反馈"
        findViewById<ImageView>(R.id.image_right).visibility= View.GONE
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Only an empty field is blocked; text made only of spaces passes and is sent.
            if(findViewById<EditText>(R.id.ed_content).text.isEmpty()){
                showToast("请输入反馈内容")
                return@setOnClickListener
            }
            mPresenter.feedBack(findViewById<EditText>(R.id.ed_content).text.toString())
        }
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_feedback
    }

    val mPresenter: FeedBackPresenter by lazy {
        FeedBackPresenter(this)
    }

}
