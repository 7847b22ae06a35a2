/*
 * Handles a tap on the video page's banner by branching on associate_type. Type 1 opens another
 * VideoActivity for video_id, type 2 opens the article in CustomWebViewActivity, and any other
 * value opens link_url in an outside viewer. Each branch reads videoDetailInfoBean.banner with !!,
 * so both must be loaded before a tap.
 */
package com.evretix.testa.ui.video

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.lxj.xpopup.XPopup
import com.evretix.testa.ui.mine.CustomWebViewActivity
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.util.UserInfoUtils

import org.jetbrains.anko.startActivity

internal class VideoContentClickListener(private val activity: VideoActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {

        if (activity.videoDetailInfoBean!!.banner!!.associate_type == 1) {//跳转视频
            // An allowance of "0" stops the video from opening; confirming the dialog opens
            // MyGiftActivity instead.
            if (UserInfoUtils.getAllowTime() == "0") {
                XPopup.get(activity).asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?"
                ) { activity.startActivity<MyGiftActivity>() }.show()
            } else {
                // A video_id of 0 counts as having no target, so the tap does nothing.
                if (activity.videoDetailInfoBean!!.banner!!.video_id != 0) {
                    val bundle = Bundle()
                    // The target page gets the id as a string under the key "id".
                    bundle.putString("id", activity.videoDetailInfoBean!!.banner!!.video_id.toString())
                    activity.gotoActivity(VideoActivity::class.java, false, bundle = bundle)
                }
            }
        } else if (activity.videoDetailInfoBean!!.banner!!.associate_type == 2) {//跳转文章
            activity.startActivity<CustomWebViewActivity>(
                "url" to "http://app.videoapp.example/index.php/Api/ArticleApi/getArticleInfo?article_id=" +
                        activity.videoDetailInfoBean!!.banner!!.article_id, "title" to "文章详情"
            )
        } else {
            // An empty or null link means no intent is sent.
            if (!TextUtils.isEmpty(activity.videoDetailInfoBean!!.banner!!.link_url))//跳转外部链接
            {
                activity.startActivity(
                    Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse(activity.videoDetailInfoBean!!.banner!!.link_url))
                )
            }

        }
    }

}
